/*
 * Tracks a drag against a close target as an (Offset) -> Unit drag callback. Each call adds the
 * incoming offset to the stored drag position and tests the sum against the stored close bounds.
 * It keeps draggingOverClose in step with that test and vibrates once when the point enters the
 * area. Other code must set dragPosition and closeBounds beforehand, and this handler never writes
 * them. The tab only picks the label in the debug log, and every branch runs the same check.
 * isBoolState, defined at the end, is also used by the card tap handler.
 */
package app.cardlist

import ai.eltano.utils.UiUtils
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import state.SharedState

class DragCloseHandler(
    private val context: Context,
    private val dragPosition: MutableState<Offset>,
    private val closeBounds: MutableState<Rect>,
    private val draggingOverClose: MutableState<Boolean>,
    private val tab: Int
) : (Offset) -> Unit {
    override fun invoke(position: Offset) {
        // The stored position is read once, and the incoming position is treated as an offset from
        // it. For example, a stored (100, 400) plus (20, -30) is tested as (120, 370).
        val currentDragPos = dragPosition.value
        when (tab) {
            0 -> {
                val convertedPos = currentDragPos + position
                val closeBound = closeBounds.value
                // This value is read before the flag is updated and is used only in the log, so
                // the log shows the state left by the previous call.
                val isDragging = draggingOverClose.isBoolState()
                SharedState.DEFAULT_KEY.debug(
                    "onDrag Idea tab | position=$position global=$convertedPos closeRect=$closeBound isDraggingOverClose=$isDragging"
                )
                // Until both the close bounds and the stored position are non-zero, the flag is
                // left unchanged and there is no vibration.
                if (closeBound != Rect.Zero && dragPosition.value != Offset.Zero) {
                    // Compose's Rect.contains counts the left and top edges as inside and the
                    // right and bottom edges as outside.
                    val contained = closeBounds.value.contains(convertedPos)
                    // 刚拖入关闭区域时给出一次反馈
                    if (contained && !draggingOverClose.value) {
                        SharedState.DEFAULT_KEY.info("close")
                        UiUtils.vibrate(context, 4)
                    }
                    // The result is written on every call, not only on entry. The flag therefore
                    // clears as soon as the point leaves the area, and entering again vibrates
                    // again.
                    draggingOverClose.value = contained
                }
            }

            // Same steps as tab 0; only the log label differs.
            1 -> {
                val convertedPos = currentDragPos + position
                val closeBound = closeBounds.value
                val isDragging = draggingOverClose.isBoolState()
                SharedState.DEFAULT_KEY.debug(
                    "onDrag Listener tab | position=$position global=$convertedPos closeRect=$closeBound isDraggingOverClose=$isDragging"
                )
                if (closeBound != Rect.Zero && dragPosition.value != Offset.Zero) {
                    val contained = closeBounds.value.contains(convertedPos)
                    if (contained && !draggingOverClose.value) {
                        SharedState.DEFAULT_KEY.info("close")
                        UiUtils.vibrate(context, 4)
                    }
                    draggingOverClose.value = contained
                }
            }

            2 -> {
                val convertedPos = currentDragPos + position
                val closeBound = closeBounds.value
                val isDragging = draggingOverClose.isBoolState()
                SharedState.DEFAULT_KEY.debug(
                    "onDrag Tag tab | position=$position global=$convertedPos closeRect=$closeBound isDraggingOverClose=$isDragging"
                )
                if (closeBound != Rect.Zero && dragPosition.value != Offset.Zero) {
                    val contained = closeBounds.value.contains(convertedPos)
                    if (contained && !draggingOverClose.value) {
                        SharedState.DEFAULT_KEY.info("close")
                        UiUtils.vibrate(context, 4)
                    }
                    draggingOverClose.value = contained
                }
            }

            else -> {
                val convertedPos = currentDragPos + position
                val closeBound = closeBounds.value
                val isDragging = draggingOverClose.isBoolState()
                SharedState.DEFAULT_KEY.debug(
                    "onDrag Task tab | position=$position global=$convertedPos closeRect=$closeBound isDraggingOverClose=$isDragging"
                )
                if (closeBound != Rect.Zero && dragPosition.value != Offset.Zero) {
                    val contained = closeBounds.value.contains(convertedPos)
                    if (contained && !draggingOverClose.value) {
                        SharedState.DEFAULT_KEY.info("close")
                        UiUtils.vibrate(context, 4)
                    }
                    draggingOverClose.value = contained
                }
            }
        }
    }
}

/** The current value of a boolean state, read for the drag log. */
internal fun MutableState<Boolean>.isBoolState(): Boolean = value
