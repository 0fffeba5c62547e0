/*
 * Runs one of two bottom-sheet actions when invoked as a no-argument function. Variant 0 launches
 * a DetailLoadingLambda in scope and attaches a LambdaDispatcher to run on completion. Any other
 * variant hides the sheet through RecordingUtils with a DismissAction over the same view model and
 * state.
 */
package app.cardlist

import ai.eltano.ui.detail.components.DetailLoadingLambda
import ai.eltano.utils.RecordingUtils
import app.obvilia.DismissAction
import app.obvilia.SettingsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.navigation.LambdaDispatcher
import androidx.compose.material3.SheetState

class CardLaunchAction(
    private val scope: CoroutineScope,
    private val navigator: SheetState,
    private val refresher: SettingsViewModel,
    private val state: androidx.compose.runtime.MutableState<Any?>,
    private val variant: Int,
) : () -> Unit {
    override fun invoke(): Any? {
        when (variant) {
            0 ->
                scope.launch(block = DetailLoadingLambda(navigator, null, 9)).invokeOnCompletion(
                    LambdaDispatcher(13, refresher, state),
                )
            else -> RecordingUtils.hideSheet(navigator, scope, DismissAction(refresher, state, 1))
        }
        return Unit
    }
}
