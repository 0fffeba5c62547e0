/*
 * Immutable pair of counters, audio size transmitted and frames transmitted, with value equality.
 * Two progress snapshots are equal, and hash the same, exactly when both counters match.
 */
package ai.eltano.bluetooth.core;

public final class TransferProgress {
    public final long audioTransmittedSize;
    public final long frameTransmittedNum;

    /**
     * The no-argument form starts both counters at 0.
     */
    public TransferProgress() {
        this(0L, 0L);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TransferProgress)) {
            return false;
        }
        TransferProgress transferProgress = (TransferProgress) obj;
        return this.audioTransmittedSize == transferProgress.audioTransmittedSize && this.frameTransmittedNum == transferProgress.frameTransmittedNum;
    }

    @Override
    public final int hashCode() {
        // Computes 31 times the hash of audioTransmittedSize plus the hash of frameTransmittedNum,
        // wrapping on int overflow. For example, 1 and 2 give 31+2 = 33, while 2 and 1 give 62+1 =
        // 63, so swapped counters hash differently.
        return (Long.hashCode(this.audioTransmittedSize) * 31) + Long.hashCode(this.frameTransmittedNum);
    }

    @Override
    public final String toString() {
        return "TransferProgress(audioTransmittedSize=" + this.audioTransmittedSize + ", frameTransmittedNum=" + this.frameTransmittedNum + ")";
    }

    public TransferProgress(long j, long j2) {
        this.audioTransmittedSize = j;
        this.frameTransmittedNum = j2;
    }
}
