package app.asr

import ai.eltano.asr.local.LocalAsrDownloadStatus

/**
 * Progress callback of one model's file download in [AsrModelManager.downloadAllModels]'s parallel
 * phase: under [lock], stores the model's fraction ([name] -> progress) in the map the models share
 * and reports DOWNLOADING with the mean over all models (sum / [totalModels]); e.g. two models at
 * 0.5 and 1.0 give 0.75.
 */
internal class DownloadProgressListener(
    private val lock: Any,
    private val progressByModel: MutableMap<String, Float>,
    private val name: String,
    private val totalModels: Float,
    private val onProgress: (Any, Any) -> Unit,
) : (Float) -> Unit {
    override fun invoke(progress: Float) {
        synchronized(lock) {
            progressByModel[name] = progress
            onProgress(LocalAsrDownloadStatus.DOWNLOADING, progressByModel.values.sum() / totalModels)
        }
    }
}
