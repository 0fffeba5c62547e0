// ui.sheet.state.Scaffold.layout(modifier, topBar, bottomBar, snackbarHost, fab, fabPosition, containerColor,
// contentColor, contentWindowInsets, content, composer, changed, mask) -> androidx.compose.material3.Scaffold
// (colours packed; a set mask bit keeps material3's default for that slot: bits 2 bottomBar, 3 snackbarHost,
// 4 fab, 5 fabPosition, 6 containerColor, 7 contentColor, 8 contentWindowInsets).
package ui.sheet.state

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.FabPosition
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScaffoldDefaults
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import composejoin.ComposableCall

object Scaffold {
    private fun kept(mask: Int, i: Int) = (mask shr i) and 1 != 0

    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    @JvmStatic
    fun layout(
        modifier: Modifier?, topBar: Any?, bottomBar: Any?, snackbarHost: Any?, floatingActionButton: Any?,
        fabPosition: Int, containerColor: Long, contentColor: Long, contentWindowInsets: WindowInsets?,
        content: Any, composer: Composer, changed: Int, mask: Int,
    ) {
        // Wraps any slot value as a composable: null draws nothing, a ComposableLambda runs with
        // changed 0, and any other value goes to ComposableCall.content.
        fun slot(block: Any?): @androidx.compose.runtime.Composable () -> Unit =
            {
                when (block) {
                    null -> {}
                    is ComposableLambda -> block.invoke(currentComposer, 0)
                    else -> ComposableCall.content(block)
                }
            }
        // changed is never read, so the mask alone picks defaults, and bit 1 is never checked, so
        // topBar is always the caller's.
        ComposableCall.call(composer) {
            val container = if (kept(mask, 6)) MaterialTheme.colorScheme.background else Color(containerColor.toULong())
            androidx.compose.material3.Scaffold(
                modifier = modifier ?: Modifier,
                topBar = slot(topBar),
                bottomBar = slot(if (kept(mask, 2)) null else bottomBar),
                snackbarHost = slot(if (kept(mask, 3)) null else snackbarHost),
                floatingActionButton = slot(if (kept(mask, 4)) null else floatingActionButton),
                floatingActionButtonPosition = if (kept(mask, 5)) FabPosition.End else when (fabPosition) {
                    0 -> FabPosition.Start
                    1 -> FabPosition.Center
                    3 -> FabPosition.EndOverlay
                    else -> FabPosition.End
                },
                containerColor = container,
                contentColor = if (kept(mask, 7)) contentColorFor(container) else Color(contentColor.toULong()),
                contentWindowInsets = if (kept(mask, 8) || contentWindowInsets == null) ScaffoldDefaults.contentWindowInsets else contentWindowInsets,
            ) { padding: PaddingValues ->
                // A ComposableLambda reports arity 2 to Kotlin's function-type casts: call its 3-value invoke directly.
                if (content is ComposableLambda) content.invoke(padding, currentComposer, 0)
                else (content as (PaddingValues, Composer, Int) -> Any?).invoke(padding, currentComposer, 0)
            }
        }
    }
}
