/*
 * Holds a name and a byte array, and stores the result of CommonHelpers.cloneBytes on the bytes
 * given to the constructor.
 */
package app.binary;

import app.helpers.CommonHelpers;

public final class BinaryPayload extends NamedData {
    public final byte[] bytes;

    public BinaryPayload(String name, byte[] bytes) {
        super(name);
        this.bytes = CommonHelpers.cloneBytes(bytes);
    }
}
