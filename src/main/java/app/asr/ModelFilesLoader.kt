/*
 * Prepares each file listed for one ASR model inside that model's own directory under the app's
 * files area. It gathers the archives returned by preparation for later handling. Each file gets a
 * fresh progress listener, and all listeners share one progress map and weight.
 */
package app.asr

import ai.eltano.server.model.response.AsrModelFile
import ai.eltano.server.model.response.AsrModelItem
import java.io.File

internal class ModelFilesLoader(
    private val item: AsrModelItem,
    private val owner: AsrModelManager,
    private val context: Any,
    private val progressByFile: LinkedHashMap<String, Float>,
    private val progressWeight: Float,
    private val onProgress: (Any, Any) -> Unit
) {
    suspend fun load(): Result<List<PendingArchive>> {
        // A missing or blank name falls back to "unknown", and that value also names the
        // directory.
        val name = item.name?.takeIf { it.isNotBlank() } ?: "unknown"
        val dir = File(owner.context.filesDir, "asr_models/$name")
        val pending = mutableListOf<PendingArchive>()
        for (file in item.files ?: emptyList<AsrModelFile>()) {
            val listener = DownloadProgressListener(context, progressByFile, name, progressWeight, onProgress)
            val result = owner.prepareModel(dir, name, file, listener)
            // The first failing file stops the loop and its error is returned, and any archives
            // gathered before it are dropped.
            if (result.isFailure) return Result.failure(result.exceptionOrNull()!!)
            result.getOrNull()?.let { pending.add(it) }
        }
        return Result.success(pending)
    }
}
