/*
 * Immutable pair of a duration in milliseconds and a flag for whether it came from metadata,
 * compared by value over both fields.
 */
package ai.eltano.utils;

/**
 * Audio duration of a file, and whether the value came from metadata.
 */
public final class FileDurationInfo {

    public final long durationMs;
    public final boolean fromMetadata;

    public FileDurationInfo(long durationMs, boolean fromMetadata) {
        this.durationMs = durationMs;
        this.fromMetadata = fromMetadata;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileDurationInfo)) return false;
        FileDurationInfo that = (FileDurationInfo) o;
        // Two instances are equal only when both fields match, so 3000 from metadata differs from
        // 3000 not from metadata.
        return durationMs == that.durationMs && fromMetadata == that.fromMetadata;
    }

    @Override
    public final int hashCode() {
        // Computed as hash(durationMs) * 31 + hash(fromMetadata), so equal objects always share a
        // hash code.
        return Long.hashCode(durationMs) * 31 + Boolean.hashCode(fromMetadata);
    }

    @Override
    public final String toString() {
        return "FileDurationInfo(durationMs=" + durationMs + ", fromMetadata=" + fromMetadata + ")";
    }
}
