/*
 * Full-screen and anchored guide tips, drawn with Compose. showMeetingsMarkTip covers the screen
 * with a half-transparent scrim that swallows taps. Its centred column holds a message and a
 * button whose content is the canvas icon in arrowContent. showAnchoredTip places a black bubble
 * over an anchor rectangle, and TipPositionFunction (mode 0) computes that offset during layout.
 * If the caller passes a delay, the bubble also calls its own dismiss callback once that delay has
 * passed.
 */
package ai.eltano.async

import ai.eltano.R
import ai.eltano.ui.main.composable.BubbleShape
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.delay
import androidx.compose.foundation.layout.Box as TipContainer

/**
 * 引导提示：全屏遮罩提示，以及定位在锚点区域上方的气泡提示。
 */
object GuideTipDialog {

    /**
     * Passed as the IconButton content, so the icon keeps the button's own touch target while
     * drawing at 16dp.
     */
    private val closeButtonContent: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "关闭",
            modifier = Modifier.size(16.dp),
            tint = Color.White,
        )
    }

    /** 中心实心圆点 + 双外环 + 四向箭头 */
    private val arrowContent: @Composable RowScope.() -> Unit = {
        Canvas(modifier = Modifier.size(28.dp)) {
            // Every mark is placed relative to the canvas centre, which is 14dp from each edge of
            // the 28dp canvas.
            val cx = size.width / 2f
            val cy = size.height / 2f
            // 中心实心白点
            drawCircle(Color.White, radius = 3.5.dp.toPx(), center = Offset(cx, cy))
            // 双外环
            val ringR = 7.dp.toPx()
            // The outer ring has a radius of 10dp and a stroke of about 1.05dp, so it still fits
            // inside the 14dp half-width.
            val strokeW = 1.5.dp.toPx()
            drawCircle(Color.White.copy(alpha = 0.9f), ringR, center = Offset(cx, cy), style = Stroke(width = strokeW))
            drawCircle(Color.White.copy(alpha = 0.6f), ringR + 3.dp.toPx(), center = Offset(cx, cy), style = Stroke(width = strokeW * 0.7f))
            // 箭头
            val arrowLen = 5.dp.toPx()
            // At 45 degrees cos and sin are equal, so dx == dy ≈ 3.54dp for a 5dp shaft. The four
            // shafts therefore run along the diagonals: (dx,dy) down-right, (-dx,-dy) up-left,
            // (-dy,dx) down-left and (dy,-dx) up-right, because screen y grows downward.
            val angleDeg = 45
            val rad = Math.toRadians(angleDeg.toDouble())
            val dx = (arrowLen * cos(rad)).toFloat()
            val dy = (arrowLen * sin(rad)).toFloat()
            val headLen = 2.dp.toPx()
            // 右箭头
            drawLine(Color.White.copy(alpha = 0.7f), Offset(cx, cy), Offset(cx + dx, cy + dy), strokeWidth = 1.2.dp.toPx(), cap = StrokeCap.Round)
            // The head strokes use fixed offsets from the shaft tip rather than rotated ones, so
            // each arrow's head is worked out by hand from its own signs.
            drawLine(Color.White, Offset(cx + dx, cy + dy), Offset(cx + dx - headLen * 0.6f, cy + dy - headLen), strokeWidth = 1.2.dp.toPx(), cap = StrokeCap.Round)
            drawLine(Color.White, Offset(cx + dx, cy + dy), Offset(cx + dx + headLen * 0.3f, cy + dy - headLen * 0.8f), strokeWidth = 1.2.dp.toPx(), cap = StrokeCap.Round)
            // 左箭头（旋转 180°）
            drawLine(Color.White.copy(alpha = 0.7f), Offset(cx, cy), Offset(cx - dx, cy - dy), strokeWidth = 1.2.dp.toPx(), cap = StrokeCap.Round)
            drawLine(Color.White, Offset(cx - dx, cy - dy), Offset(cx - dx + headLen * 0.6f, cy - dy + headLen), strokeWidth = 1.2.dp.toPx(), cap = StrokeCap.Round)
            drawLine(Color.White, Offset(cx - dx, cy - dy), Offset(cx - dx - headLen * 0.3f, cy - dy + headLen * 0.8f), strokeWidth = 1.2.dp.toPx(), cap = StrokeCap.Round)
            // 上箭头（顺时针 90°）
            drawLine(Color.White.copy(alpha = 0.7f), Offset(cx, cy), Offset(cx - dy, cy + dx), strokeWidth = 1.2.dp.toPx(), cap = StrokeCap.Round)
            drawLine(Color.White, Offset(cx - dy, cy + dx), Offset(cx - dy + headLen * 0.6f, cy + dx - headLen), strokeWidth = 1.2.dp.toPx(), cap = StrokeCap.Round)
            drawLine(Color.White, Offset(cx - dy, cy + dx), Offset(cx - dy - headLen * 0.3f, cy + dx - headLen * 0.8f), strokeWidth = 1.2.dp.toPx(), cap = StrokeCap.Round)
            // 下箭头（逆时针 90°）
            drawLine(Color.White.copy(alpha = 0.7f), Offset(cx, cy), Offset(cx + dy, cy - dx), strokeWidth = 1.2.dp.toPx(), cap = StrokeCap.Round)
            drawLine(Color.White, Offset(cx + dy, cy - dx), Offset(cx + dy + headLen * 0.6f, cy - dx - headLen), strokeWidth = 1.2.dp.toPx(), cap = StrokeCap.Round)
            drawLine(Color.White, Offset(cx + dy, cy - dx), Offset(cx + dy - headLen * 0.3f, cy - dx - headLen * 0.8f), strokeWidth = 1.2.dp.toPx(), cap = StrokeCap.Round)
        }
    }

    /**
     * Both the close icon and the main button call onDismiss, while any other tap on the scrim
     * does nothing.
     */
    @Composable
    fun showMeetingsMarkTip(
        onDismiss: () -> Unit,
    ) {
        // An indication of null together with an empty onClick lets the scrim consume touches
        // without a ripple, so content underneath cannot be reached while the tip is shown.
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.5f), RectangleShape)
                // 遮罩拦截点击，不向下层传递
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {},
                ),
            contentAlignment = Alignment.Center,
        ) {
            // Padding is applied before statusBarsPadding, so the button sits 16dp in from the
            // corner and is then pushed below the status bar inset.
            IconButton(
                onClick = onDismiss,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(16.dp)
                    .statusBarsPadding(),
                content = closeButtonContent,
            )
            Column(
                modifier = Modifier.padding(horizontal = 40.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.guide_home_meetings_mark_tips),
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(24.dp))
                // RoundedCornerShape(26) is a percentage of the button's size, and the button
                // takes 60% of the column width, which is already inset 40dp on each side.
                Button(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth(0.6f),
                    shape = RoundedCornerShape(26),
                    content = arrowContent,
                )
            }
        }
    }

    /**
     * arrowDirection is used as a delay in milliseconds. When it is null, the tip stays until the
     * caller removes it.
     */
    @Composable
    fun showAnchoredTip(
        text: String,
        anchorBounds: Rect,
        arrowDirection: Long? = null,
        onDismiss: () -> Unit,
    ) {
        val density = LocalDensity.current

        if (arrowDirection != null) {
            // Keyed on Unit, the effect starts once per entry into composition. Later changes to
            // arrowDirection or onDismiss do not restart it, and the first onDismiss is the one
            // invoked.
            LaunchedEffect(Unit) {
                delay(arrowDirection)
                onDismiss()
            }
        }

        // The anchor coordinates are in pixels, and TipPositionFunction subtracts pixel values
        // from them.
        val anchorX = anchorBounds.center.x
        val anchorTop = anchorBounds.top
        val bubbleShape = BubbleShape(12f, 20f, 10f)

        Box {
            // 气泡水平居中于锚点，位于锚点顶部上方
            @Suppress("UNCHECKED_CAST")
            val tipOffset = remember(anchorX, anchorTop) {
                // Mode 0 centres a 200dp bubble on anchorX and lifts it 80dp above anchorTop. For
                // example, at density 2 with anchorX 300 and anchorTop 500, it gives x = 300 − 200
                // = 100 and y = 500 − 160 = 340. Remembering it keyed on both values creates a new
                // function only when the anchor moves.
                TipPositionFunction(anchorX, anchorTop, 0)
            } as Density.() -> IntOffset

            // The offset lambda is evaluated in the placement phase, with the Density as its
            // receiver. It is added to the position that TopCenter alignment gives the container.
            TipContainer(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .offset(tipOffset),
            ) {
                Text(
                    text = text,
                    color = Color.White,
                    modifier = Modifier.background(Color.Black, bubbleShape),
                )
            }
        }
    }
}
