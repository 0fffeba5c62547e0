/*
 * Holds one queued card-creation task and its upload progress. The inputs are a recording path,
 * captured images, flags and recognized text. The status, attempt count, error message, card ID
 * and last failure fields are var, so retries and state changes update the same instance in place.
 * The Moshi annotation generates an adapter for the whole object. toJson builds a separate,
 * shortened JSON instead: most strings are cut to a length limit, enums become their names, and
 * nested image and flag items become plain maps. toJson leaves out recordingArtifactId,
 * submissionIntent and askAttachmentDegradePolicy.
 */
package ai.eltano.websocket.model

import ai.eltano.service.model.FlagData
import ai.eltano.service.model.ImageUri
import ai.eltano.service.model.UploadFailureReason
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.ui.main.composable.IdentifiedItem
import ai.eltano.utils.AskAttachmentDegradePolicy
import ai.eltano.utils.SubmissionIntent
import ai.eltano.utils.newUuidNoDashes
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.UUID

/**
 * Moshi codegen creates an adapter for every constructor property. recognitionText and uploadType
 * have no defaults, so every construction must supply them.
 */
@JsonClass(generateAdapter = true)
data class CreateCardQueue(
    override val id: String = newUuidNoDashes(),
    
    // 流程跟踪ID
    val flowTraceId: String = UUID.randomUUID().toString(),

    // 录音
    var recordingFilePath: String? = null,

    // 图片
    val capturedImagePairs: List<ImageUri> = emptyList(),

    val flagList: List<FlagData> = emptyList(),

    // 录音开始时间
    val recordingStartTime: Long = 0L,

    val recordingTime: Long = 0L,

    // 识别结果
    val recognitionText: String,

    // 任务状态
    var status: UploadStatus = UploadStatus.PENDING,

    // 尝试次数
    var attempts: Int = 0,

    // 错误信息
    var errorMessage: String? = null,

    // 卡片ID
    var cardId: String? = null,

    // 最后一次失败时间
    var lastFailedAt: Long? = null,

    // 最后一次失败原因
    var lastFailureReason: UploadFailureReason? = null,

    // 上传类型
    val uploadType: UploadTaskType,

    // 创建时间
    val createdAt: Long = System.currentTimeMillis(),
    
    // 关联的 Snapshot ID
    val snapshotId: String? = null,

    // 会话 ID
    val threadId: String? = null,

    val dialogEntryId: Long? = null,

    // 设备文件ID
    val deviceFileId: Long? = null,

    // 设备文件大小
    val deviceFileSize: Long? = null,

    // 设备同步进度
    val syncProgress: Float? = null,
    // 创建来源，默认 app
    val source: String = "app",

    /** 录音 Artifact ID，可为 null。 */
    val recordingArtifactId: String? = null,

    // 提交意图，默认 ASSET
    val submissionIntent: SubmissionIntent = SubmissionIntent.ASSET,

    val askAttachmentDegradePolicy: AskAttachmentDegradePolicy = AskAttachmentDegradePolicy.NONE,

    // 第一次上传音频的结果
    val uploadAudioId: Int? = null,
    val uploadUrl: String? = null,
    val uploadDuration: Double? = null,
    val uploadMediaId: String? = null,
    val audioUploaded: Boolean? = null,
    val syncCompletedAt: Long? = null,
    val deferredCleanupTaskIds: List<String>? = null,
    // 第一次上传成功的flag图片结果
    val uploadedImageIdList: List<Int>? = null,
    val uploadedImageUrlList: List<String>? = null
) : IdentifiedItem() {
    // Returns null for null input and keeps only the first maxLength characters of a longer
    // string, for example "abcdef" with 4 gives "abcd".
    private fun truncate(value: String?, maxLength: Int): String? {
        if (value == null) return null
        return if (value.length <= maxLength) value else value.take(maxLength)
    }

    /**
     * 将当前任务序列化为 JSON 字符串。
     * - 截断大部分字符串字段到指定长度（默认 100，最小 1）
     * - 数值与自定义数据类结构保持不变
     */
    fun toJson(maxLength: Int = 100): String {
        // Clamps zero or negative limits to 1, because take throws on a negative count. For
        // example, toJson(0) keeps one character of each truncated string.
        val safeMax = if (maxLength < 1) 1 else maxLength
        val sanitizedId = truncate(id, safeMax)
        val sanitizedFlowTraceId = truncate(flowTraceId, safeMax)
        val sanitizedRecordingFilePath = truncate(recordingFilePath, safeMax)
        val sanitizedRecognitionText = truncate(recognitionText, safeMax)
        val sanitizedErrorMessage = truncate(errorMessage, safeMax)
        val sanitizedCardId = truncate(cardId, safeMax)
        // The enum is kept here and only its name is written into the map below.
        val sanitizedUploadType = uploadType
        val sanitizedSnapshotId = truncate(snapshotId, safeMax)
        val sanitizedDialogEntryId = dialogEntryId
        val sanitizedDeviceFileId = deviceFileId
        val sanitizedSyncProgress = syncProgress
        val sanitizedLastFailedAt = lastFailedAt
        // Writes the enum name, or null when the task has never failed.
        val sanitizedLastFailureReason = lastFailureReason?.name
        val sanitizedThreadId = truncate(threadId, safeMax)
        val sanitizedUploadMediaId = truncate(uploadMediaId, safeMax)
        // Each image becomes a map holding its truncated URI and its unchanged timestamp.
        val sanitizedCapturedImagePairs = capturedImagePairs.map { pair ->
            mapOf(
                "uri" to truncate(pair.uri, safeMax),
                "timestamp" to pair.timestamp
            )
        }
        // Each flag is reduced to its start and end values.
        val sanitizedFlagList = flagList.map { flag ->
            mapOf("start" to flag.start, "end" to flag.end)
        }
        // A null list stays null; otherwise every URL is truncated. deferredCleanupTaskIds and
        // uploadedImageIdList are passed through without truncation.
        val sanitizedUploadedImageUrlList = uploadedImageUrlList?.map { url ->
            truncate(url, safeMax)
        }

        // The keys repeat the property names. Numbers, booleans and ID lists are written
        // unchanged, and only the strings noted above are shortened.
        val map = mapOf(
            "id" to sanitizedId,
            "flowTraceId" to sanitizedFlowTraceId,
            "recordingFilePath" to sanitizedRecordingFilePath,
            "capturedImagePairs" to sanitizedCapturedImagePairs,
            "flagList" to sanitizedFlagList,
            "recordingStartTime" to recordingStartTime,
            "recordingTime" to recordingTime,
            "recognitionText" to sanitizedRecognitionText,
            "status" to status.name,
            "attempts" to attempts,
            "errorMessage" to sanitizedErrorMessage,
            "cardId" to sanitizedCardId,
            "lastFailedAt" to sanitizedLastFailedAt,
            "lastFailureReason" to sanitizedLastFailureReason,
            "uploadType" to sanitizedUploadType.name,
            "createdAt" to createdAt,
            "snapshotId" to sanitizedSnapshotId,
            "threadId" to sanitizedThreadId,
            "dialogEntryId" to sanitizedDialogEntryId,
            "deviceFileId" to sanitizedDeviceFileId,
            "deviceFileSize" to deviceFileSize,
            "syncProgress" to sanitizedSyncProgress,
            "source" to truncate(source, safeMax),
            "uploadAudioId" to uploadAudioId,
            "uploadUrl" to truncate(uploadUrl, safeMax),
            "uploadDuration" to uploadDuration,
            "uploadMediaId" to sanitizedUploadMediaId,
            "audioUploaded" to audioUploaded,
            "syncCompletedAt" to syncCompletedAt,
            "deferredCleanupTaskIds" to deferredCleanupTaskIds,
            "uploadedImageIdList" to uploadedImageIdList,
            "uploadedImageUrlList" to sanitizedUploadedImageUrlList
        )
        // Describes Map<String, Any> so Moshi picks an adapter for each value by its runtime type.
        val mapType = Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            Any::class.java
        )
        // A new Moshi instance with no custom adapters is built on every call. Every value
        // therefore has to be a string, number, boolean, list or map, which is why enums and
        // nested data classes were converted above.
        return Moshi.Builder()
            .build()
            .adapter<Map<String, Any?>>(mapType)
            .toJson(map)
    }
}
