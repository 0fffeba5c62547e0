// Bridges for Java stub hosts: material3 composables whose JVM names are mangled (value-class
// parameters), so Java can't call them. Each bridge is @NonRestartableComposable: it adds no group,
// so the composition stays as the minified call made it. `mask` is the caller's default-argument mask
// (bits numbered by the real function's parameter positions): a set bit takes the real default.
// Colors, TextUnits travel as packed longs, Dp as floats.
package composejoin

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
object M3 {
    private fun bit(mask: Int, i: Int) = (mask shr i) and 1 != 0

    internal fun unit(v: Long): TextUnit {
        val value = Float.fromBits((v and 0xFFFFFFFFL).toInt())
        return when (v and (0xFFL shl 32)) {
            1L shl 32 -> value.sp
            2L shl 32 -> value.em
            else -> TextUnit.Unspecified
        }
    }

    private fun overflow(v: Int): TextOverflow = when (v) {
        2 -> TextOverflow.Ellipsis
        3 -> TextOverflow.Visible
        4 -> TextOverflow.StartEllipsis
        5 -> TextOverflow.MiddleEllipsis
        else -> TextOverflow.Clip
    }

    private fun strokeCap(v: Int): StrokeCap = when (v) {
        1 -> StrokeCap.Round
        2 -> StrokeCap.Square
        else -> StrokeCap.Butt
    }

    /**
     * material3 Text(text, modifier, color, autoSize = null, fontSize, fontStyle, fontWeight, fontFamily = null,
     * letterSpacing, textDecoration, textAlign, lineHeight, overflow, softWrap, maxLines, minLines, onTextLayout, style).
     */
    @JvmStatic
    @JvmName("text")
    @Composable
    @NonRestartableComposable
    fun text(
        text: String, modifier: Modifier?, color: Long, fontSize: Long, fontStyle: FontStyle?, fontWeight: FontWeight?,
        letterSpacing: Long, textDecoration: TextDecoration?, textAlign: TextAlign?, lineHeight: Long, overflow: Int,
        softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: ((TextLayoutResult) -> Unit)?, style: TextStyle?,
        mask: Int
    ) {
        // Composable reads stay outside the conditionals, so the bridge adds no group.
        val defaultStyle = LocalTextStyle.current
        // Unlike material3 Text, which accepts a font family and an auto-size setting, this bridge
        // always passes null for both, so callers cannot set either one. Every other parameter
        // falls back to Text's own default when its mask bit is set.
        Text(
            text = text,
            modifier = if (bit(mask, 1) || modifier == null) Modifier else modifier,
            color = if (bit(mask, 2)) Color.Unspecified else Color(color.toULong()),
            autoSize = null,
            fontSize = if (bit(mask, 4)) TextUnit.Unspecified else unit(fontSize),
            fontStyle = if (bit(mask, 5)) null else fontStyle,
            fontWeight = if (bit(mask, 6)) null else fontWeight,
            fontFamily = null,
            letterSpacing = if (bit(mask, 8)) TextUnit.Unspecified else unit(letterSpacing),
            textDecoration = if (bit(mask, 9)) null else textDecoration,
            textAlign = if (bit(mask, 10) || textAlign == null) TextAlign.Unspecified else textAlign,
            lineHeight = if (bit(mask, 11)) TextUnit.Unspecified else unit(lineHeight),
            overflow = if (bit(mask, 12)) TextOverflow.Clip else overflow(overflow),
            softWrap = if (bit(mask, 13)) true else softWrap,
            maxLines = if (bit(mask, 14)) Int.MAX_VALUE else maxLines,
            minLines = if (bit(mask, 15)) 1 else minLines,
            onTextLayout = if (bit(mask, 16)) null else onTextLayout,
            style = if (bit(mask, 17) || style == null) defaultStyle else style
        )
    }

    /** material3 Icon(painter, contentDescription, modifier, tint). */
    @JvmStatic
    @Composable
    @NonRestartableComposable
    fun icon(painter: Painter, contentDescription: String?, modifier: Modifier?, tint: Long, mask: Int) {
        val defaultTint = LocalContentColor.current
        Icon(
            painter, contentDescription,
            if (bit(mask, 2) || modifier == null) Modifier else modifier,
            if (bit(mask, 3)) defaultTint else Color(tint.toULong())
        )
    }

    /** material3 Icon(imageVector, contentDescription, modifier, tint). */
    @JvmStatic
    @Composable
    @NonRestartableComposable
    fun icon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier?, tint: Long, mask: Int) {
        val defaultTint = LocalContentColor.current
        Icon(
            imageVector, contentDescription,
            if (bit(mask, 2) || modifier == null) Modifier else modifier,
            if (bit(mask, 3)) defaultTint else Color(tint.toULong())
        )
    }

    /** material3 CircularProgressIndicator(modifier, color, strokeWidth, trackColor, strokeCap, gapSize) (indeterminate). */
    @JvmStatic
    @Composable
    @NonRestartableComposable
    fun circularProgress(modifier: Modifier?, color: Long, strokeWidth: Float, trackColor: Long, strokeCap: Int, gapSize: Float, mask: Int) {
        val defaultColor = ProgressIndicatorDefaults.circularColor
        val defaultTrackColor = ProgressIndicatorDefaults.circularIndeterminateTrackColor
        CircularProgressIndicator(
            modifier = if (bit(mask, 0) || modifier == null) Modifier else modifier,
            color = if (bit(mask, 1)) defaultColor else Color(color.toULong()),
            strokeWidth = if (bit(mask, 2)) ProgressIndicatorDefaults.CircularStrokeWidth else Dp(strokeWidth),
            trackColor = if (bit(mask, 3)) defaultTrackColor else Color(trackColor.toULong()),
            strokeCap = if (bit(mask, 4)) ProgressIndicatorDefaults.CircularIndeterminateStrokeCap else strokeCap(strokeCap),
            gapSize = if (bit(mask, 5)) ProgressIndicatorDefaults.CircularIndicatorTrackGapSize else Dp(gapSize)
        )
    }
}
