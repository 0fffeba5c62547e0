// Stands for androidx.compose.ui.graphics.vector.ImageVector.Builder under the first commit's name (the
// material-icons lazy getters R8 inlined into app lambdas): the constructor (name, defaultWidth,
// defaultHeight, viewportWidth, viewportHeight, tintColor, tintBlendMode, autoMirror, $default mask),
// a(builder, pathData, fill, stroke, fillAlpha, cap, join, miter) = materialPath's addPath, b() = build().
package vector

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp

class VectorBuilder(
    name: String,
    defaultWidth: Float,
    defaultHeight: Float,
    viewportWidth: Float,
    viewportHeight: Float,
    tintColor: Long,
    @Suppress("UNUSED_PARAMETER") tintBlendMode: Int,
    autoMirror: Boolean,
    mask: Int,
) {
    @JvmField
    val builder: ImageVector.Builder =
        if (mask and 32 != 0) ImageVector.Builder(name, defaultWidth.dp, defaultHeight.dp, viewportWidth, viewportHeight, autoMirror = autoMirror)
        else ImageVector.Builder(name, defaultWidth.dp, defaultHeight.dp, viewportWidth, viewportHeight, Color(tintColor.toULong()), autoMirror = autoMirror)

    /** build(). */
    fun b(): ImageVector = builder.build()

    companion object {
        /** addPath(pathData, NonZero, "", fill, 1f, stroke, strokeAlpha, 1f, Butt/Round/Square, Miter/Round/Bevel, miter). */
        @JvmStatic
        fun a(builder: VectorBuilder, pathData: List<PathNode>, fill: graphics.SolidColorBrush?, stroke: graphics.SolidColorBrush?,
              strokeAlpha: Float, cap: Int, join: Int, miter: Float) {
            builder.builder.addPath(
                pathData = pathData,
                pathFillType = PathFillType.NonZero,
                fill = fill?.brush as Brush?,
                fillAlpha = 1f,
                stroke = stroke?.brush,
                strokeAlpha = strokeAlpha,
                strokeLineWidth = 1f,
                strokeLineCap = when (cap) { 1 -> StrokeCap.Round; 2 -> StrokeCap.Square; else -> StrokeCap.Butt },
                strokeLineJoin = when (join) { 1 -> StrokeJoin.Round; 2 -> StrokeJoin.Bevel; else -> StrokeJoin.Miter },
                strokeLineMiter = miter,
            )
        }
    }
}
