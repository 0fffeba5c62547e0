package nl;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * Minified name standing for kotlin.coroutines.jvm.internal.ContinuationImpl: an abstract base that only
 * passes its constructor on, so first-commit continuations ({@code extends nl.c_2}) are real ContinuationImpls.
 * (Kotlin source can't name ContinuationImpl itself; it is internal there.)
 */
public abstract class c_2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    protected c_2(Continuation<Object> completion) {
        super(completion);
    }

    protected c_2(Continuation<Object> completion, CoroutineContext context) {
        super(completion, context);
    }
}
