/*
 * Value type describing fixed reconnect settings. It stores no fields; every number lives as a
 * constant inside the methods, so all instances print, hash and compare alike.
 */
package ai.eltano.bluetooth.core;

public final class ConnectionRecoveryStrategy {
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any two instances are equal, because Double.compare on the same constant always returns
        // 0.
        return o instanceof ConnectionRecoveryStrategy && Double.compare(2.0, 2.0) == 0;
    }

    @Override
    public final int hashCode() {
        // The hash is built only from constants, so it is identical for every instance and
        // consistent with equals.
        int delaysHash = ad.l_2.d(ad.l_2.d(Integer.hashCode(5) * 31, 31, 2000L), 31, 30000L);
        int flagsHash = ad.l_2.e(ad.l_2.e((Double.hashCode(2.0) + delaysHash) * 31, 31, true), 31, true);
        return Long.hashCode(30000L) + flagsHash;
    }

    @Override
    public final String toString() {
        return "ConnectionRecoveryStrategy(maxReconnectAttempts=5, initialDelayMs=2000, maxDelayMs=30000, backoffMultiplier=2.0, enableWakeLock=true, enableHeartbeat=true, heartbeatIntervalMs=30000)";
    }
}
