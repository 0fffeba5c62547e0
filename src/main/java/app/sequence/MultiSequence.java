/*
 * A sequence whose kind decides how iterator gets its elements. Kind 0 builds one from a coroutine
 * block through AppUtils.createCallbackFlow. Kind 1 returns a stored Iterator, kind 2 walks a
 * CharSequence, kind 3 asks a stored Iterable, and any other kind builds a MultiIterator over
 * this.
 */
package app.sequence;

import app.recording.util.AppUtils;

import em.CharSequenceIterator;

import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import sl.MultiIterator;

import kotlin.jvm.functions.Function2;

public final class MultiSequence implements FlowHolder {
    public final int kind;
    public final Object source;

    public MultiSequence(Function2 continuation) {
        this.kind = 0;
        // A Function2 that is not a ContinuationImpl fails the cast here, at construction rather
        // than at iteration.
        this.source = (ContinuationImpl) continuation;
    }

    public MultiSequence(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        switch (kind) {
            case 0:
                return AppUtils.createCallbackFlow((Function2) (ContinuationImpl) this.source);
            case 1:
                // The same Iterator object is returned on every call, so once it is exhausted,
                // later iterations yield nothing.
                return (Iterator) source;
            case 2:
                return new CharSequenceIterator((CharSequence) source);
            case 3:
                return ((Iterable) source).iterator();
            default:
                return new MultiIterator(this);
        }
    }
}
