/*
 * Value object that splits segment file paths into those that can be read and those that were
 * skipped, with equality, hashing and toString over both lists.
 */
package ai.eltano.utils;

import java.util.List;

public final class MergePlan {
    public final List<String> readableSegmentPaths;
    public final List<String> skippedSegmentPaths;

    /**
     * Both lists are stored as given, not copied, so later changes to them show through; a null
     * list makes hashCode and equals throw NullPointerException.
     */
    public MergePlan(List<String> readableSegmentPaths, List<String> skippedSegmentPaths) {
        this.readableSegmentPaths = readableSegmentPaths;
        this.skippedSegmentPaths = skippedSegmentPaths;
    }

    public List<String> readableSegmentPaths() { return readableSegmentPaths; }
    public List<String> skippedSegmentPaths() { return skippedSegmentPaths; }

    @Override public String toString() {
        return "MergePlan(readableSegmentPaths=" + readableSegmentPaths + ", skippedSegmentPaths=" + skippedSegmentPaths + ")";
    }

    @Override public int hashCode() {
        // Lists hash and compare in order, so readable [a, b] and [b, a] give plans that are not
        // equal.
        return readableSegmentPaths.hashCode() * 31 + skippedSegmentPaths.hashCode();
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MergePlan)) return false;
        MergePlan that = (MergePlan) o;
        // Equal only when both lists match element by element; equal readable lists with different
        // skipped lists still differ.
        return readableSegmentPaths.equals(that.readableSegmentPaths)
                && skippedSegmentPaths.equals(that.skippedSegmentPaths);
    }
}
