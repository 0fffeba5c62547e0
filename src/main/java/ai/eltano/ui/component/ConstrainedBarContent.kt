/*
 * Stacks three boxes inside a BoxWithConstraints to build a slider-style bar: a full-width track,
 * a fill whose width is the progress fraction of the parent, and a circular thumb moved right by
 * the same fraction. The boxes are drawn in call order, so the fill covers the track and the thumb
 * sits on top of both. The maxWidth from the constraints scope sets how far the thumb can travel.
 */
package ai.eltano.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 进度条内容：底轨、按进度填充的前景条，以及随进度在可用宽度内移动的圆形滑块。
 */
@Composable
fun BoxWithConstraintsScope.ConstrainedBarContent(
    barHeight: Dp,
    barShape: Shape,
    trackColor: Color,
    progress: Float,
    progressColor: Color,
    thumbSize: Dp,
    showThumbShadow: Boolean,
    thumbColor: Color,
    thumbBorderColor: Color
) {
    // ── 轨道底板 ──
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(barHeight)
            .clip(barShape)
            .background(trackColor)
    )

    // ── 进度填充 ──
    Box(
        modifier = Modifier
            .fillMaxWidth(progress)
            .height(barHeight)
            .clip(barShape)
            .background(progressColor)
    )

    // ── 滑块：偏移量限制在 [0, maxWidth - thumbSize] 内 ──
    val thumbOffset = (maxWidth - thumbSize).coerceAtLeast(0.dp) * progress
    // The offset scales only the free travel, not the full width, so the thumb's right edge meets
    // the bar's end at progress 1: with maxWidth 300.dp and thumbSize 24.dp, progress 0.5 gives
    // 138.dp. If the thumb is wider than the bar, the travel is coerced to 0.dp and the thumb
    // stays at the left edge.
    Box(
        modifier = Modifier
            .offset(x = thumbOffset)
            .size(thumbSize)
            .shadow(if (showThumbShadow) 8.dp else 0.dp, CircleShape)
            .background(thumbColor, CircleShape)
            .border(2.dp, thumbBorderColor, CircleShape)
    )
}
