package app.bluetooth;

// 配对错误
public final class PairingError extends BleEvent {

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PairingError)) {
            return false;
        }
        return true;
    }

    // Always fails: this event carries no error value to hash.
    @Override
    public final int hashCode() {
        throw null;
    }

    @Override
    public final String toString() {
        return "PairingError(error=" + ((String) null) + ")";
    }
}
