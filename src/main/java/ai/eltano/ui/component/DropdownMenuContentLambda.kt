@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package ai.eltano.ui.component

import app.dispatch3.GridCompositeLambda

import java.util.List

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3

/** Dropdown menu body that emits one menu item per entry of [items]. */
class DropdownMenuContentLambda(
    val items: List<Pair<Any?, Any?>>,
    val onItemSelected: Function1<Any?, Any?>,
    val padding: Int,
    val selectedState: androidx.compose.runtime.MutableState<Any?>,
) : Function3<androidx.compose.foundation.layout.ColumnScope, androidx.compose.runtime.Composer, Int, Any?> {

    override fun invoke(scope: androidx.compose.foundation.layout.ColumnScope, composer: androidx.compose.runtime.Composer, changed: Int): Any? {
        // Mask 0x11 with compare value 16: changed = 16 gives false for the second argument, and
        // changed = 17 gives 17 and true.
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            // An empty list emits no entries; a repeated item emits one entry per occurrence.
            for (item in items) {
                val label = l5.l_2.c(36447872, GridCompositeLambda(item, padding, 2), composer)
                // Each item's action is rebuilt only when onItemSelected or that item compares
                // changed, or the stored value equals Composer.Empty.
                val changedItem = composer.changedInstance(onItemSelected) or composer.changedInstance(item)
                var next = composer.rememberedValue()
                if (changedItem || next == androidx.compose.runtime.Composer.Empty) {
                    // ViewActionTask kind 4's body: select the item's key, then close the menu.
                    next = { onItemSelected(item.first); selectedState.value = false }
                    composer.updateRememberedValue(next)
                }
                z4.m_2.b(label, next as () -> Unit, null, null, null, false, null, null, composer, 6, 508)
            }
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
