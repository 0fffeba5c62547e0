/*
 * Immutable value holding the current retry count and two display flags. Its equality, hash and
 * text form are built from these three fields and a fixed maximum of 10.
 */
package app.scribe.ui;


/**
 * 重试信息数据类
 */
public final class RetryInfo {
    public final int currentRetry;
    public final boolean showOverlay;
    public final boolean showRecoveryScreen;

    public RetryInfo(int currentRetry, boolean showOverlay, boolean showRecoveryScreen) {
        this.currentRetry = currentRetry;
        this.showOverlay = showOverlay;
        this.showRecoveryScreen = showRecoveryScreen;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof RetryInfo) {
                RetryInfo retryInfo = (RetryInfo) obj;
                // Equality compares only the three fields, since the fixed maximum is the same for
                // every instance.
                if (this.currentRetry != retryInfo.currentRetry || this.showOverlay != retryInfo.showOverlay || this.showRecoveryScreen != retryInfo.showRecoveryScreen) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // 最大重试次数 10 也参与哈希计算
        int hash = ((Integer.hashCode(this.currentRetry) * 31 + Integer.hashCode(10)) * 31 + Boolean.hashCode(this.showOverlay)) * 31;
        // Example: currentRetry 2, showOverlay true and showRecoveryScreen false give
        // ((2*31+10)*31+1231)*31 = 107353, plus 1237 = 108590.
        return Boolean.hashCode(this.showRecoveryScreen) + hash;
    }

    @Override
    public final String toString() {
        int i = this.currentRetry;
        boolean z = this.showOverlay;
        // The maximum is printed as the literal 10, giving for example RetryInfo(current=2,
        // max=10, showOverlay=true, showRecoveryScreen=false).
        StringBuilder sb = new StringBuilder("RetryInfo(current=");
        sb.append(i);
        sb.append(", max=10, showOverlay=");
        sb.append(z);
        sb.append(", showRecoveryScreen=");
        return sb.append(this.showRecoveryScreen).append(")").toString();
    }
}
