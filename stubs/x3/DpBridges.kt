// Bridges for Java stub hosts: Compose layout functions that take Dp (a value class) have mangled JVM
// names Java can't call, so these hand plain floats on to them. Not app code.
@file:JvmName("DpBridges")

package x3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable

/**
 * Takes each dp as a plain Float and wraps it in Dp; the other bridges here convert the same way.
 */
fun padding(m: Modifier, start: Float, top: Float, end: Float, bottom: Float): Modifier =
    m.padding(start = Dp(start), top = Dp(top), end = Dp(end), bottom = Dp(bottom))

fun padding(m: Modifier, horizontal: Float, vertical: Float): Modifier =
    m.padding(horizontal = Dp(horizontal), vertical = Dp(vertical))

fun padding(m: Modifier, all: Float): Modifier = m.padding(Dp(all))

fun offset(m: Modifier, x: Float, y: Float): Modifier = m.offset(x = Dp(x), y = Dp(y))

fun width(m: Modifier, w: Float): Modifier = m.width(Dp(w))

fun height(m: Modifier, h: Float): Modifier = m.height(Dp(h))

fun size(m: Modifier, s: Float): Modifier = m.size(Dp(s))
fun size(m: Modifier, w: Float, h: Float): Modifier = m.size(Dp(w), Dp(h))

fun heightIn(m: Modifier, min: Float, max: Float): Modifier = m.heightIn(min = Dp(min), max = Dp(max))

fun widthIn(m: Modifier, min: Float, max: Float): Modifier = m.widthIn(min = Dp(min), max = Dp(max))

fun sizeIn(m: Modifier, minW: Float, minH: Float, maxW: Float, maxH: Float): Modifier =
    m.sizeIn(minWidth = Dp(minW), minHeight = Dp(minH), maxWidth = Dp(maxW), maxHeight = Dp(maxH))

fun defaultMinSize(m: Modifier, minW: Float, minH: Float): Modifier =
    m.defaultMinSize(minWidth = Dp(minW), minHeight = Dp(minH))

fun absolutePadding(m: Modifier, left: Float, top: Float, right: Float, bottom: Float): Modifier =
    m.absolutePadding(left = Dp(left), top = Dp(top), right = Dp(right), bottom = Dp(bottom))

fun spacedBy(space: Float): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(Dp(space))

/**
 * Gives back the Dp's Float value rather than a Dp, unlike calculateStartPadding; endPadding below
 * does the same.
 */
fun startPadding(p: PaddingValues, dir: LayoutDirection): Float = p.calculateStartPadding(dir).value

fun endPadding(p: PaddingValues, dir: LayoutDirection): Float = p.calculateEndPadding(dir).value

fun paddingValues(start: Float, top: Float, end: Float, bottom: Float): PaddingValues =
    PaddingValues(start = Dp(start), top = Dp(top), end = Dp(end), bottom = Dp(bottom))

fun paddingValues(horizontal: Float, vertical: Float): PaddingValues =
    PaddingValues(horizontal = Dp(horizontal), vertical = Dp(vertical))

fun paddingValues(all: Float): PaddingValues = PaddingValues(Dp(all))

/**
 * Takes the color as its packed Long, as border, borderStroke and the color helpers below do.
 */
fun background(m: Modifier, color: Long, shape: androidx.compose.ui.graphics.Shape): Modifier =
    m.background(androidx.compose.ui.graphics.Color(color.toULong()), shape)

fun background(m: Modifier, brush: androidx.compose.ui.graphics.Brush, shape: androidx.compose.ui.graphics.Shape, alpha: Float): Modifier =
    m.background(brush, shape, alpha)

fun border(m: Modifier, width: Float, color: Long, shape: androidx.compose.ui.graphics.Shape): Modifier =
    m.border(Dp(width), androidx.compose.ui.graphics.Color(color.toULong()), shape)

fun borderStroke(width: Float, color: Long): androidx.compose.foundation.BorderStroke =
    androidx.compose.foundation.BorderStroke(Dp(width), androidx.compose.ui.graphics.Color(color.toULong()))

fun roundedCornerShape(size: Float): androidx.compose.foundation.shape.RoundedCornerShape =
    androidx.compose.foundation.shape.RoundedCornerShape(Dp(size))

fun roundedCornerShape(topStart: Float, topEnd: Float, bottomEnd: Float, bottomStart: Float): androidx.compose.foundation.shape.RoundedCornerShape =
    androidx.compose.foundation.shape.RoundedCornerShape(Dp(topStart), Dp(topEnd), Dp(bottomEnd), Dp(bottomStart))

fun clickable(m: Modifier, enabled: Boolean, onClickLabel: String?, onClick: () -> Unit): Modifier =
    m.clickable(enabled = enabled, onClickLabel = onClickLabel, onClick = onClick)

/**
 * Passes null as role, so no Role can be given through this bridge, unlike Modifier.clickable,
 * which takes one before onClick.
 */
fun clickable(
    m: Modifier,
    interactionSource: androidx.compose.foundation.interaction.MutableInteractionSource?,
    indication: androidx.compose.foundation.Indication?,
    enabled: Boolean,
    onClickLabel: String?,
    onClick: () -> Unit
): Modifier = m.clickable(interactionSource, indication, enabled, onClickLabel, null, onClick)

/**
 * Returns the copy as its packed Long instead of a Color.
 */
fun colorCopy(color: Long, alpha: Float): Long =
    androidx.compose.ui.graphics.Color(color.toULong()).copy(alpha = alpha).value.toLong()

fun colorAlpha(color: Long): Float = androidx.compose.ui.graphics.Color(color.toULong()).alpha

/** Modifier.border(width, brush, shape) (for p3.l_2.i). */
fun border(m: Modifier, width: Float, brush: androidx.compose.ui.graphics.Brush, shape: androidx.compose.ui.graphics.Shape): Modifier =
    m.border(Dp(width), brush, shape)
