/*
 * Runs one effect body, chosen by _indevCounter, against a single Compose state holder. Kinds 0,
 * 2, 3, 6 and 7 put the holder's current value into a message string and pass it to ts.c_2.a.
 * Kinds 1 and 4 set the holder to true, kind 5 sets it to an empty list, and any other kind sets
 * it to false.
 */
package ai.eltano.ui.detail

import ai.eltano.utils.SuccessResult
import ai.eltano.websocket.model.CreateDialogResponse
import app.cardlist.UiState
import kotlinx.coroutines.CoroutineScope

/**
 * Effect bodies of the detail screen, chosen by [_indevCounter]: debug
 * logging of a state, or resetting it.
 */
class DetailDebugLogger(
    val switchHandler: androidx.compose.runtime.MutableState<Any?>,
    val _indevCounter: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (_indevCounter) {
            0 -> ts.c_2.a.b("realtimeResult = ${switchHandler.value}")
            1 -> switchHandler.value = true
            2 -> ts.c_2.a.j("showEmailSheet=" + switchHandler.value)
            // The value must be a UiState here; any other type throws ClassCastException.
            3 -> ts.c_2.a.b("showDiscussComposable = " + (switchHandler.value as UiState).showDiscussComposable)
            4 -> switchHandler.value = true
            5 -> switchHandler.value = emptyList<Any?>()
            6 -> ts.c_2.a.b("uiState = ${switchHandler.value}")
            7 -> {
                // The response is pulled out only from a SuccessResult, and the snapshot id is
                // added only when that response is a CreateDialogResponse. Any other value is put
                // into the message as it is.
                if (switchHandler.value is SuccessResult) {
                    val value = switchHandler.value as SuccessResult
                    val data = value.response
                    val logger = ts.c_2.a
                    logger.b("globalUploadResult $data")
                    if (data is CreateDialogResponse) {
                        logger.b("snapshotId = " + data.snapshotId)
                    }
                } else {
                    ts.c_2.a.b("globalUploadResult ${switchHandler.value}")
                }
            }
            else -> switchHandler.value = false
        }
    }
}
