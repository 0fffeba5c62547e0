/*
 * Mutable pair of an int size and a byte array, with no invariant enforced between them.
 */
package frames;

public final class SizedBuffer {
    public int size;
    public byte[] bytes;
}
