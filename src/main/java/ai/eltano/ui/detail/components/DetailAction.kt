/*
 * Bundles several no-argument actions in one class, and the integer type chooses which one runs.
 * Type 0 hides a sheet from a coroutine unless flag is set. Type 1 passes header details to
 * ts.c_2.a.b. Type 2 hands a subtask id and the negated flag to an optional callback. Any other
 * type puts the negated flag under an item's key in a holder. The untyped first and second slots
 * are cast back for each type, so a construction that doesn't match its type fails with a
 * ClassCastException.
 */
package ai.eltano.ui.detail.components

import ai.eltano.server.model.SubTaskItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.cardlist.m1_2
import androidx.compose.material3.SheetState

class DetailAction(
    private val type: Int,
    private val first: Any?,
    private val second: Any?,
    private val flag: Boolean,
) : () -> Unit {
    /**
     * The arguments are reordered into the slots: cardId goes to first, title to second and
     * showHeader to flag, with type 1.
     */
    constructor(cardId: String?, showHeader: Boolean, title: String) : this(
        1,
        cardId,
        title,
        showHeader
    )

    constructor(hasTranscriptionHint: Boolean, scope: CoroutineScope, sheetState: SheetState) : this(
        0,
        scope,
        sheetState,
        hasTranscriptionHint
    )

    override fun invoke(): Any? {
        when (type) {
            0 -> {
                val scope = first as CoroutineScope
                val sheetState = second as SheetState
                if (!flag) {
                    scope.launch { sheetState.hide() }
                }
                return Unit
            }

            1 -> {
                val cardId = first as String?
                val title = second as String
                ts.c_2.a.b(
                    "[DetailTitleDiag] MarkdownHeaderSection composed: cardId=%s showHeader=%s titleBlank=%s titleLength=%s",
                    cardId,
                    flag,
                    title.isBlank(),
                    title.length
                )
            }

            2 -> {
                val callback = first as ((Any?, Any?) -> Unit)?
                val subTask = second as SubTaskItem
                callback?.invoke(subTask.id, !flag)
                return Unit
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val holder = first as p5.r<Any?, Any?>
                val item = second as m1_2
                holder.put(item.a, !flag)
            }
        }
        return Unit
    }
}
