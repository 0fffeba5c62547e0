@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package ai.eltano.ui.component

import graphics.Colors
import layout.RowScope
import ui.sheet.state.TextKt
import androidx.compose.runtime.Composer
/**
 * Button label content. Variant 0 shows the dismiss label, and any other value shows the confirm
 * label.
 */
class TextButtonContent(
    val labels: DialogLabels,
    val variant: Int
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(scope: Any?, composer: Any?, flags: Any?): Any? {
        when (variant) {
            0 -> {
                scope as RowScope
                composer as Composer
                val flagBits = flags as Int
                // The body runs unless the changed flags report no change and the composer allows
                // skipping. Otherwise the whole group is skipped.
                if (composer.shouldExecute(flagBits and 1, (flagBits and 0x11) != 16)) {
                    TextKt.Text(labels.dismissLabel, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                scope as RowScope
                composer as Composer
                val flagBits = flags as Int
                if (composer.shouldExecute(flagBits and 1, (flagBits and 0x11) != 16)) {
                    // Unlike variant 0, a color is passed, so the flag and default masks differ.
                    TextKt.Text(labels.confirmLabel, null, Colors.fromLong(4294923870L), 0L, null, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 262138)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
