/*
 * Runs one step of an editor write as a no-argument function. Kind 0 injects markdown, kind 1 is
 * the completion step that kind 0 chains to, and other kinds inject header image URLs. Each script
 * waits for the matching MDBridge function using 50 ms timers. Completion is handed to a
 * ScriptResultCallback that wraps either kind 1 or MarkdownInvokeAction.
 */
package ai.eltano.ui.markdown

import org.json.JSONArray
import org.json.JSONObject

/**
 * Runs the editor's JavaScript actions.
 */
class MarkdownJsAction(
    private val kind: Int,
    private val editor: MarkdownEditorWebView,
    private val payload: Any?,
    private val callback: (() -> Unit)?
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                val md = payload as String
                // quote turns md into a JSON string literal that is also a valid JS string, so
                // quotes and newlines are embedded as data rather than as raw script text.
                val jsonString = JSONObject.quote(md)
                val script = """
        (function() {
            const value = $jsonString;
            const attempt = function() {
                if (window.MDBridge && typeof window.MDBridge.setMarkdown === 'function') {
                    window.MDBridge.setMarkdown(value);
                } else {
                    setTimeout(attempt, 50);
                }
            };
            attempt();
        })();
        """.trimIndent()

                // evaluateJavascript reports back when the wrapper function returns. That can
                // happen before a setMarkdown call that is waiting on a timer has run.
                editor.evaluateJavascript(
                    script,
                    ScriptResultCallback(MarkdownJsAction(1, editor, md, callback))
                )
            }

            1 -> {
                val md = payload as String
                ts.c_2.a.b("setMarkdown: JS evaluation completed.")
                // Recording md here means that when the page echoes this same text back,
                // MarkdownCallbackAction kind 0 ignores it.
                editor.lastMarkdown = md
                callback?.invoke()
            }

            else -> {
                val list = payload as List<String>
                val jsonArray = JSONArray(list).toString()
                val jsonString = JSONObject.quote(jsonArray)
                // Makes up to 100 attempts 50 ms apart, about 5 seconds in total. It retries both
                // when the function is missing and when calling it throws, and stops after the
                // last attempt.
                val script = """
    (function() {
        const urls = JSON.parse($jsonString);
        let attemptCount = 0;
        const maxAttempts = 100; // 最多重试 100 次 (5秒)
        const attempt = function() {
            attemptCount++;
            if (window.MDBridge && typeof window.MDBridge.setHeaderImagesWithURL === 'function') {
                try {
                    window.MDBridge.setHeaderImagesWithURL(urls);
                    console.log('setHeaderImagesWithURL: Successfully called with', urls.length, 'images');
                    return true;
                } catch (e) {
                    console.error('setHeaderImagesWithURL: Error calling function:', e);
                    if (attemptCount < maxAttempts) {
                        setTimeout(attempt, 50);
                    } else {
                        console.error('setHeaderImagesWithURL: Max attempts reached');
                    }
                    return false;
                }
            } else {
                if (attemptCount < maxAttempts) {
                    setTimeout(attempt, 50);
                } else {
                    console.error('setHeaderImagesWithURL: MDBridge.setHeaderImagesWithURL not available after', attemptCount, 'attempts');
                }
                return false;
            }
        };
        attempt();
    })();
""".trimIndent()

                // The completion goes to MarkdownInvokeAction, built from callback and 1, rather
                // than to a kind of this class.
                editor.evaluateJavascript(
                    script,
                    ScriptResultCallback(MarkdownInvokeAction(callback, 1))
                )
            }
        }
    }
}
