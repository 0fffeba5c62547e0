/*
 * Immutable wrapper around a single int value.
 */
package markdown;

public final class IntValue {
    public final int value;

    public IntValue(int i) {
        this.value = i;
    }
}
