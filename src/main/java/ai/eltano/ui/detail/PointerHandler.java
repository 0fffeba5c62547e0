/*
 * Shared stateless pointer handler that runs detectTapGestures with a DetailFlowLambda as the
 * fourth argument, null for the other callbacks and 11 last.
 */
package ai.eltano.ui.detail;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

public final class PointerHandler implements PointerInputEventHandler {
    public static final PointerHandler instance;

    @Override
    public final Object invoke(k6.PointerInputScope pointerInputScope, kotlin.coroutines.Continuation continuation) {
        Object result = app.navigation.TapGestureDetectorKt.detectTapGestures(pointerInputScope, null, null, new DetailFlowLambda(3, 0, null), null, continuation, 11);
        // COROUTINE_SUSPENDED is returned unchanged so the caller can resume later; any other
        // result becomes Unit.
        if (result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return kotlin.Unit.INSTANCE;
    }

    static {
        instance = new PointerHandler();
    }
}
