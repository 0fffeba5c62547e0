/*
 * Immutable Bluetooth event reporting whether an unbind succeeded; equality and hash use only the
 * flag, so the hash is Boolean.hashCode, 1231 for true and 1237 for false.
 */
package app.bluetooth;

// 解绑结果
public final class UnbindingResult extends BleEvent {
    public final boolean success;

    public UnbindingResult(boolean success) {
        this.success = success;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UnbindingResult)) {
            return false;
        }
        UnbindingResult that = (UnbindingResult) other;
        return this.success == that.success;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.success);
    }

    @Override
    public final String toString() {
        return "UnbindingResult(success=" + this.success + ")";
    }
}
