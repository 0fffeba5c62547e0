/*
 * Holds two unrelated callbacks in one class. A private constructor stores positional slots, and
 * each public constructor fixes the kind and decides what each slot holds. Kind 0 turns a card id
 * into a CardLoadCoroutine, launched in the given scope with the view model and four Compose
 * states. Kind 1 is a semantics block: it receives a SemanticsPropertyReceiver and adds
 * bottom-sheet actions whose handlers launch SheetState animations in the same scope. Because
 * invoke casts the slots back by position, the slot order used by each constructor must stay in
 * step with invoke.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
package ai.eltano.ui.detail

import app.cardlist.CardListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.material3.SheetState as l5_2
import androidx.compose.material3.SheetValue as m5_2
import androidx.compose.ui.semantics.collapse
import androidx.compose.ui.semantics.dismiss
import androidx.compose.ui.semantics.expand

/**
 * Kind 0 loads a card's detail in [scope]; kind 1 adds the dismiss,
 * expand and collapse accessibility actions of a bottom sheet.
 */
class ScopeLaunchHandler private constructor(
    val kind: Int,
    val scope: CoroutineScope,
    val owner: Any?,
    val enabledFlag: Boolean,
    val msgStart: Any?,
    val msgEnd: Any?,
    val startIdx: Any?,
    val card: Any?,
) : (Any?) -> Any? {

    /**
     * Fills the slots for kind 0, putting the states into them in the order they are declared.
     */
    constructor(
        scope: CoroutineScope,
        owner: CardListViewModel,
        enabled: Boolean,
        msgStart: androidx.compose.runtime.MutableState<*>,
        msgEnd: androidx.compose.runtime.State<*>,
        startIdx: androidx.compose.runtime.MutableState<*>,
        card: androidx.compose.runtime.MutableState<*>,
    ) : this(0, scope, owner, enabled, msgStart, msgEnd, startIdx, card)

    /**
     * For kind 1, owner holds the sheet state, msgStart the dismiss label, msgEnd the dismiss
     * callback, startIdx the expand label and card the collapse label.
     */
    constructor(
        enabled: Boolean,
        sheetState: l5_2,
        dismissLabel: String,
        expandLabel: String,
        collapseLabel: String,
        onDismiss: () -> Unit,
        scope: CoroutineScope,
    ) : this(1, scope, sheetState, enabled, dismissLabel, onDismiss, expandLabel, collapseLabel)

    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                val cardId = input as Int
                // A new loader is built on every call, so calling it twice for the same id starts
                // two separate launches.
                val loader = CardLoadCoroutine(
                    owner as CardListViewModel,
                    cardId,
                    enabledFlag,
                    msgStart as androidx.compose.runtime.MutableState<*>,
                    msgEnd as androidx.compose.runtime.State<*>,
                    startIdx as androidx.compose.runtime.MutableState<*>,
                    card as androidx.compose.runtime.MutableState<*>,
                    null,
                )
                // launch returns at once without waiting for the load, so invoke finishes before
                // the detail is loaded.
                scope.launch(block = loader)
                return Unit
            }
            else -> {
                val sheetState = owner as l5_2
                val dismissLabel = msgStart as String
                val expandLabel = startIdx as String
                val collapseLabel = card as String
                @Suppress("UNCHECKED_CAST")
                val onDismiss = msgEnd as () -> Unit
                val receiver = input as androidx.compose.ui.semantics.SemanticsPropertyReceiver
                // When enabledFlag is false, none of the three actions is added.
                if (enabledFlag) {
                    // The dismiss action calls onDismiss and returns true; it does not move the
                    // sheet itself.
                    receiver.dismiss(dismissLabel) { onDismiss(); true }
                    val currentValue = sheetState.currentValue
                    // Expand is offered only while the sheet is PartiallyExpanded. Otherwise
                    // collapse is offered only if the sheet has a PartiallyExpanded anchor, so at
                    // most one of the two is ever added.
                    if (currentValue == m5_2.PartiallyExpanded) {
                        // The handler returns true right after launching, so the action reports
                        // success before the sheet animation finishes.
                        receiver.expand(expandLabel) { scope.launch { sheetState.expand() }; true }
                    } else if (sheetState.hasPartiallyExpandedState) {
                        receiver.collapse(collapseLabel) { scope.launch { sheetState.partialExpand() }; true }
                    }
                }
                return Unit
            }
        }
    }
}
