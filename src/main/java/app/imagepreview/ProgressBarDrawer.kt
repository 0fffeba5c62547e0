/*
 * Draws a card's background and progress fill as a drawBehind callback. It first paints a
 * full-size rectangle in color. If showProgress is set, it then paints a rectangle from the left
 * edge whose width is the progress State's current value times the full width, so 0.25 over 400 px
 * fills 100 px. The value is read at draw time.
 */
package app.imagepreview

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill

class ProgressBarDrawer(
    val color: Color, val showProgress: Boolean, val progressColor: Color,
    val progressState: State<Float> ) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        // Background
        drawScope.drawRect(
            color = color,
            topLeft = Offset.Zero,
            size = drawScope.size, style = Fill

        )
        if (showProgress) {
            // Progress fill, a fraction of the full width
            val width = drawScope.size.width
            drawScope.drawRect(
                color = progressColor,
                topLeft = Offset.Zero,
                size = drawScope.size.copy(
                    width = progressState.value * width
                ), style = Fill

            )
        }
    }
}
