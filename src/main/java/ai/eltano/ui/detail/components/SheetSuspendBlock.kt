package ai.eltano.ui.detail.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * A suspend block launched on a bottom sheet's state after the caller has switched its own flags
 * (CodeSubmitHandler variant 1). Kind 3 hides the sheet (animated). [completion] is the minified
 * form's continuation slot; Kotlin keeps its own.
 */
@OptIn(ExperimentalMaterial3Api::class)
class SheetSuspendBlock(
    private val sheetState: SheetState,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            3 -> sheetState.hide()
            else -> throw IllegalArgumentException("SheetSuspendBlock: unknown kind $kind")
        }
    }
}
