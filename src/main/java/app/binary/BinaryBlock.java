/*
 * Holds a name and a byte array, which the constructor passes through CommonHelpers.cloneBytes
 * before storing it.
 */
package app.binary;

import app.helpers.CommonHelpers;

public final class BinaryBlock extends NamedData {
    public final byte[] bytes;

    public BinaryBlock(String name, byte[] bytes) {
        super(name);
        this.bytes = CommonHelpers.cloneBytes(bytes);
    }
}
