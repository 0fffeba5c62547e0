/*
 * Forwards each call to whatever lambda the state holds at call time, so replacing that lambda
 * redirects later calls.
 */
package ai.eltano.ui.markdown

class MarkdownChangeListener(private val markdownState: androidx.compose.runtime.MutableState<(String, Boolean) -> Unit>) :
    (String, Boolean) -> Unit {
    override fun invoke(markdown: String, flag: Boolean) {
        markdownState.value.invoke(markdown, flag)
    }
}
