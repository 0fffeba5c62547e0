/*
 * Suspend block that, on each call, builds a fresh AudioMenuState and hands it to Z0 on the scope.
 * It passes all twenty constructor values in declaration order, plus a trailing null.
 */
package ai.eltano.ui.main.composable

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import d5.h1_2
import androidx.compose.runtime.State
import k6.l0_2
import k6.x_2
import app.cardlist.k3_2
import app.cardlist.v2_2

/**
 * Holds no logic of its own. Every field is forwarded unchanged, so a parameter added to
 * AudioMenuState has to be added here in the same position.
 */
class SwipeSheetCollector(
    val threshold: Float,
    val swipeState: k3_2,
    val context: Context,
    val onClose: () -> Unit,
    val onOpen: () -> Unit,
    val config: v2_2,
    val contentState: h1_2,
    val headerState: MutableState<Any?>,
    val footerState: h1_2,
    val sheetState: MutableState<Any?>,
    val enabled: Boolean,
    val headerSize: MutableFloatState,
    val footerSize: MutableFloatState,
    val offsetP: State<Any?>,
    val offsetQ: State<Any?>,
    val sizeR: MutableState<Any?>,
    val offsetS: State<Any?>,
    val offsetT: State<Any?>,
    val offsetU: State<Any?>,
    val offsetV: State<Any?>
) : suspend (x_2) -> Unit {

    /**
     * scope must be an l0_2; any other x_2 makes the cast throw ClassCastException before Z0 is
     * called.
     */
    override suspend fun invoke(scope: x_2) {
        val menuBlock = AudioMenuState(
            threshold,
            swipeState,
            context,
            onClose,
            onOpen,
            config,
            contentState,
            headerState,
            footerState,
            sheetState,
            enabled,
            headerSize,
            footerSize,
            offsetP,
            offsetQ,
            sizeR,
            offsetS,
            offsetT,
            offsetU,
            offsetV,
            null
        )
        (scope as l0_2).Z0(menuBlock)
    }
}
