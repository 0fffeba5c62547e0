/*
 * Immutable quota flags and a minute count with value equality; DEFAULT has both flags false and
 * zero minutes. The hash and text form also cover two fixed values that are not fields.
 */
package ai.eltano.ui.detail.components;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class QuotaActionBarState {
    public static final QuotaActionBarState DEFAULT = new QuotaActionBarState(false, false, 0);

    public final boolean isAvailable;
    public final boolean isLocalTranscript;
    public final int availableMinutes;

    public QuotaActionBarState(boolean isAvailable, boolean isLocalTranscript, int availableMinutes) {
        this.isAvailable = isAvailable;
        this.isLocalTranscript = isLocalTranscript;
        this.availableMinutes = availableMinutes;
    }

    /**
     * Counts true entries in a three-item list whose first and last items are fixed false, so the
     * result is 1 when isAvailable is true and 0 otherwise.
     */
    public final int countActiveFlags() {
        Boolean[] flags = new Boolean[] { false, isAvailable, false };
        List<Boolean> activeFlags = CollectionsKt.listOf(flags);

        if (activeFlags.isEmpty()) {
            return 0;
        } else {
            int count = 0;
            for (Boolean flag : activeFlags) {
                if (flag && (++count < 0)) {
                    CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
            return count;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof QuotaActionBarState)) {
            return false;
        } else {
            QuotaActionBarState otherState = (QuotaActionBarState) other;
            // Compares all three fields; the fixed values need no comparison because they are the
            // same for every instance.
            return this.isAvailable == otherState.isAvailable &&
                    this.isLocalTranscript == otherState.isLocalTranscript &&
                    this.availableMinutes == otherState.availableMinutes;
        }
    }

    @Override
    public int hashCode() {
        // For DEFAULT, with 1231 for true and 1237 for false: 1237*31 = 38347, then 1226918,
        // 38072805 and 1180295302, plus 0 minutes gives 1180295302.
        int result = Boolean.hashCode(isAvailable) * 31;
        // isUnlimited and hasBoundScribe are fixed to true and false
        result = (Boolean.hashCode(true) + result) * 31;
        result = (Boolean.hashCode(false) + result) * 31;
        result = (Boolean.hashCode(isLocalTranscript) + result) * 31;
        return Integer.hashCode(availableMinutes) + result;
    }

    @Override
    public String toString() {
        // isUnlimited and hasBoundScribe are written as literal text rather than read from state.
        StringBuilder sb = new StringBuilder("QuotaActionBarState(isAvailable=")
                .append(isAvailable)
                .append(", isUnlimited=true, hasBoundScribe=false, isLocalTranscript=")
                .append(isLocalTranscript)
                .append(", availableMinutes=");
        return sb.append(availableMinutes).append(")").toString();
    }
}
