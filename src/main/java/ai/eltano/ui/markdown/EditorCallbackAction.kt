/*
 * Bundles two editor jobs as one no-argument function: kind selects the job, and first and second
 * carry its inputs. Kind 0 pushes footer image URLs into the page. Any other kind connects a
 * block-state holder to the editor that sits in a Compose state.
 */
package ai.eltano.ui.markdown

import androidx.compose.runtime.MutableState
import org.json.JSONArray
import org.json.JSONObject

class EditorCallbackAction(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            // first must be a collection of URLs and second the editor. The list is encoded as
            // JSON, quoted as a JS string literal, and parsed back inside the page.
            0 -> {
                val editor = second as MarkdownEditorWebView
                val jsonArray = JSONArray(first as Collection<*>).toString()
                val jsonString = JSONObject.quote(jsonArray)
                // Polls every 50 ms, with no limit on attempts, until
                // MDBridge.setFooterImagesWithURL exists.
                val script = """
                (function() {
                    const urls = JSON.parse($jsonString);
                    const attempt = function() {
                        if (window.MDBridge && typeof window.MDBridge.setFooterImagesWithURL === 'function') {
                            window.MDBridge.setFooterImagesWithURL(urls);
                            return true;
                        } else {
                            setTimeout(attempt, 50);
                            return false;
                        }
                    };
                    attempt();
                })();
            """.trimIndent()

                editor.evaluateJavascript(script, ScriptResultCallback {})
            }

            else -> {
                // Does nothing while the state holds no editor.
                val editorState = first as MutableState<Any?>
                val blockStateHolder = second as MutableState<Any?>
                (editorState.value as MarkdownEditorWebView?)?.let { editor ->
                    val callbackRef = MarkdownStateSetter(blockStateHolder, 1)
                    // The setter is registered before getBlockState runs. This way the
                    // 'blockStateChanged' reply, and the immediate default when the page is not
                    // ready, both reach the same setter.
                    editor.bridge.onBlockStateChange = callbackRef
                    editor.getBlockState(callbackRef)
                }
            }
        }
    }
}
