package app.zenvovio

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/**
 * Shapes of the todo card (TodoItemCard): the card itself, as round as the swipe frame that clips it
 * (TaskListKt.swipeActionRows, 20 dp), and its image thumbnails, as round as the corner radius the
 * card hands to the thumbnail image (12).
 */
object CardShapes {
    @JvmField
    val card = RoundedCornerShape(20.dp)

    @JvmField
    val image = RoundedCornerShape(12.dp)
}
