/*
 * Exposes a BrushValue as a BrushSource whose style is that brush and whose color is unspecified.
 */
package app.brush

import graphics.Brush
import graphics.BrushValue
import graphics.ColorOps

data class BrushStyle(
    val value: BrushValue,
    override val alpha: Float,
) : BrushSource {

    override val style: Brush
        get() = value

    override val color: Long
        get() = ColorOps.unspecified
}
