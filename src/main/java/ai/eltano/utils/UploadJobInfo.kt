/*
 * Holds optional upload fields, all null by default, compared and copied by value.
 */
package ai.eltano.utils

data class UploadJobInfo(
    val uploadAudioId: Int? = null,
    val uploadUrl: String? = null,
    val uploadDuration: Double? = null,
    val uploadMediaId: String? = null,
    val audioUploaded: Boolean? = null,
    val uploadedImageIdList: List<Any?>? = null,
    val uploadedImageUrlList: List<Any?>? = null
)
