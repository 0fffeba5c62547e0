/*
 * Turns recorded audio, either a file or raw microphone PCM, into a multipart upload to the
 * backend transcription endpoint and returns the recognised text. Both transcribe variants switch
 * to the IO dispatcher and build an "audio" part whose MIME type comes from the extension. They
 * pass it with a format label to requestTranscription, which adds the speaking-language code and
 * reads the response. Raw PCM is first wrapped by pcmToWav in a WAV header so it travels as a
 * "wav" file. The format label and the MIME type come from two separate extension tables with
 * different defaults.
 */
package app.speech

import ai.eltano.server.RecordServer
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import state.SharedState
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import app.language.getSpeakLanguageCode
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

class AudioFormatResolver(private val recordServer: RecordServer) {
    /**
     * Extension matching ignores case, so "MP3" gives audio/mpeg; any extension not listed,
     * including an empty one, is sent as audio/mp4.
     */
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
     * Sends [file] to the backend's inline transcription (audio/transcription_inline) in the
     * user's speaking language. Returns the transcript ("" when nothing was recognised), or null
     * when the request failed or the server refused it.
     */
    suspend fun transcribe(file: File): String? = withContext(Dispatchers.IO) {
        val format = getAudioFormat(file)
        // The MIME type and the format field come from different tables, so a .m4a file goes out
        // as audio/mp4 with format "aac".
        val part = MultipartBody.Part.createFormData("audio", file.name, file.asRequestBody(getMediaType(file.extension)))
        requestTranscription(part, format)
    }

    /**
     * Transcribes microphone PCM (16-bit little-endian, mono, [PCM_SAMPLE_RATE] Hz), sent as a
     * WAV file. Same results as the file variant.
     */
    suspend fun transcribe(pcm: ByteArray): String? = withContext(Dispatchers.IO) {
        val wav = pcmToWav(pcm)
        val part = MultipartBody.Part.createFormData("audio", "voice_input.wav", wav.toRequestBody(getMediaType("wav")))
        requestTranscription(part, "wav")
    }

    /**
     * A non-2xx status, a missing body and a body whose isSuccess() is false all log and return
     * null. A successful body with no transcription returns "", so callers can tell an empty
     * recognition from a failure.
     */
    private suspend fun requestTranscription(audio: MultipartBody.Part, format: String): String? {
        val plain = "text/plain".toMediaTypeOrNull()
        return try {
            val response = recordServer.audioTranscription(
                audio,
                format.toRequestBody(plain),
                getSpeakLanguageCode().toRequestBody(plain),
            )
            val body = response.body()
            if (!response.isSuccessful || body == null || !body.isSuccess()) {
                SharedState.log("语音转写失败: http=${response.code()} code=${body?.code} msg=${body?.msg}")
                null
            } else {
                body.data?.transcription ?: ""
            }
        } catch (e: Exception) {
            // Rethrowing cancellation lets the caller's coroutine cancel normally; without it, the
            // catch-all would turn a cancel into a logged null result.
            if (e is kotlinx.coroutines.CancellationException) throw e
            SharedState.log("语音转写请求异常: ${e.message}")
            null
        }
    }

    /** A 44-byte RIFF/WAVE header for PCM16 mono at [PCM_SAMPLE_RATE], followed by [pcm]. */
    private fun pcmToWav(pcm: ByteArray): ByteArray {
        // 16000 samples per second times 2 bytes per 16-bit mono sample gives 32000 bytes per
        // second.
        val byteRate = PCM_SAMPLE_RATE * 2
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        header.put("RIFF".toByteArray(Charsets.US_ASCII))
        // The RIFF size counts everything after this field: 44 - 8 + pcm.size. For one second of
        // PCM (32000 bytes) that is 32036.
        header.putInt(36 + pcm.size)
        header.put("WAVE".toByteArray(Charsets.US_ASCII))
        header.put("fmt ".toByteArray(Charsets.US_ASCII))
        // This is the standard PCM fmt chunk: 16 bytes long, audio format 1 (PCM), 1 channel.
        header.putInt(16)
        header.putShort(1)
        header.putShort(1)
        header.putInt(PCM_SAMPLE_RATE)
        header.putInt(byteRate)
        // Block align is 2 bytes per mono frame, and bits per sample is 16, matching the PCM16
        // input.
        header.putShort(2)
        header.putShort(16)
        header.put("data".toByteArray(Charsets.US_ASCII))
        // The data chunk size is the raw PCM length; the samples follow the header unchanged.
        header.putInt(pcm.size)
        val out = ByteArrayOutputStream(44 + pcm.size)
        out.write(header.array())
        out.write(pcm)
        return out.toByteArray()
    }

    /**
     * Reads no audio and only returns the format label that getAudioFormat derives from the file's
     * extension.
     */
    suspend fun concat(file: File): String = withContext(Dispatchers.IO) {
        getAudioFormat(file)
    }

    private fun getAudioFormat(file: File): String {
        // 根据文件扩展名确定音频格式
        val extension = file.extension.lowercase()
        // The "m4a" fallback is never produced for a known extension, because .m4a itself maps to
        // "aac".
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

    companion object {
        /** Rate of the microphone PCM handed to [transcribe]. */
        const val PCM_SAMPLE_RATE = 16000
    }
}
