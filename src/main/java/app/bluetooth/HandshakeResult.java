/*
 * Immutable Bluetooth event reporting a handshake outcome as a success flag plus an int error
 * code; two results are equal only when both fields match, and the hash mixes both.
 */
package app.bluetooth;

// 握手结果
public final class HandshakeResult extends BleEvent {
    public final boolean success;
    public final int errorCode;

    public HandshakeResult(boolean success, int errorCode) {
        this.success = success;
        this.errorCode = errorCode;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HandshakeResult)) {
            return false;
        }
        HandshakeResult that = (HandshakeResult) other;
        if (this.success != that.success) {
            return false;
        }
        return this.errorCode == that.errorCode;
    }

    @Override
    public final int hashCode() {
        // Computes 31 * hash(success) + errorCode. For example, success=true hashes to 1231, so
        // errorCode 3 gives 1231 * 31 + 3 = 38164; a false flag starts from 1237 instead.
        int result = Boolean.hashCode(this.success);
        return Integer.hashCode(this.errorCode) + (result * 31);
    }

    @Override
    public final String toString() {
        return "HandshakeResult(success=" + this.success + ", errorCode=" + this.errorCode + ")";
    }
}
