/*
 * Runs a coroutine body that writes one debug line with the captured keyboard visibility flag and
 * then completes without suspending. invoke builds a fresh instance with the same flag through
 * create and runs its invokeSuspend immediately, returning Unit.
 */
package app.cardlist;

import kotlinx.coroutines.CoroutineScope;

import com.google.android.gms.internal.measurement.j4_2;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import state.SharedState;
import kotlin.Unit;

public final class KeyboardVisibilityLogger extends SuspendLambda implements Function2<Object, Object, Object> {

    public final boolean isVisible;

    public KeyboardVisibilityLogger(boolean isVisible, Continuation continuation) {
        // An arity of 2 matches the Function2 shape: the body receives a coroutine scope and a
        // continuation.
        super(2, continuation);
        this.isVisible = isVisible;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        KeyboardVisibilityLogger keyboardVisibilityLogger = new KeyboardVisibilityLogger(this.isVisible, continuation);
        return keyboardVisibilityLogger;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The arguments must be a CoroutineScope and a Continuation or the casts throw; the copy
        // keeps this instance's isVisible.
        KeyboardVisibilityLogger keyboardVisibilityLogger = (KeyboardVisibilityLogger)this.create((CoroutineScope)scope, (Continuation)continuation);
        Unit unit = Unit.INSTANCE;
        keyboardVisibilityLogger.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        j4_2.L(result);
        // With the flag set, the logged text is "isKeyboardVisible true".
        SharedState.DEFAULT_KEY.debug("isKeyboardVisible " + this.isVisible);
        return Unit.INSTANCE;
    }
}
