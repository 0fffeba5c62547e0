@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package ai.eltano.ui.component

import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import composejoin.ComposableCall

/**
 * The label of one playback-speed entry of the speed dropdown (DropdownItemsContent): the speed as
 * "1.25x", [itemWidth] dp wide.
 */
class DropdownOptionLabel(private val speed: Float, private val itemWidth: Float) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            ComposableCall.call(composer) { Text("${speed}x", modifier = Modifier.width(itemWidth.dp)) }
        } else {
            composer.skipToGroupEnd()
        }
    }
}

/**
 * The click of one speed entry: closes the dropdown and hands the speed to [onSelect] (as the
 * player's own speed menu does).
 */
class DropdownOptionClick(
    private val onSelect: kotlin.jvm.functions.Function1<Float, Unit>,
    private val speed: Float,
    private val expandedState: MutableState<in Boolean>,
) : () -> Unit {
    override fun invoke() {
        expandedState.value = false
        onSelect(speed)
    }
}
