/*
 * Interval entry that holds an item's content lambda, a type function and a key lambda. getKey
 * returns null whatever is stored, and getType returns the stored type.
 */
package app.dispatch3;

import kotlin.jvm.functions.Function1;

import app.lambda.ComposableLambda;

import kotlin.jvm.functions.Function2;

import app.lazy.IntervalItem;

public final class GridItemFactory implements IntervalItem {
    public final Function2 content;
    public final ComposableLambda itemKeyFn;
    public final Function1 type;

    public GridItemFactory(Function2 content, Function1 type, ComposableLambda itemKeyFn) {
        this.content = content;
        this.type = type;
        this.itemKeyFn = itemKeyFn;
    }

    @Override
    public final Function1 getKey() {
        return null;
    }

    @Override
    public final Function1 getType() {
        return this.type;
    }

}
