/*
 * Emits one selectable row per Float in items. Each row gets a label composable from l5.l_2.c and
 * a click lambda kept in the composer's remembered slot, and both are then passed to z4.m_2.b.
 * When the composer reports there is nothing to execute, the whole loop is skipped through
 * skipToGroupEnd.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package ai.eltano.ui.component

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3

class DropdownItemsContent(
    @JvmField val items: List<Float>,
    @JvmField val onSelect: Function1<Float, Unit>,
    @JvmField val itemWidth: Float,
    @JvmField val expandedState: androidx.compose.runtime.MutableState<Any?>,
) : Function3<androidx.compose.foundation.layout.ColumnScope, Any?, Any?, Any?> {
    override fun invoke(p1: androidx.compose.foundation.layout.ColumnScope, p2: Any?, p3: Any?): Any? {
        val scope = p2 as androidx.compose.runtime.Composer
        val bitMask = p3 as Int
        // The first argument is whether bitMask masked with 17 differs from 16, and the second is
        // the low bit. A mask of 16 gives false and 0; a mask of 17 gives true and 1.
        if (scope.shouldExecute((bitMask and 17) != 16, bitMask and 1)) {
            for (fare in items) {
                val label = l5.l_2.c(-903202961, DropdownOptionLabel(fare, itemWidth), scope)
                val onSelect = this.onSelect
                val changed = scope.changedInstance(onSelect) or scope.changed(fare)
                var onToggle = scope.rememberedValue()
                // The click lambda is rebuilt only when onSelect or the item changed, or when
                // nothing is stored yet (Composer.Empty). Otherwise the one from scope.P() is reused.
                if (changed || onToggle === androidx.compose.runtime.Composer.Empty) {
                    onToggle = DropdownOptionClick(onSelect, fare, expandedState)
                    scope.updateRememberedValue(onToggle)
                }
                z4.m_2.b(
                    label,
                    onToggle as () -> Unit,
                    null, null, null, false, null, null, scope, 6, 508
                )
            }
        } else {
            scope.skipToGroupEnd()
        }
        return Unit
    }
}
