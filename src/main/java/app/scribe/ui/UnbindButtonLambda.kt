/*
 * Serves two roles, chosen by the constructor. The constructor taking a DeviceViewModel builds
 * kind 0, which composes the unbind button label and returns Unit. The constructor taking a
 * callback builds kind 1, which returns FlowResultSender.drawBehind applied to the receiver
 * modifier. All arguments arrive untyped, so each branch casts them, and kind 0 ignores the
 * receiver.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.scribe.ui

import ai.eltano.R
import ai.eltano.bluetooth.core.DeferredEventFunction
import content.ContentColorLocal
import content.ContentColors
import draw.FlowResultSender
import graphics.ColorKt
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3
import ui.sheet.state.TextKt
import resources.StringResources
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
/**
 * kind 0：解绑设备按钮文字；其他：依据内容颜色的绘制修饰符。
 */
class UnbindButtonLambda private constructor(
    val kind: Int,
    val highlighted: Boolean,
    val callback: Any
) : Function3<Any?, Any?, Any?, Any?> {

    constructor(callback: () -> Unit, highlighted: Boolean) : this(1, highlighted, callback)

    constructor(highlighted: Boolean, callback: DeviceViewModel) : this(0, highlighted, callback)

    override operator fun invoke(
        receiver: Any?,
        composerValue: Any?,
        changedValue: Any?
    ): Any? = when (kind) {
        0 -> {
            val viewModel = callback as DeviceViewModel
            val composer = composerValue as Composer
            val changed = changedValue as Int
            if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                TextKt.text(
                    StringResources.stringResource(R.string.unbind_device, composer),
                    null,
                    if (highlighted) {
                        // The label uses one color constant when highlighted or when the firmware
                        // is up to date, and another constant otherwise.
                        ColorKt.color(4294916912L)
                    } else if (viewModel.isFirmwareUpToDate) {
                        ColorKt.color(4294916912L)
                    } else {
                        ColorKt.color(4289770424L)
                    },
                    0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262138
                )
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }

        else -> {
            val onClick = callback as () -> Unit
            val modifier = receiver as Modifier
            val composer = composerValue as Composer
            // This replace group is closed before the modifier is returned.
            composer.startReplaceGroup(-196777734)
            val contentColor = (composer.consume(ContentColorLocal.local) as ContentColors).color
            // Kotlin's or does not short-circuit, so all three changed calls run on every
            // composition and each keeps its own slot in order. Short-circuiting would shift the
            // later slots.
            val colorOrClickChanged = composer.changed(contentColor) or composer.changed(onClick)
            val highlighted = this.highlighted
            val anyChanged = colorOrClickChanged or composer.changed(highlighted)
            var drawBlock = composer.rememberedValue()
            // The draw block is rebuilt when the content color, onClick or highlighted has
            // changed, or on first composition; otherwise the stored block is reused.
            if (anyChanged || drawBlock === Composer.Empty) {
                drawBlock = DeferredEventFunction(contentColor, onClick, highlighted)
                composer.updateRememberedValue(drawBlock)
            }
            val result = FlowResultSender.drawBehind(modifier, drawBlock as Function1<Any?, Unit>)
            composer.endReplaceGroup()
            result
        }
    }
}
