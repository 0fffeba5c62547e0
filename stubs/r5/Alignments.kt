// Alignment values under the names the minified account screen gives them (androidx.compose.ui.Alignment).
package r5

import androidx.compose.ui.Alignment

object Alignments {
    /** A column's horizontal alignment. */
    @JvmField val columnAlignment: Alignment.Horizontal = Alignment.Start
    /** A label's horizontal alignment in its column. */
    @JvmField val labelAlignment: Alignment.Horizontal = Alignment.Start
    /** A Box's content alignment. */
    @JvmField val boxAlignment: Alignment = Alignment.TopStart
    /** A leading icon in a header Box. */
    @JvmField val iconAlignment: Alignment = Alignment.CenterStart
    /** A title centred in a header Box. */
    @JvmField val titleAlignment: Alignment = Alignment.Center
}
