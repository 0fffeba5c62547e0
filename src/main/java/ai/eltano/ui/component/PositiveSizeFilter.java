package ai.eltano.ui.component;

// Consumes what the child left over only when it points in the positive direction.
public final class PositiveSizeFilter implements j6.a_2 {
    @Override // j6.a_2
    public final Object J(long j, long j2, kotlin.coroutines.Continuation continuation) {
        return j6.NestedScrollPacking.boxVelocity(j6.NestedScrollPacking.velocityY(j2) > 0.0f ? j2 : 0L);
    }

    @Override // j6.a_2
    public final long O(int i, long j, long j2) {
        // The low 32 bits of j2 are read as a float. Zero, negative and NaN all give 0L.
        return Float.intBitsToFloat((int) (j2 & 4294967295L)) > 0.0f ? j2 : 0L;
    }
}
