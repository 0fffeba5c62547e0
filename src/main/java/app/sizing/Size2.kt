package app.sizing

import coil3.size.Dimension as z3_2

// A width and a height, each given as a dimension.
data class Size2(
    val width: z3_2,
    val height: z3_2
) {
    companion object {
        // Size with the original dimension on both sides.
        val ORIGINAL = Size2(z3_2.Undefined, z3_2.Undefined)
    }

    /**
     * Prints the class as "Size", not the default "Size2" of a data class.
     */
    override fun toString(): String {
        return "Size(width=$width, height=$height)"
    }
}
