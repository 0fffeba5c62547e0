/*
 * Holds an event's vertical span from startY to endY, plus a column index and a column count.
 * These start at 0 and 1 and can be reassigned after construction.
 */
package app.calendar.ui;

public final class EventPlacement {
    public final int startY;
    public final int endY;
    public int column;
    public int totalColumns;

    public EventPlacement(int startY, int endY) {
        this.startY = startY;
        this.endY = endY;
        column = 0;
        totalColumns = 1;
    }

    /**
     * Equality covers all four fields, including the mutable column and totalColumns.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EventPlacement)) {
            return false;
        }
        EventPlacement that = (EventPlacement) other;
        if (startY != that.startY) {
            return false;
        }
        if (endY != that.endY) {
            return false;
        }
        if (column != that.column) {
            return false;
        }
        return totalColumns == that.totalColumns;
    }

    @Override
    public final int hashCode() {
        // startY's hash times 31 is fed with endY, column and totalColumns, so reassigning column
        // or totalColumns changes the hash. A placement already stored in a hash-based collection
        // is then no longer found.
        int result = Integer.hashCode(startY) * 31;
        int withEnd = ad.l_2.c(endY, result, 31);
        int withColumn = ad.l_2.c(this.column, withEnd, 31);
        return Integer.hashCode(totalColumns) + withColumn;
    }

    @Override
    public final String toString() {
        int column = this.column;
        int totalColumns = this.totalColumns;
        return h.o.j(startY, "EventPlacement(startY=", endY, ", endY=", ", column=").append(column).append(", totalColumns=")
                .append(totalColumns).append(")").toString();
    }
}
