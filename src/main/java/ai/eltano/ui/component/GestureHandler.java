/*
 * Gives a pointer input modifier a suspending handler that runs one of two gesture routines
 * against the pointer scope it receives. The three generic fields carry whatever the chosen
 * routine needs, so their types depend on kind. Both branches return the suspension marker
 * unchanged and turn any completed result into Unit.
 */
package ai.eltano.ui.component;

import ai.eltano.utils.TouchInterceptLoop;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import kotlinx.coroutines.CoroutineScopeKt;

/**
 * kind 0 wraps three androidx.compose.runtime.MutableState states in a5.m0_2. Any other kind runs TouchInterceptLoop with three
 * callbacks inside coroutineScope.
 */
public final class GestureHandler implements PointerInputEventHandler {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * kind is the last parameter. first, second and third must be in the order and of the types
     * that the chosen branch casts them to, or invoke throws ClassCastException.
     */
    public GestureHandler(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(k6.x_2 scope, kotlin.coroutines.Continuation continuation) {
        switch (kind) {
            case 0:
                androidx.compose.runtime.MutableState firstState = (androidx.compose.runtime.MutableState) first;
                androidx.compose.runtime.MutableState secondState = (androidx.compose.runtime.MutableState) second;
                androidx.compose.runtime.MutableState thirdState = (androidx.compose.runtime.MutableState) third;
                a5.m0_2 gestureBlock = new a5.m0_2(firstState, secondState, thirdState, null, 1);
                // t3.j.l receives the scope, the block and the continuation. Its return value is
                // either the suspension marker or a finished result.
                Object handled = t3.j.l(scope, gestureBlock, continuation);
                kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                // If the call suspended, the marker is passed back so the coroutine can resume
                // later; any completed result is replaced by Unit.
                return handled != suspended ? kotlin.Unit.INSTANCE : handled;
            default:
                kotlin.jvm.functions.Function0 firstCallback = (kotlin.jvm.functions.Function0) first;
                kotlin.jvm.functions.Function0 secondCallback = (kotlin.jvm.functions.Function0) second;
                kotlin.jvm.functions.Function0 thirdCallback = (kotlin.jvm.functions.Function0) third;
                TouchInterceptLoop interceptor = new TouchInterceptLoop(scope, firstCallback, secondCallback,
                        thirdCallback, null);
                // coroutineScope returns only after the interceptor block and any coroutines it
                // launches inside have finished.
                Object result = CoroutineScopeKt.coroutineScope(interceptor, continuation);
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                return result != coroutineSingletons ? kotlin.Unit.INSTANCE : result;
        }
    }
}
