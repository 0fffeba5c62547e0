package intrinsics;

/** Stands for kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED (invented name). */
public final class SuspendMarker {
    public static final Object COROUTINE_SUSPENDED = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();

    private SuspendMarker() {
    }
}
