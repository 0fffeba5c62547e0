// Stands for Compose's androidx.compose.ui.input.nestedscroll.NestedScrollConnection under the
// invented name nestedscroll.NestedScrollDelegate: the same bridge as j6.a_2 for
// Java classes that implement the scroll members under their own names, with packed Offsets
// (x high 32 bits, y low) and the source first (1 UserInput, 2 SideEffect).
package nestedscroll

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import j6.NestedScrollPacking

interface NestedScrollDelegate : NestedScrollConnection {
    /** onPreScroll(available, source); returns the consumed Offset packed. */
    fun onPreScroll(source: Int, available: Long): Long

    /** onPostScroll(consumed, available, source); returns the consumed Offset packed. */
    fun onPostScroll(source: Int, consumed: Long, available: Long): Long

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
        NestedScrollPacking.offset(onPreScroll(NestedScrollPacking.source(source), available.packedValue))

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset =
        NestedScrollPacking.offset(
            onPostScroll(NestedScrollPacking.source(source), consumed.packedValue, available.packedValue)
        )
}
