/*
 * A lazy mapping iterator that applies the function of a FailureResult to each item of its source.
 * hasNext only delegates, so the function runs once per next call and never during hasNext.
 * Removal always throws.
 */
package app.sequence;

import java.util.Iterator;

import xl.KMappedMarker;

public final class MappingIterator implements Iterator, KMappedMarker {
    public final Iterator i;
    public final FailureResult sequence;

    public MappingIterator(FailureResult sequence) {
        this.sequence = sequence;
        this.i = sequence.source.iterator();
    }

    @Override
    public final boolean hasNext() {
        return i.hasNext();
    }

    @Override
    public final Object next() {
        return this.sequence.function.invoke(i.next());
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
