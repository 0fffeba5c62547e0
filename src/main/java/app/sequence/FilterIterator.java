/*
 * A lazy iterator with two modes, set by the constructor used. Mode 0, built from a
 * FilterSequence, skips source items until the predicate result equals matchValue. Mode 1, built
 * from a FailureResult, yields items while its function returns true and ends at the first false.
 * hasNext looks ahead at most one item and caches it, and next hands that item over. Removal
 * always throws.
 */
package app.sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

import xl.KMappedMarker;

public final class FilterIterator implements Iterator, KMappedMarker {
    public final Iterator source;
    public final FlowHolder sequence;
    public Object nextItem;
    /**
     * A value of -1 means the next item has not been looked for yet. A value of 1 means nextItem
     * holds it. A value of 0 means the sequence has ended and stays ended.
     */
    public int state;
    public final int mode;

    public FilterIterator(FilterSequence sequence) {
        this.mode = 0;
        this.sequence = sequence;
        this.source = sequence.source.iterator();
        this.state = -1;
    }

    public FilterIterator(FailureResult sequence) {
        this.mode = 1;
        this.sequence = sequence;
        this.source = sequence.source.iterator();
        this.state = -1;
    }

    public void computeNextMatching() {
        FilterSequence seq = (FilterSequence) this.sequence;
        while (source.hasNext()) {
            Object item = source.next();
            Boolean predicateResult = (Boolean) seq.predicate.invoke(item);
            // With matchValue false and an is-even predicate over 1, 2, 3, the items yielded are 1
            // and 3.
            if (predicateResult.booleanValue() == seq.matchValue) {
                nextItem = item;
                state = 1;
                return;
            }
        }
        state = 0;
    }

    public void computeNextNonMatching() {
        if (source.hasNext()) {
            Object item = source.next();
            Boolean predicateResult = (Boolean) ((FailureResult) sequence).function.invoke(item);
            // With the function x < 3 over 1, 2, 3, 4, the items yielded are 1 and 2. The 3 is
            // taken from the source and dropped, and the 4 is never read.
            if (predicateResult.booleanValue()) {
                state = 1;
                nextItem = item;
                return;
            }
        }
        state = 0;
    }

    @Override
    public boolean hasNext() {
        switch (mode) {
            case 0:
                if (state == -1) {
                    computeNextMatching();
                }
                return state == 1;
            default:
                if (state == -1) {
                    computeNextNonMatching();
                }
                return state == 1;
        }
    }

    @Override
    public Object next() {
        switch (mode) {
            case 0:
                if (state == -1) {
                    computeNextMatching();
                }
                if (state == 0) {
                    throw new NoSuchElementException();
                }
                Object result = nextItem;
                // Clearing the slot drops the reference. Resetting to -1 makes the next hasNext or
                // next pull a fresh item, so repeated hasNext calls never skip an item.
                nextItem = null;
                state = -1;
                return result;
            default:
                if (state == -1) {
                    computeNextNonMatching();
                }
                if (state == 0) {
                    throw new NoSuchElementException();
                }
                result = nextItem;
                nextItem = null;
                state = -1;
                return result;
        }
    }

    @Override
    public void remove() {
        switch (mode) {
            case 0:
                break;
            default:
                break;
        }
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
