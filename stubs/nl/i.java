package nl;

import kotlin.coroutines.Continuation;

/**
 * Minified name standing for kotlin.coroutines.jvm.internal.SuspendLambda (constructor (arity, completion)):
 * an abstract base that only passes its constructor on. (Kotlin source can't name SuspendLambda itself.)
 */
public abstract class i extends kotlin.coroutines.jvm.internal.SuspendLambda {
    protected i(int arity, Continuation<Object> completion) {
        super(arity, completion);
    }

    protected i(int arity) {
        super(arity);
    }
}
