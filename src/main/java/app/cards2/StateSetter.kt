/*
 * Acts as a single-argument callback whose behavior is fixed by kind at construction, with state
 * as its only storage. Most kinds cast the incoming value and write it, or something derived from
 * it, into state. Kinds 2 and 3 instead treat state as holding a function and call it, and kinds 7
 * and 17 only read it. Kinds 3 and 7 return a computed value, and every other path returns Unit.
 * The `as T` casts are unchecked, so a kind paired with a state of the wrong type is not caught at
 * the write.
 */
package app.cards2

import androidx.compose.ui.text.TextLayoutResult as s0_2
import androidx.compose.runtime.MutableState
import timber.log.Timber
import androidx.compose.ui.layout.LayoutCoordinates as d0_2
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.unit.toSize
import androidx.compose.material3.SheetValue

/**
 * 按 [kind] 分派的单参数回调，多数分支把收到的值写入 [state]。
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
class StateSetter<T : Any>(
    private val state: androidx.compose.runtime.MutableState<T>,
    private val kind: Int,
) : (Any) -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any): Any {
        when (kind) {
            0 -> {
                val text = value as String
                state.value = text as T
            }
            1 -> {
                val textLayoutResult = value as s0_2
                // More than one line sets true, written only if state is not already true; one
                // line or fewer sets false. For example, 3 lines give true and 1 gives false.
                val panning = textLayoutResult.multiParagraph.lineCount > 1
                if (panning) {
                    if ((state.value as Boolean).not()) state.value = true as T
                } else {
                    state.value = false as T
                }
            }
            2 -> {
                val zoom = value as Float
                (state.value as (Float) -> Unit).invoke(zoom)
            }
            3 -> {
                val zoom = value as Float
                return ((state.value as (Float) -> Number).invoke(zoom)).toFloat()
            }
            4 -> {
                val newValue = value as String
                // Input over 500 characters is dropped and state keeps its old text; 500 is
                // accepted, 501 is not.
                if (newValue.length <= 500) state.value = newValue as T
            }
            5 -> {
                val isFocused = value as Boolean
                state.value = isFocused as T
            }
            6 -> {
                val focusState = value as androidx.compose.ui.focus.FocusState
                state.value = focusState.isFocused as T
            }
            7 -> {
                val value = value as SheetValue
                // Returns false only for Hidden while state is false. Hidden with false gives
                // false, Hidden with true gives true, and any other value gives true.
                return (value != SheetValue.Hidden || (state.value as Boolean))
            }
            8 -> {
                val size = value as androidx.compose.ui.unit.IntSize
                state.value = androidx.compose.ui.unit.IntSize(size.width, size.height) as T
            }
            9 -> {
                val coords = value as d0_2
                // 高 32 位为 x，低 32 位为 y
                val position = coords.localToWindow(androidx.compose.ui.geometry.Offset.Zero).packedValue
                // Both halves hold Float bits and are decoded with Float.fromBits; the resulting
                // Rect has the same bounds as the one built in kind 11.
                val y = (position and 0xFFFFFFFFL).toInt()
                val x = (position shr 32).toInt()
                state.value = androidx.compose.ui.geometry.Rect(
                    Float.fromBits(x),
                    Float.fromBits(y),
                    Float.fromBits(x) + coords.size.width,
                    Float.fromBits(y) + coords.size.height,
                ) as T
            }
            10 -> {
                val permissions = value as Map<String, Boolean>
                val allGranted = permissions.isNotEmpty() && permissions.entries.all { it.value }
                // The state changes only on a denial; an empty map (a dismissed request) is one.
                if (!allGranted) {
                    Timber.w("定位权限被拒绝")
                    // Only true is written here; nothing in this setter sets it back to false.
                    state.value = true as T
                }
            }
            11 -> {
                val coordinates = value as d0_2
                state.value = androidx.compose.ui.geometry.Rect(coordinates.localToWindow(androidx.compose.ui.geometry.Offset.Zero), coordinates.size.toSize()) as T
            }
            12 -> {
                val layoutCoordinates = value as d0_2
                state.value = layoutCoordinates.size as T
            }
            13 -> {
                state.value = value as String as T
            }
            14 -> {
                state.value = value as String as T
            }
            15 -> {
                state.value = value as String as T
            }
            16 -> {
                state.value = value as String as T
            }
            17 -> {
                val entry = value as SemanticsPropertyReceiver
                // Blank text such as "  " sets no error.
                if ((state.value as String).isNotBlank()) entry.set(androidx.compose.ui.semantics.SemanticsProperties.Error, state.value as String)
            }
            else -> {
                // Any other kind stores the LayoutCoordinates itself.
                state.value = value as d0_2 as T
            }
        }
        return Unit
    }
}
