/*
 * Calls both connections only through the NestedScrollConnection interface, with no composition,
 * and checks which part of each leftover scroll or fling they claim.
 */
package ai.eltano.ui.component

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** The first commit's Java nested-scroll connections, seen by Compose as NestedScrollConnections. */
class NestedScrollConnectionsTest {
    @Test
    fun positiveSizeFilterConsumesOnlyDownwardLeftovers() {
        // With available (3, 12) the whole offset is consumed, x included; with (3, -12) nothing
        // is. So the sign of y alone decides, and the consumed argument (1, 1) plays no part.
        val connection: NestedScrollConnection = PositiveSizeFilter()
        assertEquals(
            Offset(3f, 12f),
            connection.onPostScroll(Offset(1f, 1f), Offset(3f, 12f), NestedScrollSource.UserInput)
        )
        assertEquals(
            Offset.Zero,
            connection.onPostScroll(Offset(1f, 1f), Offset(3f, -12f), NestedScrollSource.UserInput)
        )
        // onPostFling is a suspend function, so runBlocking is needed to call it from a plain
        // test. The same rule holds for flings: 900 downward is taken whole and -900 is left
        // alone.
        runBlocking {
            assertEquals(Velocity(0f, 900f), connection.onPostFling(Velocity.Zero, Velocity(0f, 900f)))
            assertEquals(Velocity.Zero, connection.onPostFling(Velocity.Zero, Velocity(0f, -900f)))
        }
    }

    @Test
    fun zeroOffsetConnectionTakesNothingBeforeAndEverythingAfter() {
        val connection: NestedScrollConnection = ZeroOffsetNestedScrollConnection()
        // Pre-scroll claims nothing, so the child scrolls first. Post-scroll then claims all that
        // is left, here (5, -7), even with a SideEffect source.
        assertEquals(Offset.Zero, connection.onPreScroll(Offset(5f, -7f), NestedScrollSource.UserInput))
        assertEquals(
            Offset(5f, -7f),
            connection.onPostScroll(Offset(1f, 2f), Offset(5f, -7f), NestedScrollSource.SideEffect)
        )
    }
}
