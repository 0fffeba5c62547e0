/*
 * A lazy filter over a source sequence. Each iterator call builds a fresh FilterIterator that
 * keeps items whose predicate result equals matchValue, so true keeps matches and false keeps the
 * rest.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;

public final class FilterSequence implements FlowHolder {
    public final FlowHolder source;
    public final boolean matchValue;
    public final Function1 predicate;

    public FilterSequence(FlowHolder source, boolean matchValue, Function1 predicate) {
        this.source = source;
        this.matchValue = matchValue;
        this.predicate = predicate;
    }

    @Override
    public Iterator iterator() {
        return new FilterIterator(this);
    }
}
