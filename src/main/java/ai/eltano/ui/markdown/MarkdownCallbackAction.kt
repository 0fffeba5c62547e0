/*
 * Packs four one-argument callbacks into one class: kind selects the callback, first and second
 * carry captured inputs, and arg is the call's input. The callbacks filter editor markdown
 * changes, forward focus changes, turn a matched speaker tag into clickable HTML, and pass on a
 * measured header size. Each returns Unit except the speaker case, which returns the HTML string.
 */
package ai.eltano.ui.markdown

import android.text.TextUtils
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.IntSize

class MarkdownCallbackAction(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                val editor = first as MarkdownEditorWebView
                val callback = second as (String, Boolean) -> Unit
                val newMarkdown = arg as String
                // The exact READY check drops reports while the editor is UPDATING after a
                // scheduleJs call. The lastMarkdown comparison drops echoes of text that was just
                // set.
                if (editor.state == MarkdownEditorWebView.State.READY && editor.lastMarkdown != newMarkdown) {
                    editor.markdown = newMarkdown
                    editor.lastMarkdown = newMarkdown
                    editor.post(MarkdownDispatchRunnable(0, callback, newMarkdown))
                }
                Unit
            }

            1 -> {
                val holder = first as FocusManager
                val callbackState = second as MutableState<Any?>
                val focused = arg as Boolean
                (callbackState.value as (Boolean) -> Unit).invoke(focused)
                // Compose focus is cleared on every report, whether focus was gained or lost, and
                // force is false.
                holder.clearFocus(false)
                Unit
            }

            2 -> {
                val speakerNames = first as Map<*, *>
                val defaultLabel = second as String
                val matchResult = arg as MatchResult
                // Example: '<speaker> 2 </speaker>' gives name '2' and label 2. With no entry for
                // 2 and defaultLabel 'Speaker', the tag shows 'Speaker 3'. Content that is not a
                // number stays as the shown name, and the label becomes -1.
                var name = matchResult.value.removePrefix("<speaker>").removeSuffix("</speaker>").trim()
                val label = name.toIntOrNull()
                if (label != null) {
                    // Blank or missing names fall back to "<defaultLabel> <n>"
                    name = (speakerNames[label] as String?)?.takeUnless { it.isBlank() }
                        ?: (defaultLabel + " " + (label + 1))
                }
                "<span class=\"speaker-tag\" onclick=\"window.Android.postMessage(JSON.stringify({name:'speakerClicked',payload:{label:" +
                    (label ?: -1) +
                    "}}))\" style=\"background:#EEEEEE;border-radius:10px;padding:4px 8px;cursor:pointer;\">" +
                    TextUtils.htmlEncode(name) + "</span>"
            }

            else -> {
                val cardId = first as String
                val title = second as String
                val size = arg as IntSize
                // Passes cardId, the width, the height and whether title is blank as the arguments
                // for the %s placeholders.
                ts.c_2.a.b(
                    "[DetailTitleDiag] MarkdownHeaderSection measured: cardId=%s size=%sx%s titleBlank=%s",
                    cardId,
                    size.width,
                    size.height,
                    title.isBlank()
                )
                Unit
            }
        }
    }
}
