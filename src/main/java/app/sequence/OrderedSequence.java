/*
 * A sequence whose kind 0 iterates through OrderedIterator. Any other kind copies the source
 * sequence into an ArrayList, sorts it with the stored comparator through ListSorter.sortWith, and
 * iterates the sorted list.
 */
package app.sequence;

import app.dispatch6.ListSorter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

public final class OrderedSequence implements FlowHolder {
    public final Object source;
    public final int kind;
    public final Object comparator;

    public OrderedSequence(int kind, Object source, Object comparator) {
        this.kind = kind;
        this.source = source;
        this.comparator = comparator;
    }

    @Override
    public Iterator iterator() {
        switch (kind) {
            case 0:
                return new OrderedIterator(this);
            default: {
                FlowHolder sequence = (FlowHolder) source;
                ArrayList list = new ArrayList<>();
                // Sorting needs every element first. Each iterator call therefore reads the whole
                // source again, and an endless source never returns.
                for (Iterator iterator = sequence.iterator(); iterator.hasNext();) {
                    Object item = iterator.next();
                    list.add(item);
                }
                ListSorter.sortWith(list, (Comparator) comparator);
                return list.iterator();
            }
        }
    }
}
