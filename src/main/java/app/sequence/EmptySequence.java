/*
 * A sequence with no elements, shared as one instance. Iteration yields nothing, and take and drop
 * return the same instance for any count, including negative ones.
 */
package app.sequence;

import app.dispatch6.EmptyIterator;

import java.util.Iterator;

public final class EmptySequence implements FlowHolder, IndexedSequence {
    public static final EmptySequence INSTANCE = new EmptySequence();

    @Override
    public FlowHolder take(int i) {
        return INSTANCE;
    }

    @Override
    public FlowHolder drop(int i) {
        return INSTANCE;
    }

    @Override
    public Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
