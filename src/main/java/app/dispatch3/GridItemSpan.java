/*
 * Wraps one packed long. Equality, hashing and toString use only that value, so two spans with the
 * same packedValue are interchangeable.
 */
package app.dispatch3;

public final class GridItemSpan {
    public final long packedValue;

    public GridItemSpan(long packedValue) {
        this.packedValue = packedValue;
    }

    @Override
    public boolean equals(Object other) {

        if (other instanceof GridItemSpan) {
            return packedValue == ((GridItemSpan) other).packedValue;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(packedValue);
    }

    @Override
    public String toString() {
        return "GridItemSpan(packedValue=" + packedValue + ")";
    }
}
