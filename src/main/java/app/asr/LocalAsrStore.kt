package app.asr

import ai.eltano.asr.local.LocalAsrResult
import android.content.Context
import com.squareup.moshi.Moshi

// local_asr/card_<id>.json：每个 id 一个文件，重跑自然覆盖。
/**
 * Persists local ASR results as one JSON file per card under the app's files directory.
 */
class LocalAsrStore(
    private val context: Context,
    jsonFactory: Moshi,
) {
    private val adapter = jsonFactory.adapter(LocalAsrResult::class.java)

    /**
     * Resolves to filesDir/local_asr/card_<id>.json, one file per id.
     */
    fun cardFile(id: Int): java.io.File =
        java.io.File(context.filesDir, "local_asr").resolve("card_$id.json")

    fun readResult(id: Int): LocalAsrResult? {
        val file = cardFile(id)
        if (!file.exists()) return null
        // An unreadable or malformed file reads as null, the same as a missing one.
        return runCatching { adapter.fromJson(file.readText()) }.getOrNull()
    }

    fun writeResult(result: LocalAsrResult) {
        val file = cardFile(result.cardId)
        // The directory is created on first write; writeText replaces any earlier file.
        file.parentFile?.mkdirs()
        file.writeText(
            adapter.toJson(result),
        )
    }

    /** Logout: removes every stored local transcript (filesDir/local_asr). */
    fun deleteAllRecordings() {
        java.io.File(context.filesDir, "local_asr").deleteRecursively()
    }

    /** Logout: removes the card audio downloaded for local transcription (cacheDir/local_asr_audio). */
    fun deleteAllAudioCacheFiles() {
        java.io.File(context.cacheDir, "local_asr_audio").deleteRecursively()
    }
}
