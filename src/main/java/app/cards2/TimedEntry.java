/*
 * Base for timeline entries; the timestamp is fixed at construction and is what
 * TimestampComparator orders by.
 */
package app.cards2;

public abstract class TimedEntry {
    public final long timestamp;

    public TimedEntry(long timestamp) {
        this.timestamp = timestamp;
    }
}
