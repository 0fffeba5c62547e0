/*
 * Connects scroll events to the draggable state held in the l5_2 given at construction. The
 * three-argument O and the two-argument D consume part of a delta by moving that state through o.
 * Each writes the new offset back and reports the consumed amount through a. The two suspending
 * hooks read a velocity from the packed value and may forward it to the callback b. The suspending
 * x forwards only under its own condition, while J always forwards.
 */
package z4;

import kotlin.jvm.functions.Function1;

public final class h5_2 implements j6.a_2 {
    public final l5_2 a;
    public final Function1 b;

    public h5_2(l5_2 state, Function1 onValueChange) {
        this.a = state;
        this.b = onValueChange;
    }

    @Override
    public final long D(int source, long available) {
        // Only the low 32 bits of the packed pair are read as the delta, and the high half is
        // ignored.
        float delta = Float.intBitsToFloat((int) (available & 0xffffffffL));
        float fallback = 0.0F;
        // Only a negative delta from source 1 is consumed here. A positive delta or any other
        // source returns 0L, so nothing is consumed.
        if (delta < 0.0F && source == 1) {
            jd.p_2 draggableState = a.d;
            float offset = draggableState.o(delta);
            d5.f1_2 offsetState = (d5.f1_2) draggableState.j;
            // A NaN stored offset counts as 0, so the consumed amount is the whole new offset. For
            // example, with NaN stored and o returning -30, the result is a(-30).
            float previousOffset = !Float.isNaN(offsetState.f()) ? offsetState.f() : fallback;
            // The previous offset must be read before this write, because reading it afterwards
            // would make the difference always 0.
            offsetState.g(offset);
            // The return value is the change the move produced, which need not equal the delta
            // offered.
            return a(offset - previousOffset);
        }
        return 0L;
    }

    @Override
    public final Object J(long consumed, long available, kotlin.coroutines.Continuation continuation) {
        float velocity = n7.q_2.c(available);
        b.invoke(velocity);
        // J reports the full available value as consumed, after passing its velocity to b.
        return new n7.q_2(available);
    }

    @Override
    public final long O(int source, long consumed, long available) {
        // Unlike D, any delta sign is accepted here as long as the source is 1. The offset is
        // handled the same way as in D.
        if (source == 1) {
            jd.p_2 draggableState = a.d;
            float offset = draggableState.o(Float.intBitsToFloat((int) (0xffffffffL & available)));
            d5.f1_2 offsetState = (d5.f1_2) draggableState.j;
            float previousOffset = Float.isNaN(offsetState.f()) ? 0.0F : offsetState.f();
            offsetState.g(offset);
            return a(offset - previousOffset);
        }
        return 0L;
    }

    // Packs the consumed delta into the low half, with 0 in the high half.
    public final long a(float delta) {
        long zeroBits = Float.floatToRawIntBits(0.0F);
        // The mask is needed because a negative delta has negative int bits. Widening them to long
        // would otherwise fill the high half with ones.
        return Float.floatToRawIntBits(delta) & 0xffffffffL | zeroBits << 32;
    }

    @Override
    public final Object x(long available, kotlin.coroutines.Continuation continuation) {
        float velocity = n7.q_2.c(available);
        l5_2 state = this.a;
        float offset = state.d.p();
        float anchor = state.d.f().c();
        // The velocity reaches b only when it is negative and the current offset lies above the
        // anchor value from d.f().c(). In every other case b is not called and zero is returned as
        // consumed.
        if (velocity < 0.0F && offset > anchor) {
            b.invoke(velocity);
        } else {
            available = 0L;
        }
        return new n7.q_2(available);
    }
}
