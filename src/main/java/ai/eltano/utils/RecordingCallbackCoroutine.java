/*
 * Runs a callback once as the body of a two-argument suspend lambda. create makes a fresh copy
 * with the same callback and kind, bound to the given continuation. invoke casts its arguments to
 * a scope and a continuation, builds that copy and runs invokeSuspend with Unit straight away.
 * invokeSuspend never suspends: it rethrows a failed result, then calls the callback with null, 0,
 * 0, null. It returns Unit, or null when no callback was given.
 */
package ai.eltano.utils;

import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function2;

// Invokes the callback with no file and zero values; every kind behaves the same.
public final class RecordingCallbackCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Chooses a switch branch in each method; create maps any value other than 0 to 5 to 6.
     */
    public final int kind;
    public final Function4 callback;

    /**
     * The 2 passed up is the lambda's arity, matching the scope and continuation that invoke
     * receives.
     */
    public RecordingCallbackCoroutine(Function4 composeLambda4, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.callback = composeLambda4;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each call returns a new instance bound to the given continuation, leaving this
        // instance's own continuation untouched.
        switch (this.kind) {
            case 0:
                return new RecordingCallbackCoroutine(this.callback, continuation, 0);
            case 1:
                return new RecordingCallbackCoroutine(this.callback, continuation, 1);
            case 2:
                return new RecordingCallbackCoroutine(this.callback, continuation, 2);
            case 3:
                return new RecordingCallbackCoroutine(this.callback, continuation, 3);
            case 4:
                return new RecordingCallbackCoroutine(this.callback, continuation, 4);
            case 5:
                return new RecordingCallbackCoroutine(this.callback, continuation, 5);
            default:
                return new RecordingCallbackCoroutine(this.callback, continuation, 6);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // The first argument must be a CoroutineScope and the second a Continuation, or
                // the casts throw ClassCastException; the scope itself is not used otherwise.
                return ((RecordingCallbackCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((RecordingCallbackCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((RecordingCallbackCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((RecordingCallbackCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 4:
                return ((RecordingCallbackCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 5:
                return ((RecordingCallbackCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((RecordingCallbackCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The branches below differ only in their case label, so a change to one must be copied to
        // all seven.
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        Function4 callback = this.callback;
        switch (i) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                // If obj holds a failed Result, its exception is rethrown here and the callback is
                // never called.
                ResultKt.throwOnFailure(obj);
                // The arguments follow a file, duration, size, extra order. A
                // RecordingInterruptCallback given them finds a null file and takes its
                // invalid-file path: it warns for any kind but 0 and does nothing for kind 0.
                if (callback != null) {
                    Long firstZero = new Long(0L);
                    Long secondZero = new Long(0L);
                    callback.invoke(null, firstZero, secondZero, null);
                } else {
                    // A missing callback is not an error; the run simply ends with null instead of
                    // Unit.
                    unit = null;
                }
                return unit;
            case 1:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                if (callback != null) {
                    Long firstZero = new Long(0L);
                    Long secondZero = new Long(0L);
                    callback.invoke(null, firstZero, secondZero, null);
                } else {
                    unit = null;
                }
                return unit;
            case 2:
                CoroutineSingletons coroutineSingletons3 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                if (callback != null) {
                    Long firstZero = new Long(0L);
                    Long secondZero = new Long(0L);
                    callback.invoke(null, firstZero, secondZero, null);
                } else {
                    unit = null;
                }
                return unit;
            case 3:
                CoroutineSingletons coroutineSingletons4 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                if (callback != null) {
                    Long firstZero = new Long(0L);
                    Long secondZero = new Long(0L);
                    callback.invoke(null, firstZero, secondZero, null);
                } else {
                    unit = null;
                }
                return unit;
            case 4:
                CoroutineSingletons coroutineSingletons5 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                if (callback != null) {
                    Long firstZero = new Long(0L);
                    Long secondZero = new Long(0L);
                    callback.invoke(null, firstZero, secondZero, null);
                } else {
                    unit = null;
                }
                return unit;
            case 5:
                CoroutineSingletons coroutineSingletons6 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                if (callback != null) {
                    Long firstZero = new Long(0L);
                    Long secondZero = new Long(0L);
                    callback.invoke(null, firstZero, secondZero, null);
                } else {
                    unit = null;
                }
                return unit;
            // Reached for kind 6 and for any other value outside 0 to 5 passed straight to the
            // constructor.
            default:
                CoroutineSingletons coroutineSingletons7 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                if (callback != null) {
                    Long firstZero = new Long(0L);
                    Long secondZero = new Long(0L);
                    callback.invoke(null, firstZero, secondZero, null);
                } else {
                    unit = null;
                }
                return unit;
        }
    }
}
