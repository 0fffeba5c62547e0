/*
 * Draws the label of a text button inside a RowScope. Variant 0 shows the cancel text from labels,
 * and any other variant shows the confirm text with an explicit color.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package ai.eltano.ui.component

import graphics.ColorKt
import androidx.compose.foundation.layout.RowScope
import ui.sheet.state.TextKt
import androidx.compose.runtime.Composer
class TextButtonContent(
    val labels: DeviceDetailState,
    val variant: Int
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(scope: Any?, composer: Any?, flags: Any?): Any? {
        when (variant) {
            0 -> {
                scope as RowScope
                composer as Composer
                val flagBits = flags as Int
                // Whether the body runs is decided from the flag bits. When it does not run,
                // skipToGroupEnd moves the composer past this group without emitting the Text.
                if (composer.shouldExecute((flagBits and 0x11) != 16, flagBits and 1)) {
                    TextKt.Text(labels.remoteUnbindCancelButton, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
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
                if (composer.shouldExecute((flagBits and 0x11) != 16, flagBits and 1)) {
                    // Unlike the cancel branch, this call passes an explicit color and different
                    // trailing int arguments, so the two branches are not interchangeable.
                    TextKt.Text(labels.remoteUnbindConfirmButton, null, ColorKt.Color(4294923870L), 0L, null, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 262138)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
