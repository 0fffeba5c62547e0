/*
 * Renders one row of a wheel-style picker inside a lazy list. It maps the list index to an item,
 * reads the row's position from the list's layout info, and derives a 0..1 closeness to the
 * viewport centre that drives scale, alpha and tilt. When the row's centre comes within half of
 * snapThreshold of the centre, the row writes its position into the shared selectedIndex and fires
 * a short vibration once per change. Without wrap, indices outside the real range render as blank
 * rows of the same height.
 */
package ai.eltano.ui.component

import android.content.Context
import android.os.VibrationEffect
import android.os.VibratorManager
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import kotlin.math.abs

/**
 * 单个选择器项渲染：带缩放/透明度曲线 + 选中时触发震动。
 */
@Composable
fun <T> VibratingPickerItem(
    index: Int,
    items: List<T>,
    wrapAround: Boolean,
    firstIndex: Int,
    itemCount: Int,
    wrapOffset: Int,
    selectedIndex: MutableState<Int>,
    layoutState: State<LazyListLayoutInfo>,
    viewportCenter: Float,
    snapThreshold: Float,
    itemSize: Dp,
    context: android.content.Context,
    itemContent: @Composable (T) -> Unit
) {
    // Without wrap, only indices in [firstIndex, firstIndex + itemCount) are real items. With
    // wrap, the double modulo keeps negative differences positive: index 2, wrapOffset 5 and
    // itemCount 4 give ((-3 % 4) + 4) % 4 = 1.
    if (wrapAround || index >= firstIndex && index < firstIndex + itemCount) {
        // 循环模式下把列表下标折回到 items 范围内
        val selectedPosition = if (wrapAround) {
            ((index - wrapOffset) % itemCount + itemCount) % itemCount
        } else {
            index - firstIndex
        }

        // This is null when the row is not among the visible items; the row then keeps ratio 1 and
        // cannot become selected. Reading layoutState here ties this composable to scroll changes.
        val itemInfo = layoutState.value.visibleItemsInfo.find { it.index == index }
        var scaleRatio = 1f

        if (itemInfo != null) {
            val itemCenter = itemInfo.offset + itemInfo.size / 2
            // Closeness falls linearly from 1 at the centre to 0 at the top edge, or at twice the
            // centre distance below it. With viewportCenter 300, a row centred at 150 or 450 gets
            // 0.5.
            scaleRatio = if (itemCenter < viewportCenter) {
                (itemCenter / viewportCenter).coerceIn(0f, 1f)
            } else {
                (1f - (itemCenter - viewportCenter) / viewportCenter).coerceIn(0f, 1f)
            }

            if (abs(itemCenter - viewportCenter) < snapThreshold / 2) {
                // Comparing first means the state write and the vibration happen only when the
                // selection changes, not on every recomposition while the row stays in the snap
                // zone.
                if (selectedIndex.value != selectedPosition) {
                    selectedIndex.value = selectedPosition

                    // If the vibrator lookup throws, it falls back to null, so the selection still
                    // updates without haptics.
                    val vibrator = try {
                        val vm = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                        vm?.defaultVibrator
                    } catch (_: Exception) {
                        null
                    }
                    if (vibrator != null) {
                        try {
                            vibrator.vibrate(
                                VibrationEffect.createOneShot(2, VibrationEffect.DEFAULT_AMPLITUDE)
                            )
                        } catch (e: Exception) {
                            ts.c_2.a.d(e, "震动执行失败")
                        }
                    }
                }
            }
        }

        Box(
            modifier = Modifier
                .graphicsLayer {
                    // At scaleRatio 0 the row is drawn at three-quarter size, 75% opaque and
                    // tilted -70°. At 1 it is full size, opaque and upright.
                    val scale = scaleRatio * 0.25f + 0.75f
                    scaleX = scale
                    scaleY = scale
                    alpha = scale
                    rotationZ = (1f - scaleRatio) * -70f
                }
                .fillMaxWidth()
                .height(itemSize),
            contentAlignment = Alignment.Center
        ) {
            // Draws nothing if the computed position falls outside items, for example when
            // itemCount is larger than items.size.
            if (selectedPosition >= 0 && selectedPosition < items.size) {
                itemContent(items[selectedPosition])
            }
        }
    } else {
        // A padding row with the same height keeps all row heights uniform, so the list geometry
        // matches that of real items.
        Box(modifier = Modifier.height(itemSize))
    }
}
