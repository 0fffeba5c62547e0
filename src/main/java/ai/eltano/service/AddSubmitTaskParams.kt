package ai.eltano.service

/**
 * A recording handed from the card pipeline to the upload queue
 * ([UploadQueueManager.addSubmitTask]): the file, the device it came from, its title and
 * transcript, the flow it belongs to and an optional prompt for the card.
 */
data class AddSubmitTaskParams(
    val filePath: String,
    val deviceId: String?,
    val deviceModel: String?,
    val title: String?,
    val transcriptText: String?,
    val flowId: String,
    val prompt: String?,
)
