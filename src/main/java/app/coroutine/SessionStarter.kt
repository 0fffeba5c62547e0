/*
 * Suspend block that runs gesture handling for a SelectionController inside a GestureScope. Kind 2
 * handles taps, kind 3 waits for gestures and sends them to a SelectionGestureHandler, and any
 * other kind uses the controller's own gesture handling.
 */
package app.coroutine

import gestures.awaitGestures
import handles.SelectionGestureHandler
import kotlinx.coroutines.CoroutineScope
import pointer.GestureScope
import selection.SelectionController

class SessionStarter(
        @JvmField val service: SelectionController,
        @JvmField val scope: GestureScope,
        @JvmField val kind: Int
) : suspend (CoroutineScope) -> Unit {
    /**
     * Takes the arguments in the other order and fixes kind at 3.
     */
    constructor(scope: GestureScope, service: SelectionController) : this(service, scope, 3)

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        when (kind) {
            2 -> {
                SelectionController.handleTaps(this.service, this.scope)
            }
            3 -> {
                val receiver = SelectionGestureHandler(this.service, 1)
                this.scope.awaitGestures(onGesture = receiver)
            }
            else -> {
                // Reached for kinds 0, 1 and any kind other than 2 or 3.
                this.service.handleGestures(this.scope)
            }
        }
    }
}
