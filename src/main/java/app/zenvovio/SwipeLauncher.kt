package app.zenvovio

import ai.eltano.ui.task.ZenvoVioState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SwipeLauncher(
    private val scope: CoroutineScope,
    private val action: ZenvoVioAction,
    private val store: t3.q_2
) : () -> Unit {
    override fun invoke() {
        // Launched without waiting, so onClick runs before the card settles at CENTER.
        scope.launch { t3.j.h(store, ZenvoVioState.CENTER) }
        action.onClick()
    }
}
