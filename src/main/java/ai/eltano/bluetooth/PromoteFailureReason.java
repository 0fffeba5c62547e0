/*
 * Reasons a recording promotion can fail, with UNKNOWN as the catch-all. Each reason carries a
 * fixed string that getWireValue returns.
 */
package ai.eltano.bluetooth;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum PromoteFailureReason {
    PERSISTENT_DIR_UNAVAILABLE("persistent_dir_unavailable"),
    PERSISTENT_DIR_CREATE_FAILED("persistent_dir_create_failed"),
    TMP_NOT_FINALIZED("tmp_not_finalized"),
    SOURCE_MISSING("source_missing"),
    TARGET_EMPTY("target_empty"),
    COPY_FAILED("copy_failed"),
    CHECKPOINT_WRITE_FAILED("checkpoint_write_failed"),
    UNKNOWN("unknown");

    public static EnumEntries<PromoteFailureReason> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Each value is the constant's name in lower case; for example, TMP_NOT_FINALIZED gives
     * tmp_not_finalized.
     */
    private final String wireValue;

    PromoteFailureReason(String str) {
        this.wireValue = str;
    }

    public final String getWireValue() {
        return this.wireValue;
    }
}
