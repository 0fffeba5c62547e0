/*
 * Handles a tap on a swipe action by starting the card's animation back to CENTER and then firing
 * the action's click.
 */
package app.zenvovio

import ai.eltano.ui.task.ZenvoVioState
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.animateTo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SwipeLauncher(
    private val scope: CoroutineScope,
    private val action: ZenvoVioAction,
    private val store: AnchoredDraggableState<ZenvoVioState>
) : () -> Unit {
    override fun invoke() {
        // launch returns at once, so onClick runs before the settle animation finishes.
        scope.launch { store.animateTo(ZenvoVioState.CENTER) }
        action.onClick()
    }
}
