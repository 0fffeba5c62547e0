/*
 * Parses encoded bytes into an EncodedContent and compares instances by that content.
 */
package crypto.envelope;

import app.core.Asn1Value;

import java.io.IOException;

import payload.EncodedContent;

public final class EncodedData {

    public final EncodedContent content;

    /**
     * Parse failures surface as MalformedDataException, an IOException: a null result is reported
     * as empty data, and class-cast or illegal-argument errors are wrapped with error code 0 and
     * kept as the cause. Other exceptions propagate unchanged.
     */
    public EncodedData(byte[] data) throws IOException {
        try {
            Asn1Value value = Asn1Value.fromBytes(data);
            EncodedContent info = EncodedContent.fromObject(value);
            if (info == null) {
                throw new MalformedDataException("empty data passed to constructor");
            }
            this.content = info;
        } catch (ClassCastException ex) {
            throw new MalformedDataException("malformed data: " + ex.getMessage(), ex, 0);
        } catch (IllegalArgumentException ex) {
            throw new MalformedDataException("malformed data: " + ex.getMessage(), ex, 0);
        }
    }

    /**
     * Equality and hashing both delegate to content, so they stay consistent.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof EncodedData)) return false;
        EncodedData other = (EncodedData) obj;
        return this.content.equals(other.content);
    }

    @Override
    public final int hashCode() {
        return this.content.hashCode();
    }
}
