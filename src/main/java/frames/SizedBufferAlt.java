/*
 * Mutable pair of an int size and a byte array, shaped the same as SizedBuffer.
 */
package frames;

public final class SizedBufferAlt {
    public int size;
    public byte[] bytes;
}
