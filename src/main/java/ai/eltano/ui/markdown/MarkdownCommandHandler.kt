/*
 * Turns toolbar input into editor actions, with behaviour chosen by kind. Kind 0 maps a tapped
 * drawable id to a command name. It then either blurs the editor and hides the soft keyboard, or
 * builds a JavaScript snippet that runs the command through window.MDBridge in the editor web
 * view. That snippet's result goes to a callback chain built around an EditorCallbackAction. Any
 * other kind fills a LazyListScope with one MarkdownToolbarIcon per item, wired to a shared click
 * callback and the current BlockState.
 */
package ai.eltano.ui.markdown

import ai.eltano.R
import ai.eltano.ui.main.composable.ListItemGetter
import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * What first, second and third hold depends on kind; invoke casts them accordingly.
 */
class MarkdownCommandHandler(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(p0: Any?): Any {
        when (kind) {
            0 -> {
                val context = first as Context
                // The value of second must be a MarkdownEditorWebView or null.
                // MarkdownAnimatedContent passes its imageState here, and the state it calls
                // markdownState arrives as third.
                val markdownState = second as androidx.compose.runtime.MutableState<*>
                val commandState = third as androidx.compose.runtime.MutableState<*>
                // p0 must be an Int drawable id. Any id not matched below leaves cmd null, and the
                // tap then does nothing.
                val action = p0 as Int
                var cmd: String? = null
                when (action) {
                    R.drawable.ic_text ->
                        cmd = "paragraph"

                    R.drawable.ic_text_h1 ->
                        cmd = "h1"

                    R.drawable.ic_text_h2 ->
                        cmd = "h2"

                    R.drawable.ic_text_blod ->
                        cmd = "bold"

                    R.drawable.ic_text_bullet ->
                        cmd = "bulletList"

                    R.drawable.ic_text_number ->
                        cmd = "numberList"

                    R.drawable.ic_text_todo ->
                        cmd = "checkList"

                    R.drawable.ic_text_h3 -> {
                        val cmd2 = "h3"
                        cmd = cmd2
                    }

                    R.drawable.ic_close_keyboard -> {
                        val cmd2 = "closeKeyboard"
                        cmd = cmd2
                    }
                }
                val markdownWebView = markdownState.value as MarkdownEditorWebView?
                if (cmd == "closeKeyboard") {
                    try {
                        if (markdownWebView != null) {
                            // The focused DOM element is blurred first and the view's focus
                            // cleared next, so focus is released inside the page as well as at the
                            // view level before the keyboard is hidden.
                            MarkdownEditorWebView.evaluate(
                                markdownWebView,
                                """(function(){ var el = document.activeElement; if (el && typeof el.blur === 'function') el.blur(); })();"""
                            )
                        }
                        markdownWebView?.clearFocus()
                        // Either step can yield null here. A missing InputMethodManager skips
                        // hiding entirely, and a null token comes through only when both the
                        // editor and the activity fallback lack one.
                        val imm = context.getSystemService("input_method") as? InputMethodManager
                        // Fall back to the activity's root view when the editor has no window token
                        val windowToken = markdownWebView?.getWindowToken() ?: run {
                            val activity = context as? Activity
                            activity?.window?.decorView?.rootView?.getWindowToken()
                        }
                        imm?.hideSoftInputFromWindow(windowToken, 0)
                    } catch (e: Exception) {
                        // Any exception while blurring or hiding is caught and logged with a
                        // message, so it does not escape the tap handler.
                        ts.c_2.a.d(e, "Failed to hide keyboard")
                    }
                } else {
                    // Unknown ids and an editor that is not yet attached both end the tap without
                    // side effects.
                    if (cmd == null) return Unit
                    if (markdownWebView == null) return Unit
                    val cb = EditorCallbackAction(
                        1,
                        markdownState,
                        commandState
                    )
                    // This depends on State's declaration order. Any state declared before READY
                    // drops the command, while READY and every later state proceed.
                    if (markdownWebView.state.compareTo(MarkdownEditorWebView.State.READY) < 0) return Unit
                    // The snippet polls every 50 ms until window.MDBridge.command exists, so a
                    // command sent before the bridge loads still runs later. Heading and list
                    // commands toggle. For example, h2 on a level-2 heading calls setParagraph,
                    // but on any other block it calls setHeading(2). Bold uses
                    // MDBridge.toggleStyles when present; otherwise it checks getActiveStyles and
                    // then calls removeStyles or setBold.
                    val js = """
                (function() {
                    const attempt = function() {
                        if (window.MDBridge && window.MDBridge.command) {
                            const cmd = window.MDBridge.command;
                            ${
                        when (cmd as String?) {
                            "paragraph" -> "if (cmd.setParagraph) cmd.setParagraph();"
                            "h1" -> "const pos = window.MDBridge.getTextCursorPosition();\nif (pos && pos.block) {\n    if (pos.block.type === 'heading' && pos.block.props.level === 1) {\n        cmd.setParagraph();\n    } else {\n        cmd.setHeading(1);\n    }\n}"
                            "h2" -> "const pos = window.MDBridge.getTextCursorPosition();\nif (pos && pos.block) {\n    if (pos.block.type === 'heading' && pos.block.props.level === 2) {\n        cmd.setParagraph();\n    } else {\n        cmd.setHeading(2);\n    }\n}"
                            "h3" -> "const pos = window.MDBridge.getTextCursorPosition();\nif (pos && pos.block) {\n    if (pos.block.type === 'heading' && pos.block.props.level === 3) {\n        cmd.setParagraph();\n    } else {\n        cmd.setHeading(3);\n    }\n}"
                            "bold" -> "if (window.MDBridge.toggleStyles) {\n    window.MDBridge.toggleStyles({bold: true});\n} else if (cmd.setBold) {\n    const styles = window.MDBridge.getActiveStyles();\n    if (styles && styles.bold) {\n        window.MDBridge.removeStyles({bold: true});\n    } else {\n        cmd.setBold();\n    }\n}"
                            "italic" -> "if (window.MDBridge.toggleStyles) {\n    window.MDBridge.toggleStyles({italic: true});\n} else if (cmd.setItalic) {\n    const styles = window.MDBridge.getActiveStyles();\n    if (styles && styles.italic) {\n        window.MDBridge.removeStyles({italic: true});\n    } else {\n        cmd.setItalic();\n    }\n}"
                            "underline" -> "if (window.MDBridge.toggleStyles) {\n    window.MDBridge.toggleStyles({underline: true});\n} else if (cmd.setUnderline) {\n    const styles = window.MDBridge.getActiveStyles();\n    if (styles && styles.underline) {\n        window.MDBridge.removeStyles({underline: true});\n    } else {\n        cmd.setUnderline();\n    }\n}"
                            "bulletList" -> "const pos = window.MDBridge.getTextCursorPosition();\nif (pos && pos.block) {\n    if (pos.block.type === 'bulletListItem') {\n        cmd.setParagraph();\n    } else {\n        cmd.setUnorderedList();\n    }\n}"
                            "numberList" -> "const pos = window.MDBridge.getTextCursorPosition();\nif (pos && pos.block) {\n    if (pos.block.type === 'numberedListItem') {\n        cmd.setParagraph();\n    } else {\n        cmd.setOrderedList();\n    }\n}"
                            "checkList" -> "const pos = window.MDBridge.getTextCursorPosition();\nif (pos && pos.block) {\n    if (pos.block.type === 'checkListItem') {\n        cmd.setParagraph();\n    } else {\n        cmd.setCheckList();\n    }\n}"

                            else -> "console.log('Unknown command: ${cmd}');"
                        }
                    }
                            return true;
                        } else {
                            setTimeout(attempt, 50);
                            return false;
                        }
                    };
                    attempt();
                })();
            """.trimIndent()
                    // The outer function returns nothing, so the value given to the result
                    // callback does not report whether attempt found the bridge.
                    markdownWebView.evaluateJavascript(
                        js,
                        ScriptResultCallback(
                            CardFeedbackContinuation(
                                cb,
                                0
                            )
                        )
                    )
                }
                return Unit
            }

            else -> {
                val items = first as ArrayList<*>
                val callback = second as Function1<*, *>
                // blockState may be null and is passed to every icon unchanged.
                val blockState = third as BlockState?
                val lazyRowScope = p0 as androidx.compose.foundation.lazy.LazyListScope
                val size = items.size
                val itemGetter = ListItemGetter(items, 1)
                // DetailItemContent kind 1's body: one toolbar icon per item (a drawable id).
                @Suppress("UNCHECKED_CAST")
                val itemContent: @androidx.compose.runtime.Composable androidx.compose.foundation.lazy.LazyItemScope.(Int) -> Unit =
                    { index -> MarkdownToolbarIcon(items[index] as Int, blockState, callback as (Int) -> Unit) }
                // Key is null, so items are identified by position. ListItemGetter(items, 1) fills
                // the contentType parameter.
                lazyRowScope.items(size, null, itemGetter, itemContent)
                return Unit
            }
        }
    }
}
