/*
 * Takes two ints but stores only the first, which TableParser reads as a cell alignment.
 */
package markdown;

public final class IntValuePair {
    public final int value;

    public IntValuePair(int i, int i2) {
        this.value = i;
    }
}
