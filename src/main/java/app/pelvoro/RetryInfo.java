/*
 * Immutable value holding a current count and two display flags; equals compares exactly these
 * three fields, and toString prints the fixed max alongside them.
 */
package app.pelvoro;



public final class RetryInfo {
    public final int current;
    public final boolean showOverlay;
    public final boolean showRecoveryScreen;

    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof RetryInfo)) {
                return false;
            }
            RetryInfo retryInfo = (RetryInfo) other;
            if (this.current != retryInfo.current || this.showOverlay != retryInfo.showOverlay || this.showRecoveryScreen != retryInfo.showRecoveryScreen) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // The maximum is fixed at 10 and is hashed as a constant
        int hash = ((Integer.hashCode(this.current) * 31 + Integer.hashCode(10)) * 31 + Boolean.hashCode(this.showOverlay)) * 31;
        return Boolean.hashCode(this.showRecoveryScreen) + hash;
    }

    public String toString() {
        // For current=2 and both flags false this yields RetryInfo(current=2, max=10,
        // showOverlay=false, showRecoveryScreen=false).
        return new StringBuilder("RetryInfo(current=").append(this.current)
                .append(", max=10, showOverlay=").append(this.showOverlay).append(", showRecoveryScreen=")
                .append(this.showRecoveryScreen).append(")").toString();
    }

    public RetryInfo(int current, boolean showOverlay, boolean showRecoveryScreen) {
        this.current = current;
        this.showOverlay = showOverlay;
        this.showRecoveryScreen = showRecoveryScreen;
    }
}
