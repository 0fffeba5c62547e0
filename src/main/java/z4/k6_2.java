/*
 * Holds the suspended state of a call to l6_2.a: a j6_2, a Mutex and the last result. Resuming
 * re-enters that method with this object.
 */
package z4;

import kotlinx.coroutines.sync.Mutex;

public final class k6_2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public j6_2 a;
    public Mutex b;
    public Object c;
    public int e;
    public final l6_2 d;

    public k6_2(l6_2 owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.d = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.c = result;
        // Sets bit 31 of e and keeps its other bits, before handing control back to d.a with a
        // null first argument.
        e |= 0x80000000;
        return d.a(null, this);
    }
}
