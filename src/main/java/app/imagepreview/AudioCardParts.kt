package app.imagepreview

import ai.eltano.server.model.ImageItemInfo
import ai.eltano.server.model.SpeakerItemInfo
import ai.eltano.server.model.TagInfo
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.ui.graphics.Color
import app.card.Card

/*
 * Names AudioCardContent reads that live in this package's other file (SpeakerItemsKt) under the
 * names the decompiler gave them, and the typed views of Card's untyped lists (Card keeps the
 * server's TagInfo / ImageItemInfo / SpeakerItemInfo elements, cardmapper.toCard).
 */

/** The card frame's 20 dp corners ([spacingLarge]). */
val cardShape: RoundedCornerShape get() = spacingLarge

/** The speaker chip's 10 dp corners ([spacingSmall]). */
val speakerChipShape: RoundedCornerShape get() = spacingSmall

/** A 14 sp inline icon of the drawable [resId] tinted [color] ([createLabelStyle]). */
fun inlineIcon(resId: Int, color: Color): InlineTextContent = createLabelStyle(resId, color.value.toLong())

/** The card's tags. */
val Card.tagList2: List<TagInfo>? get() = tagList?.filterIsInstance<TagInfo>()

/** The card's images. */
val Card.imageList: List<ImageItemInfo>? get() = imageInfoList?.filterIsInstance<ImageItemInfo>()

/** The card's speakers. */
val Card.speakers: List<SpeakerItemInfo>? get() = speakerList?.filterIsInstance<SpeakerItemInfo>()

/**
 * Whether SpeakerItem draws the card highlighted (tinted background, orange border): a pinned
 * card, the one flag of Card a list row marks (pinned cards lead the listener list).
 */
val Card.isSelected: Boolean get() = isPinned
