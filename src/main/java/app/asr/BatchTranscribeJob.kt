/*
 * Transcribes every item concurrently through the engine in settings, turning each item's progress
 * into a weighted value for updateWeighted. Each item's success or failure is returned as its own
 * Result, so one failed file does not stop the others. Finished transcriptions are written into
 * the shared out map under the caller's lock.
 */
package app.asr

import ai.eltano.server.model.response.AsrModelItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import java.util.LinkedHashMap

// 对 items 中每一项各起一个 IO 协程并行执行，等待全部完成后返回结果列表。
internal class BatchTranscribeJob(
    private val items: List<AsrModelItem>,
    private val settings: AsrSettings,
    private val lock: Any,
    private val out: LinkedHashMap<AsrModelItem, LocalAsrTranscription>,
    private val weight: Float,
    private val updateWeighted: (AsrModelItem, Float) -> Unit,
) {
    suspend fun CoroutineScope.runParallel(): List<Result<Unit>> =
        items.map { file ->
            async(Dispatchers.IO) {
                runCatching {
                    val transcription = settings.engine.transcribe(
                        audioFile = file.audioFile,
                        model = settings.selectedModel,
                        language = settings.language,
                        progress = { updateWeighted(file, it.toFloat() * weight) },
                        cancelRequested = settings.cancelRequested,
                    ).getOrThrow()
                    // out is shared with other writers through lock, and entries land in
                    // completion order, not in the order of items.
                    synchronized(lock) { out[file] = transcription }
                }
            }
        }.awaitAll()
}
