/*
 * Draws single-line text filled with a moving horizontal colour gradient. An infinite transition
 * supplies a 0 to 1 position every four seconds, and the width captured after layout scales it
 * into the gradient's start and end offsets. The brush is rebuilt whenever either value changes,
 * and a static gradient is used until a width is known.
 */
@file:JvmName("GradientTextKt")

package ai.eltano.ui.component

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

val gradientColor1 = Color(0xFFFFB547)
val gradientColor2 = Color(0xFFD57AFF)
val gradientColor3 = Color(0xFF3C48FF)

@Composable
fun GradientText(text: String, modifier: Modifier = Modifier) {
    // Holds the text's laid-out width in pixels, despite its name; it stays zero until the first
    // layout.
    val _lastPosition = remember { mutableFloatStateOf(0F) }
    val infiniteTransition = rememberInfiniteTransition()

    val _position =
        infiniteTransition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec =
                infiniteRepeatable(animation = tween(durationMillis = 4000, easing = LinearEasing))
        )

    // Starts and ends on the same colour so that repeated tiles join without a hard edge.
    val colorList = remember {
        listOf(
            gradientColor1,
            gradientColor2,
            gradientColor3,
            gradientColor2,
            gradientColor1
        )
    }

    // Keyed on both values, so the brush is recomputed on every animation frame and after any
    // width change.
    val brush =
        remember(_position.value, _lastPosition.floatValue) {
            if (_lastPosition.floatValue > 0) {
                val startX = _position.value * _lastPosition.floatValue
                val endX = _lastPosition.floatValue
                // With width 200 and position 0.25, start is -100 and end is 100; one cycle moves
                // the span from -200..0 to 200..400, two widths in all.
                val actualProgress = startX * 2 - endX
                val endXActual = _position.value * _lastPosition.floatValue * 2
                // A gradient one text-width wide, sliding across and repeating beyond its ends
                Brush.linearGradient(
                    colors = colorList,
                    start = Offset(actualProgress, 0F),
                    end = Offset(endXActual, 0F),
                    tileMode = TileMode.Repeated
                )
            } else {
                Brush.linearGradient(colors = colorList)
            }
        }

    // The width written here changes the brush key, which triggers the switch from the static
    // gradient.
    Text(
        text = text,
        modifier =
            modifier.then(
                Modifier.onGloballyPositioned { coordinates ->
                    _lastPosition.floatValue = coordinates.size.width.toFloat()
                }
            ),
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        softWrap = false,
        maxLines = 1,
        style = LocalTextStyle.current.copy(brush = brush)
    )
}
