package ai.eltano.ui.main.composable;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import app.navigation.s3_2;

public final class PointerGestureHandler implements PointerInputEventHandler {
    /**
     * It holds no state, so the single INSTANCE can be shared.
     */
    public static final PointerGestureHandler INSTANCE = new PointerGestureHandler();

    @Override
    public final Object invoke(k6.x_2 pointerInputScope, kotlin.coroutines.Continuation continuation) {
        // A suspended result must be returned unchanged so the coroutine can resume. Only a
        // finished call maps to kotlin.Unit.INSTANCE.
        Object result = s3_2.e(pointerInputScope, null, null, new BindSpeakerContinuation(3, null), null, continuation, 11);
        if (result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return kotlin.Unit.INSTANCE;
    }
}
