/*
 * Receives JSON messages that the editor page posts through a JavascriptInterface and forwards
 * them to Kotlin callbacks. Each message has a name and a payload; postMessage converts the
 * payload according to the name. Callbacks are posted to the main looper because WebView calls
 * JavascriptInterface methods on a background thread. The callback fields are assigned by the
 * owner; the lambdas posted directly here skip a null field.
 */
package ai.eltano.ui.markdown

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import org.json.JSONObject

class MarkdownJsBridge {
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField var onMarkdownChange: ((String) -> Any?)? = null
    @JvmField var onFocusChanged: ((Boolean) -> Any?)? = null
    @JvmField var onSpeakerClicked: ((Int) -> Any?)? = null
    @JvmField var onBlockStateChange: ((BlockState) -> Any?)? = null
    @JvmField var onPlainText: ((String) -> Unit)? = null

    @JavascriptInterface
    fun postMessage(js: String?) {
        if (js.isNullOrBlank()) return
        // Blank or malformed input is dropped silently, since runCatching absorbs the JSON parse
        // error.
        val parseResult = runCatching { JSONObject(js) }
        val jsonObj = parseResult.getOrNull() ?: return
        // A missing name reads as an empty string and falls through to the no-op branch.
        val type = jsonObj.optString("name")
        val p = jsonObj.opt("payload")
        when (type) {
            "contentChanged" -> {
                // String payloads are used as-is and other values via toString. A JSON null
                // payload therefore becomes the text "null", and a missing payload becomes an
                // empty string.
                val content = p as? String ?: p?.toString() ?: ""
                mainHandler.post(MarkdownCallbackRunnable(this, content, 0))
            }
            "editorFocusChanged" -> {
                // Any payload that is not a Boolean counts as unfocused; the string "true", for
                // example, gives false.
                val focus = p as? Boolean ?: false
                mainHandler.post { onFocusChanged?.invoke(focus) }
            }
            "plainTextResult" -> {
                val result = p as? String ?: p?.toString() ?: ""
                ts.c_2.a.b("MarkdownJsBridge: Received plainTextResult, length=" + result.length)
                mainHandler.post(MarkdownCallbackRunnable(this, result, 1))
            }
            "speakerClicked" -> {
                // The label comes from an object's label field or from a bare number, truncated,
                // so 3.7 gives 3. Missing or negative labels are ignored.
                val label = when (p) {
                    is JSONObject -> p.optInt("label", -1)
                    is Number -> p.toInt()
                    else -> -1
                }
                if (label >= 0) {
                    mainHandler.post { onSpeakerClicked?.invoke(label) }
                }
            }
            "blockStateChanged" -> {
                // A missing or zero headingLevel reads as 0 and becomes null through takeIf. A
                // payload that is not an object yields a default BlockState.
                val state = if (p is JSONObject) {
                    BlockState(
                        p.optString("blockType", ""),
                        p.optInt("headingLevel").takeIf { it > 0 },
                        p.optBoolean("isBold", false),
                        p.optBoolean("isItalic", false),
                        p.optBoolean("isUnderline", false)
                    )
                } else BlockState()
                mainHandler.post(MarkdownDispatchRunnable(1, this, state))
            }
            else -> {}
        }
    }
}
