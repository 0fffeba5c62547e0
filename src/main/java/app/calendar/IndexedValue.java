/*
 * Immutable holder pairing an arbitrary object with an int index.
 */
package app.calendar;

public final class IndexedValue {

    public final int index;
    public final Object value;

    public IndexedValue(Object value, int index) {
        this.index = index;
        this.value = value;
    }
}
