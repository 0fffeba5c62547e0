package app.speech

import ai.eltano.server.RecordServer
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import state.SharedState
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

class AudioFormatResolver(private val recordServer: RecordServer) {
    private fun getMediaType(format: String): MediaType? {
        return when (format.lowercase()) {
            "m4a", "mp4" -> "audio/mp4"  // M4A和MP4都使用audio/mp4
            "aac" -> "audio/aac"
            "mp3" -> "audio/mpeg"
            "wav", "wave" -> "audio/wav"
            "flac" -> "audio/flac"
            "ogg", "oga" -> "audio/ogg"
            "opus" -> "audio/opus"
            "webm" -> "audio/webm"
            "amr" -> "audio/amr"
            "3gp" -> "audio/3gpp"
            else -> "audio/mp4"  // 默认使用audio/mp4
        }.toMediaTypeOrNull()
    }

    /**
     * Returns only the format name for the file's extension, and does it on Dispatchers.IO.
     */
    suspend fun concat(file: File): String = withContext(Dispatchers.IO) {
        getAudioFormat(file)
    }

    /**
     * m4a, mp4 and aac all yield "aac", so "m4a" only comes back for unrecognized extensions. For
     * example, "a.m4a" gives "aac", while "a.xyz" or a name with no dot gives "m4a" and is logged.
     */
    private fun getAudioFormat(file: File): String {
        // 根据文件扩展名确定音频格式
        val extension = file.extension.lowercase()
        return when (extension) {
            "m4a", "mp4", "aac" -> "aac" // M4A、MP4和AAC都使用aac
            "mp3" -> "mp3"
            "wav", "wave" -> "wav"
            "flac" -> "flac"
            "ogg", "oga" -> "ogg"
            "opus" -> "opus"
            "webm" -> "webm"
            "amr" -> "amr"
            "3gp" -> "3gp"
            else -> {
                // 默认使用m4a格式
                SharedState.log("未知音频格式: $extension, 默认使用 m4a")
                "m4a"
            }
        }
    }
}
