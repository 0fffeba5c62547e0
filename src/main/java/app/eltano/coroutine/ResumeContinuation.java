/*
 * Continuation frame that keeps the fields of a suspended call. On resume it stores the result,
 * sets label's sign bit and calls t2.m_2.a again with itself as the final argument.
 */
package app.eltano.coroutine;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
    public Object J$0;
    public Object L$0;
    public String L$1;
    public String L$2;
    public Object result;
    public int label;

    public ResumeContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return t2.m_2.a(null, null, null, null, null, null, this);
    }
}
