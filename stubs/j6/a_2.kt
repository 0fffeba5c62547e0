// Stands for Compose's androidx.compose.ui.input.nestedscroll.NestedScrollConnection under its
// minified name j6.a_2. Java can't override the connection's members (their JVM
// names are mangled for the Offset / Velocity value classes), so this interface hands each real
// member on to the minified Java-callable member the app's Java classes implement, with the values
// packed as the minified code reads them (Offset / Velocity: x in the high 32 bits, y in the low;
// source 1 = NestedScrollSource.UserInput, 2 = SideEffect). Holds only the members called.
package j6

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

interface a_2 : NestedScrollConnection {
    /** onPostScroll(consumed, available, source) with the source first; returns the consumed Offset packed. */
    fun O(source: Int, consumed: Long, available: Long): Long = 0L

    /** onPostFling(consumed, available); returns the consumed Velocity (boxed), or suspends. */
    fun J(consumed: Long, available: Long, continuation: Continuation<Any?>): Any? = Velocity.Zero

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset =
        NestedScrollPacking.offset(O(NestedScrollPacking.source(source), consumed.packedValue, available.packedValue))

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        val result = suspendCoroutineUninterceptedOrReturn<Any?> {
            J(NestedScrollPacking.pack(consumed), NestedScrollPacking.pack(available), it)
        }
        return result as Velocity
    }
}

/** The packed forms of the nested-scroll values that the minified members take. */
object NestedScrollPacking {
    @JvmStatic
    fun source(source: NestedScrollSource): Int = when (source) {
        NestedScrollSource.UserInput -> 1
        NestedScrollSource.SideEffect -> 2
        else -> 3
    }

    @JvmStatic
    fun offset(packed: Long): Offset =
        Offset(Float.fromBits((packed ushr 32).toInt()), Float.fromBits(packed.toInt()))

    @JvmStatic
    fun pack(velocity: Velocity): Long =
        (velocity.x.toRawBits().toLong() shl 32) or (velocity.y.toRawBits().toLong() and 0xffffffffL)

    @JvmStatic
    fun velocity(packed: Long): Velocity =
        Velocity(Float.fromBits((packed ushr 32).toInt()), Float.fromBits(packed.toInt()))

    /** Java: the boxed Velocity of a packed value (the minified `new n7.q_2(packed)`). */
    @JvmStatic
    fun boxVelocity(packed: Long): Any = velocity(packed)

    /** Java: Velocity.y of a packed value (the minified `n7.q_2.c(packed)`). */
    @JvmStatic
    fun velocityY(packed: Long): Float = velocity(packed).y
}
