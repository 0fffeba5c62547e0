/*
 * Draws a circular progress ring into a DrawScope: a full 360° track arc first, then a progress
 * arc over it, both starting at 12 o'clock with round caps. The instance is itself a (DrawScope)
 * -> Unit, so it can be handed straight to a canvas as its draw lambda. Progress is read from the
 * State on every draw, not when the object is built.
 */
package ai.eltano.ui.component

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp

/**
 * 圆环进度绘制：先画完整底环，再从 12 点方向按进度画前景弧。
 */
class ArcProgressDrawer(
    private val strokeWidth: Dp,
    private val trackColor: Color,
    private val progressColor: Color,
    private val progress: State<Float>
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = scope.canvasBody()

    private fun DrawScope.canvasBody() {
        val strokePx = strokeWidth.toPx()
        val stroke = Stroke(width = strokePx, cap = StrokeCap.Round)
        // A stroke is centred on its path, so the oval is inset by half the stroke on each side:
        // with strokePx 8 it starts at (4, 4) and is 8 px smaller in both dimensions, which keeps
        // the outer edge on the canvas.
        val topLeft = Offset(strokePx / 2, strokePx / 2)
        val drawSize = Size(size.width - strokePx, size.height - strokePx)
        drawArc(color = trackColor, startAngle = -90f, sweepAngle = 360f, useCenter = false,
            topLeft = topLeft, size = drawSize, style = stroke)
        // Progress is a fraction of the full turn: 0.25 sweeps 90° clockwise from 12 o'clock and
        // ends at 3 o'clock.
        val sweep = progress.value * 360f
        drawArc(color = progressColor, startAngle = -90f, sweepAngle = sweep, useCenter = false,
            topLeft = topLeft, size = drawSize, style = stroke)
    }
}
