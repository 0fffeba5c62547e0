/*
 * Immutable pair of processed seconds and total seconds with value equality.
 */
package app.asr;

public final class LocalAsrProgress {
    public final double processedSeconds;
    public final double totalSeconds;

    public LocalAsrProgress(double d, double d2) {
        this.processedSeconds = d;
        this.totalSeconds = d2;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocalAsrProgress)) {
            return false;
        }
        LocalAsrProgress localAsrProgress = (LocalAsrProgress) obj;
        // Double.compare makes NaN equal to NaN and tells 0.0 apart from -0.0, which == would not
        // do.
        return Double.compare(this.processedSeconds, localAsrProgress.processedSeconds) == 0 && Double.compare(this.totalSeconds, localAsrProgress.totalSeconds) == 0;
    }

    public int hashCode() {
        // The hash is 31 times the processed hash plus the total hash, using the same two fields
        // that equals compares.
        return Double.hashCode(this.totalSeconds) + (Double.hashCode(this.processedSeconds) * 31);
    }

    public String toString() {
        return "LocalAsrProgress(processedSeconds=" + this.processedSeconds + ", totalSeconds=" + this.totalSeconds + ")";
    }
}
