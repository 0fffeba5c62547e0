/*
 * Immutable holder for one value whose toString renders "[Result: <Value: x>]", with "null" shown
 * for a null value.
 */
package camera.usecase;

public final class Result {
    public final Object value;

    public Result(Object value) {
        this.value = value;
    }

    public final String toString() {
        String aggregated = "Value: " + this.value;
        String prefix = "[Result: <" + aggregated;
        return prefix + ">]";
    }
}
