package ai.eltano.utils

import ai.eltano.ui.language.SpeakLanguageEnum
import ai.eltano.websocket.model.DialogTextItem

/**
 * 按 [kind] 选择具体映射逻辑的通用函数对象
 */
class ValueMapper(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // A kind without an app body throws (see the else branch). A value of the wrong
        // type throws ClassCastException rather than returning null.
        when (kind) {
            // Returns null when the Throwable has no cause.
            0, 1, 2 -> {
                val e = value as Throwable
                return e.cause
            }
            3 -> {
                val it = value as java.io.File
                return SpeechRecordingManager.describeRecordingFile(it)
            }
            4 -> {
                val file = value as java.io.File
                return SpeechRecordingManager.describeFileWithSize(file)
            }
            5 -> {
                val file = value as java.io.File
                return SpeechRecordingManager.describeLastRecordingFile(file)
            }
            6 -> {
                val outputFile = value as java.io.File
                ts.c_2.a.b("分片完成: ${outputFile.absolutePath}")
                return Unit
            }
            7, 8 -> {
                val it = value as DialogTextItem
                return it.text
            }
            14 -> {
                val s = value as SpeakLanguageEnum
                return s.code
            }
            // Kinds 9-13 and 15-28 and the rest were R8-merged library lambdas (Compose semantics, density
            // and draw-clip bodies, compose-ui-text's Saver restore lambdas, two bk/pm parser bodies): the
            // served libraries run their own and no caller in the build builds them.
            else -> throw IllegalStateException("ValueMapper has no kind $kind")
        }
    }
}
