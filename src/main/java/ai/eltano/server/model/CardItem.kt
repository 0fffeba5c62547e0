/*
 * Moshi JSON model of one card, with nullable fields and derived flags that decide which actions a
 * card allows. Every action predicate reads a Boolean flag through != true, so a null flag counts
 * the same as false. The two image getters split imageInfoList by image type. isQuotaNotEnough is
 * a var, so setting it after parsing changes what isChangeMeetingLanguage returns.
 */
package ai.eltano.server.model

import ai.eltano.websocket.model.AudioInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import state.SharedState

/**
 * The generated adapter requires only id; every other property defaults to null, so a missing key
 * still parses.
 */
@JsonClass(generateAdapter = true)
data class CardItem(
    @Json(name="id") val id: Int,
    @Json(name="title") val title: String? = null,
    @Json(name="type") val type: Int? = null,
    @Json(name="category") val category: CategoryInfo? = null,
    @Json(name="label") val label: LabelInfo? = null,
    @Json(name="tag_list") val tagList: List<TagInfo>? = null,
    @Json(name="audio_info") val audioInfo: AudioInfo? = null,
    @Json(name="image_info_list") val imageInfoList: List<ImageItemInfo>? = null,
    @Json(name="text_info") val textInfo: TextInfo? = null,
    @Json(name="todo_info") val todoInfo: TodoInfo? = null,
    @Json(name="feedback_type") val feedbackType: String? = null,
    @Json(name="reason") val reason: String? = null,
    @Json(name="is_pinned") val isPinned: Boolean? = null,
    @Json(name="apple_id") val appleId: String? = null,
    @Json(name="created_time") val createdTime: String? = null,
    @Json(name="updated_time") val updatedTime: String? = null,
    @Json(name="speaker_list") val speakerList: List<SpeakerItemInfo>? = null,
    @Json(name="location") val location: LocationData? = null,
    @Json(name="is_empty_content") val isEmptyContent: Boolean? = null,
    @Json(name="content_type") val contentType: Int? = null,
    @Json(name="processing_status") val processingStatus: ProcessingStatus? = null,
    @Json(name="is_quota_not_enough") var isQuotaNotEnough: Boolean? = null,
    @Json(name="is_update_language") val isUpdateLanguage: Boolean? = null,
    @Json(name="is_local_transcript") val isLocalTranscript: Boolean? = null,
    @Json(name="is_local_update_language") val isLocalUpdateLanguage: Boolean? = null,
    @Json(name="timestamp") val timestamp: Long? = null
){
    // Example: type 2, isUpdateLanguage null, isQuotaNotEnough false and processingStatus null
    // give true.
    fun isChangeMeetingLanguage(): Boolean = type != 1 && isUpdateLanguage != true && isQuotaNotEnough != true && processingStatus?.operation != "update_language"
    // A null contentType passes, while contentType 1 or 2 or empty content gives false.
    // isExportText applies the same rule.
    fun isResummarize(): Boolean = isEmptyContent != true && contentType != 1 && contentType != 2
    fun isExportText(): Boolean = isEmptyContent != true && contentType != 1 && contentType != 2
    // Unlike isChangeMeetingLanguage, this check ignores quota and reads the local update flag
    // instead.
    fun isLocalChangeMeetingLanguage(): Boolean = type != 1 && isLocalUpdateLanguage != true && processingStatus?.operation != "update_language"
    // Type 1 is never regenerable. Otherwise a null URL and "" both fall through to false.
    fun isRegenerate(): Boolean = when {
        type == 1 -> false
        audioInfo?.url?.isNotBlank() == true -> true
        audioInfo?.originalUrl?.isNotBlank() == true -> true
        else -> false
    }

    // URLs of images with type 1
    val markdownImages: List<String>
        get() {
            val imageList = mutableListOf<String>()
            // A null imageInfoList yields an empty list.
            imageInfoList?.forEach {
                val type = it.type
                val url = it.url
                // Entries with a null url are skipped.
                if (type == 1 && url != null) {
                    imageList.add(url)
                }
            }
            // SharedState.e receives the built list and the raw list on every read.
            SharedState.e("getImageList $imageList \n${imageInfoList}")
            return imageList
        }

    // URLs of all images whose type is not 1
    val speakerImages: List<String>
        get() {
            val imageList = mutableListOf<String>()
            imageInfoList?.forEach {
                val type = it.type
                val url = it.url
                // A null type counts as not 1, so such an entry lands here. Every entry with a url
                // is in exactly one of the two getters.
                if (type != 1 && url != null) {
                    imageList.add(url)
                }
            }
            SharedState.e("getImageList $imageList \n${imageInfoList}")
            return imageList
        }
}
