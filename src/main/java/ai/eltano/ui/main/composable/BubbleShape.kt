/*
 * Builds two speech-bubble outlines for Compose. One is a rounded rectangle with a triangular tail
 * centred on the bottom edge, the other has the tail centred on the top edge. Each createOutline
 * converts the dp-valued constructor floats to pixels with the given density. It then traces one
 * closed clockwise path of straight edges and quarter-circle arcs and returns it as a generic
 * outline. The bottom-tail shape draws its tail below the laid-out height, while the top-tail
 * shape reserves tailHeightPx at the top so the whole bubble stays inside its size.
 */
package ai.eltano.ui.main.composable

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

/**
 * The three values are dp, not pixels; createOutline scales them by the density, so radius 8 at
 * density 2 gives 16px corners.
 */
class BubbleShape(
    val radius: Float,
    val tailWidth: Float,
    val tailHeight: Float
) : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {

        val path = Path()

        // Each corner is drawn in a square of side 2·radiusPx, so the shape relies on radiusPx
        // being at most half of both width and height.
        val radiusPx = with(density) { radius.dp.toPx() }
        val tailWidthPx = with(density) { tailWidth.dp.toPx() }
        val tailHeightPx = with(density) { tailHeight.dp.toPx() }

        val width = size.width
        val height = size.height

        with(path) {
            reset()

            // Top edge
            moveTo(radiusPx, 0f)

            // The top edge stops radiusPx short of the right side so the following arc can round
            // the corner; with width 200 and radiusPx 16 it runs from x 16 to 184.
            lineTo(width - radiusPx, 0f)

            // Top-right corner
            arcTo(
                Rect(
                    width - 2 * radiusPx,
                    0f,
                    width,
                    2 * radiusPx
                ),
                -90f,
                90f,
                false
            )

            // Right edge
            lineTo(width, height - radiusPx)
            // Sweeping 90° from 0° goes from the right edge down to the bottom, ending at (width −
            // radiusPx, height). With forceMoveTo false, every arcTo joins the current point to
            // its start with a line instead of starting a new contour. After this corner the
            // bottom edge is split by the tail: its base spans tailWidthPx centred on width/2 and
            // its tip sits tailHeightPx below height, outside the size bounds.
            arcTo(
                Rect(
                    width - 2 * radiusPx,
                    height - 2 * radiusPx,
                    width,
                    height
                ),
                0f,
                90f,
                false
            )


            // Tail start
            lineTo(width/2 + tailWidthPx/2, height)

            // Tail
            lineTo(width / 2, height + tailHeightPx)

            // Tail end
            lineTo(width / 2 - tailWidthPx / 2, height)


            // Bottom edge
            lineTo(radiusPx, height)

            // Bottom-left corner
            arcTo(
                Rect(
                    0f,
                    height - 2 * radiusPx,
                    2 * radiusPx,
                    height
                ),
                90f,
                90f,
                false
            )

            // Left edge
            lineTo(0f, radiusPx)

            // Top-left corner
            arcTo(
                Rect(
                    0f,
                    0f,
                    2 * radiusPx,
                    2 * radiusPx
                ),
                180f,
                90f,
                false
            )
            // The top-left arc ends at (radiusPx, 0), which is the moveTo start, so close only
            // seals the contour.
            close()
        }

        // Outline.Generic keeps the exact path, so clipping and backgrounds follow the curves and
        // tail rather than a bounding rectangle.
        return Outline.Generic(path)
    }
}

/**
 * Like BubbleShape but with the tail on top: the body spans y from tailHeightPx to height, so the
 * tail fits inside the size and the body is tailHeightPx shorter.
 */
class TopTailBubbleShape(
    val radius: Float,
    val tailWidth: Float,
    val tailHeight: Float
) : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {

        val path = Path()


        val radiusPx = with(density) { radius.dp.toPx() }
        val tailWidthPx = with(density) { tailWidth.dp.toPx() }
        val tailHeightPx = with(density) { tailHeight.dp.toPx() }

        val width = size.width
        val height = size.height

        with(path) {

            // The path starts at the tail's left base point rather than at a corner; the stretch
            // of top edge left of the tail is drawn last by close().
            reset()
            // Tail on the top edge
            moveTo(width / 2f - tailWidthPx / 2f, tailHeightPx)
            // The tail apex touches y 0; with width 200 and a 20px tail the base runs from x 90 to
            // 110 at y tailHeightPx.
            lineTo(width / 2f, 0f)
            lineTo(width / 2f + tailWidthPx / 2f, tailHeightPx)


            // The top edge continues from the tail's right base to the top-right arc; both top
            // corner rects are shifted down by tailHeightPx to meet the body's top.
            lineTo(width - radiusPx, tailHeightPx)
            arcTo(
                Rect(
                    width - 2 * radiusPx,
                    tailHeightPx,
                    width,
                    tailHeightPx + 2 * radiusPx
                ),
                -90f,
                90f,
                false
            )
            lineTo(width, height - radiusPx)
            arcTo(
                Rect(
                    width - 2 * radiusPx,
                    height - 2 * radiusPx,
                    width,
                    height
                ),
                0f,
                90f,
                false
            )
            lineTo(radiusPx, height)
            arcTo(
                Rect(
                    0f,
                    height - 2 * radiusPx,
                    2 * radiusPx,
                    height
                ),
                90f,
                90f,
                false
            )
            // The left edge ends at tailHeightPx + radiusPx, the start of the shifted top-left
            // arc, not at radiusPx as in BubbleShape.
            lineTo(0f, tailHeightPx + radiusPx)
            arcTo(
                Rect(
                    0f,
                    tailHeightPx,
                    2 * radiusPx,
                    tailHeightPx + 2 * radiusPx
                ),
                180f,
                90f,
                false
            )
            // Draws a straight line from the top-left arc's end at (radiusPx, tailHeightPx) back
            // to the tail's left base, forming the top edge left of the tail.
            close()
        }
        return Outline.Generic(path)
    }
}
