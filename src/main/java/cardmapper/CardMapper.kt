@file:Suppress("UNCHECKED_CAST")

package cardmapper

import ai.eltano.server.model.CardItem
import ai.eltano.server.model.ImageItemInfo
import ai.eltano.server.model.SpeakerItemInfo
import ai.eltano.server.model.TagInfo
import app.card.Card

/**
 * The card of the lists ([Card]) from the server's card ([CardItem]): a missing title becomes
 * empty and missing flags count as false. The server-only fields (reason, language update flags)
 * are dropped.
 */
fun CardItem.toCard(): Card = Card(
    id = id,
    title = title ?: "",
    type = type,
    category = category,
    label = label,
    tagList = tagList,
    audioInfo = audioInfo,
    imageInfoList = imageInfoList,
    textInfo = textInfo,
    todoInfo = todoInfo,
    feedbackType = feedbackType,
    isPinned = isPinned == true,
    appleId = appleId,
    createdTime = createdTime,
    updatedTime = updatedTime,
    speakerList = speakerList,
    location = location,
    isEmptyContent = isEmptyContent == true,
    contentType = contentType,
    processingStatus = processingStatus,
    isQuotaNotEnough = isQuotaNotEnough == true,
    timestamp = timestamp,
)

/** The server's card ([CardItem]) from a card of the lists; the fields a [Card] lacks stay null. */
fun Card.toCardItem(): CardItem = CardItem(
    id = id,
    title = title,
    type = type,
    category = category,
    label = label,
    tagList = tagList as List<TagInfo>?,
    audioInfo = audioInfo,
    imageInfoList = imageInfoList as List<ImageItemInfo>?,
    textInfo = textInfo,
    todoInfo = todoInfo,
    feedbackType = feedbackType,
    isPinned = isPinned,
    appleId = appleId,
    createdTime = createdTime,
    updatedTime = updatedTime,
    speakerList = speakerList as List<SpeakerItemInfo>?,
    location = location,
    isEmptyContent = isEmptyContent,
    contentType = contentType,
    processingStatus = processingStatus,
    isQuotaNotEnough = isQuotaNotEnough,
    timestamp = timestamp,
)
