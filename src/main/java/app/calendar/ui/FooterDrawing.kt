package app.calendar.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * The two drawings of CalendarFooter.FooterContent (the calendar's accent marker), in its accent
 * colour: kind 7 a dot filling the canvas (radius half the smaller side, centred); kind 8 a
 * horizontal line through the vertical centre, as thick as the canvas is high.
 */
class FooterDrawing(private val kind: Int) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val color = Color(CalendarFooter.headerColor.toULong())
        when (kind) {
            7 -> scope.drawCircle(color, radius = scope.size.minDimension / 2f)
            else -> {
                val centerY = scope.size.height / 2f
                scope.drawLine(color, Offset(0f, centerY), Offset(scope.size.width, centerY), strokeWidth = scope.size.height)
            }
        }
    }
}
