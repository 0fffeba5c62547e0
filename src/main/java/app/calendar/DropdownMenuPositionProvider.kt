/*
 * Computes where a popup menu goes from its anchor bounds, window size and content size, trying an
 * ordered list of candidates for each axis and taking the first that fits. Each Long is a packed
 * pair, with the x value or width in the high 32 bits and the y value or height in the low 32
 * bits. contentOffset stores two Float bit patterns in the same layout. All candidates are built
 * once from contentOffset and density at construction, so a change in either needs a new instance.
 * Each call reports to onPositionCalculated before it returns the offset.
 */
package app.calendar

import ai.eltano.ui.detail.MenuPositionCallback

class DropdownMenuPositionProvider(
    val contentOffset: Long,
    val density: n7.c_2,
    val onPositionCalculated: MenuPositionCallback
) : r7.x_2 {
    /**
     * Fixed per instance. The vertical candidates take it as an argument, and every vertical
     * candidate but the last must keep this gap from both window edges.
     */
    val verticalMargin = density.P(z4.a3_2.a)
    /**
     * Both horizontal candidates use the x half of contentOffset, read as Float bits.
     */
    val topAlignment = HorizontalMenuPositionProvider(
        androidx.compose.ui.Alignment.Start, androidx.compose.ui.Alignment.Start, density.P(Float.fromBits((contentOffset shr 32).toInt()))
    )
    val bottomAlignment = HorizontalMenuPositionProvider(
        androidx.compose.ui.Alignment.End, androidx.compose.ui.Alignment.End, density.P(Float.fromBits((contentOffset shr 32).toInt()))
    )
    /**
     * Only one of these two is used per call, chosen by comparing the anchor with half the window
     * width.
     */
    val startAlignment = EditCallback(r5.a_2.c)
    val endAlignment = EditCallback(r5.a_2.d)
    /**
     * The three vertical candidates share the y half of contentOffset.
     */
    val startMenu = BindSpeakerContinuation(
        androidx.compose.ui.Alignment.Top,
        androidx.compose.ui.Alignment.Bottom,
        density.P(Float.fromBits((contentOffset and 0xffffffffL).toInt()))
    )
    val endMenu = BindSpeakerContinuation(
        androidx.compose.ui.Alignment.Bottom,
        androidx.compose.ui.Alignment.Top,
        density.P(Float.fromBits((contentOffset and 0xffffffffL).toInt()))
    )
    val centerMenu = BindSpeakerContinuation(
        androidx.compose.ui.Alignment.CenterVertically,
        androidx.compose.ui.Alignment.Top,
        density.P(Float.fromBits((contentOffset and 0xffffffffL).toInt()))
    )
    val topMenu = SessionKeyManager(androidx.compose.ui.Alignment.Top, verticalMargin)
    val bottomMenu = SessionKeyManager(androidx.compose.ui.Alignment.Bottom, verticalMargin)

    override fun a(
        anchorBounds: n7.k_2,
        windowSize: Long,
        layoutDirection: n7.m_2,
        popupContentSize: Long
    ): Long {
        // Horizontal position: the last candidate is taken when none of the others fits.
        val windowWidth = (windowSize shr 32).toInt()
        // For a window 1080 wide, a high half of 400 is below 540, so startAlignment becomes the
        // last horizontal candidate.
        val isLeft = (anchorBounds.a() shr 32).toInt() < windowWidth / 2
        val anchor = if (isLeft) startAlignment else endAlignment
        val xCandidates = listOf(topAlignment, bottomAlignment, anchor)
        var x = 0
        for (index in xCandidates.indices) {
            val popupWidth = (popupContentSize shr 32).toInt()
            val position = xCandidates[index].a(anchorBounds, windowSize, popupWidth, layoutDirection)
            // A candidate before the last is accepted only when the popup fits within 0 to
            // windowWidth. A width of 300 at 900 in a 1080 window ends at 1200 and is rejected.
            // The last candidate is taken unchecked.
            if (index == xCandidates.lastIndex || position >= 0 && popupWidth + position <= windowWidth) {
                x = position
                break
            }
        }
        // Vertical position: same fallback, keeping the vertical margin from the window edges.
        val windowHeight = (windowSize and 0xffffffffL).toInt()
        val isTop = (anchorBounds.a() and 0xffffffffL).toInt() < windowHeight / 2
        val menu = when {
            isTop -> topMenu
            else -> bottomMenu
        }
        val yCandidates = listOf(startMenu, endMenu, centerMenu, menu)
        var y = 0
        for (index in yCandidates.indices) {
            val popupHeight = (popupContentSize and 0xffffffffL).toInt()
            val position = yCandidates[index].a(anchorBounds, windowSize, popupHeight)
            // Unlike x, this check keeps the margin on both sides. With margin 48, height 500 and
            // window height 2000, positions from 48 to 1452 pass.
            if (index == yCandidates.lastIndex ||
                position >= verticalMargin && popupHeight + position <= windowHeight - verticalMargin
            ) {
                y = position
                break
            }
        }
        // x goes into the high 32 bits. y is masked so that a negative value does not sign-extend
        // over x.
        val offset = (x.toLong() shl 32) or (y.toLong() and 0xffffffffL)
        // The callback runs on every call, before the offset is returned.
        onPositionCalculated.invoke(anchorBounds, a.b_2.d(offset, popupContentSize))
        return offset
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DropdownMenuPositionProvider) return false
        // Only constructor values and verticalMargin are compared. The candidate objects are left
        // out.
        return contentOffset == other.contentOffset && density == other.density &&
            verticalMargin == other.verticalMargin && onPositionCalculated == other.onPositionCalculated
    }

    override fun hashCode(): Int {
        var result = contentOffset.hashCode() * 31
        result = (density.hashCode() + result) * 31
        result = ad.l_2.c(verticalMargin, result, 31)
        return onPositionCalculated.hashCode() + result
    }

    override fun toString(): String {
        return "DropdownMenuPositionProvider(contentOffset=" + n7.g_2.a(contentOffset) + ", density=" + density +
            ", verticalMargin=" + verticalMargin + ", onPositionCalculated=" + onPositionCalculated + ")"
    }
}
