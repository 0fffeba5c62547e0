package app.briralia

import ai.eltano.utils.RecordingSessionMetaStore
import app.speech.AudioFormatResolver
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import state.c_2
import java.io.File
import java.util.regex.Pattern

/**
 * The transcription run that [BriraLiaViewModel.startRecognition] launches (the minified build's
 * shared suspend lambda, case 24): sends the recording to the transcription service, rejects an
 * empty or hallucinated result, patches the session's recognised text into its meta file and
 * publishes the text before the state turns [ReadyState].
 */
internal suspend fun transcribeRecording(
    transcriptionClient: AudioFormatResolver,
    audioFile: File,
    metaStore: RecordingSessionMetaStore?,
    metaDir: File?,
    state: MutableStateFlow<CardCategoryCompanion>,
    recognizedText: MutableStateFlow<String>,
) {
    try {
        c_2.a.b("BriraLiaVM: 开始转写 file=${audioFile.absolutePath} exists=${audioFile.exists()} size=${audioFile.length()}")
        val str = transcriptionClient.transcribe(audioFile)
        if (str == null) {
            c_2.a.j("转写失败: 返回 null")
            state.value = ErrorState("Transcription failed. Please check your network.")
        } else if (str.isBlank()) {
            c_2.a.j("转写结果为空")
            state.value = ErrorState("No speech detected.")
        } else if (looksHallucinated(str)) {
            c_2.a.j("转写结果疑似幻觉: " + str.take(50))
            state.value = ErrorState("No speech detected.")
        } else {
            c_2.a.b("转写成功: " + str.take(50))
            // A failed metadata patch is only logged; the transcript is still accepted.
            if (metaStore != null && metaDir != null && !patchRecognitionText(metaStore, metaDir, str)) {
                c_2.a.j("BriraLia recognition text patch failed: ${metaDir.name}")
            }
            // The text is set before the state turns Ready, so a reader of the state finds it.
            recognizedText.value = str
            state.value = ReadyState(str)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        c_2.a.d(e, "转写异常")
        state.value = ErrorState("Transcription failed. Please check your network.")
    }
}

/**
 * Strips whitespace, ASCII punctuation, CJK symbols (U+3000..U+303F), full-width forms
 * (U+FF00..U+FFEF) and general punctuation (U+2000..U+206F); nothing left, or three or more
 * repeats of one character, counts as no speech.
 */
internal fun looksHallucinated(text: String): Boolean {
    val stripped = Pattern.compile("[\\s\\p{Punct}\u3000-\u303f\uff00-\uffef\u2000-\u206f]").matcher(text).replaceAll("")
    if (stripped.isEmpty()) return true
    if (stripped.length < 3) return false
    return stripped.all { it == stripped[0] }
}

private fun patchRecognitionText(store: RecordingSessionMetaStore, sessionDir: File, text: String): Boolean {
    val meta = store.readMeta(sessionDir) ?: return false
    return store.writeMeta(sessionDir, meta.copy(recognitionText = text))
}
