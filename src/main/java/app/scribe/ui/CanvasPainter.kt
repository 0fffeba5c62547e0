/*
 * Paints a progress indicator into a Compose DrawScope, chosen by mode. Modes 0, 1 and 2 draw a
 * rounded outline with a small cap on its right end, plus a fill bar whose width follows percent.
 * Every other mode draws a round-capped linear track through drawTrack, mirrored in right-to-left
 * layouts. The class is itself a DrawScope function, so an instance can be passed straight to a
 * draw call, and the two-argument constructor fixes mode 3.
 */
package app.scribe.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.StrokeCap

class CanvasPainter(
    private val percent: Int,
    private val mode: Int,
    private val color: Long,
) : (DrawScope) -> Unit {
    constructor(color: Long, percent: Int) : this(percent, 3, color)

    override fun invoke(c: DrawScope) {
        when (mode) {
            0, 1, 2 -> {
                // Shapes are laid out on a 36 by 17 unit grid stretched to the canvas, so a 360 by
                // 170 px canvas gives sx = sy = 10.
                val sx = c.size.width / 36f
                val sy = c.size.height / 17f
                c.drawRoundRect(
                    color = Color(0xFFB3B3B3).copy(alpha = 0.4f),
                    topLeft = Offset(0.65f * sx, 0.65f * sy),
                    size = Size(31.7f * sx, 15.7f * sy),
                    cornerRadius = CornerRadius(5.35f * sx, 5.35f * sy),
                    style = Stroke(width = 1.3f * sx),
                )
                // The cap spans x 34 to 35.7 and y 6 to 11 and is closed by two curves bulging to
                // the right.
                val body = Path().apply {
                    moveTo(34f * sx, 6f * sy); lineTo(34f * sx, 11f * sy)
                    cubicTo(35.0301f * sx, 10.5765f * sy, 35.7f * sx, 9.59142f * sy, 35.7f * sx, 8.5f * sy)
                    cubicTo(35.7f * sx, 7.40858f * sy, 35.0301f * sx, 6.42347f * sy, 34f * sx, 6f * sy)
                    close()
                }
                c.drawPath(body, Color(0xFFB3B3B3).copy(alpha = 0.4f))
                // Percent is clamped to 0..100 and scales 27 grid units, so 50 on sx = 10 gives
                // 135 px and 150 gives 270 px.
                val fill = (percent / 100f).coerceIn(0f, 1f) * 27f * sx
                if (fill > 0f) c.drawRoundRect(
                    color = Color(color.toULong()),
                    topLeft = Offset(3f * sx, 3f * sy), size = Size(fill, 11f * sy),
                    cornerRadius = CornerRadius(3f * sx, 3f * sy),
                )
            }
            else -> {
                val thickness = minOf(with(c) { 4.dp.toPx() }, c.size.height) // material3's linear indicator height
                val limit = with(c) { 4.dp.toPx() } // material3's track stop indicator size
                val half = (c.size.height - thickness) / 2
                // The inset is the vertical slack around the line, but never more than 4 dp.
                val inset = if (half > limit) limit else half
                if (c.layoutDirection == LayoutDirection.Rtl) {
                    // mirror horizontally for right-to-left layouts
                    c.scale(-1f, 1f, c.center) {
                        drawTrack(this, percent, Color(color.toULong()), thickness, inset)
                    }
                } else {
                    drawTrack(c, percent, Color(color.toULong()), thickness, inset)
                }
            }
        }
    }
}

/**
 * The progress track of mode 3: a round-capped line of [thickness] across the canvas, [inset] in
 * from each end, filled to [percent].
 */
private fun drawTrack(scope: DrawScope, percent: Int, color: Color, thickness: Float, inset: Float) {
    val y = scope.size.height / 2
    // Endpoints sit half a thickness inside the inset so the round caps end exactly at the inset.
    val start = inset + thickness / 2
    val full = scope.size.width - inset - thickness / 2
    if (full <= start) return
    // With start 10, full 110 and percent 25, end is 35.
    val end = start + (full - start) * (percent / 100f).coerceIn(0f, 1f)
    scope.drawLine(color.copy(alpha = 0.2f), Offset(start, y), Offset(full, y), strokeWidth = thickness, cap = StrokeCap.Round)
    // Skipped at zero so the round cap draws no dot at the start.
    if (percent > 0) scope.drawLine(color, Offset(start, y), Offset(end, y), strokeWidth = thickness, cap = StrokeCap.Round)
}
