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

    // This event carries no error value to hash, so all instances share one hash.
    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "PairingError(error=" + ((String) null) + ")";
    }
}
