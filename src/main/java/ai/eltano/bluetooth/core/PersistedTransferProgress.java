/*
 * Immutable pair of frame and byte counts with value equality. Two instances are equal only when
 * both counts match, and hashCode combines the same two fields, so equal instances hash alike.
 */
package ai.eltano.bluetooth.core;

/**
 * 持久化的传输进度（帧数 + 字节数）。
 */
public final class PersistedTransferProgress {
    public final long frames;
    public final long bytes;

    public PersistedTransferProgress(long frames, long bytes) {
        this.frames = frames;
        this.bytes = bytes;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PersistedTransferProgress)) {
            return false;
        }
        PersistedTransferProgress persistedTransferProgress = (PersistedTransferProgress) other;
        if (this.frames != persistedTransferProgress.frames) {
            return false;
        }
        return this.bytes == persistedTransferProgress.bytes;
    }

    @Override
    public final int hashCode() {
        // Example: frames 1 and bytes 2 give 1 * 31 + 2 = 33; the int product may wrap, which does
        // not affect hashing.
        int iHashCode = Long.hashCode(this.frames) * 31;
        return Long.hashCode(this.bytes) + iHashCode;
    }

    @Override
    public final String toString() {
        return "PersistedTransferProgress(frames=" + this.frames + ", bytes=" + this.bytes + ')';
    }
}
