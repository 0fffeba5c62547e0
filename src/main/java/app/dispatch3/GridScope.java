/*
 * Builder scope for grid intervals: the constructor runs content with this scope as its argument.
 * Field initializers run first, so itemsHolder and slots already exist when content uses them.
 */
package app.dispatch3;

import kotlin.jvm.functions.Function1;

import app.core.PointerScope;

import app.lazy.IntervalContent;

import ai.eltano.async.CommandDispatcher;

public final class GridScope extends IntervalContent {
    public static final CommandDispatcher DEFAULT_SPEC = new CommandDispatcher(1);
    public final SpanProvider itemsHolder = new SpanProvider(this);
    public final PointerScope slots = new PointerScope(1);

    public GridScope(final Function1 content) {
        content.invoke(this);
    }

    @Override
    public final PointerScope getIntervals() {
        return this.slots;
    }
}
