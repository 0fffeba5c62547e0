package ai.eltano.ui.onboarding.guide;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

/**
 * User guide type enum.
 * Defines available guide types.
 */
public enum GuideType {
    /**
     * Meetings guide
     */
    MEETINGS,
    /**
     * Meeting milestone guide
     */
    MEETING_MILESTONE,
    /**
     * Set speaker guide
     */
    SET_SPEAKER,
    /**
     * Meeting mark guide
     */
    MEETING_MARK;

    /**
     * Cached once at class load, so getEntries() returns the same instance on every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
