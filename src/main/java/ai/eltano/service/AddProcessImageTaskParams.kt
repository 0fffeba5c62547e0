package ai.eltano.service

/**
 * One image handed from the card pipeline to the upload queue
 * ([UploadQueueManager.addProcessImageTask]); [order] is its position among the flow's images.
 */
data class AddProcessImageTaskParams(
    val order: Int,
    val imagePath: String,
    val deviceId: String?,
    val deviceModel: String?,
    val title: String?,
    val transcriptText: String?,
    val suggestion: String?,
    val flowId: String,
)
