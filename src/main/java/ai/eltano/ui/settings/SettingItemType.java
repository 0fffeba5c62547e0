package ai.eltano.ui.settings;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

/**
 * Setting item type enum.
 * Defines all available setting options.
 */
public enum SettingItemType {
    // Account and Devices
    /**
     * Account settings
     */
    ACCOUNT,
    /**
     * My devices management
     */
    MY_DEVICES,
    /**
     * EltaNo Scribe device
     */
    ELTANO_SCRIBE,

    // Language Settings
    /**
     * Speak language settings
     */
    SPEAK_LANGUAGE,
    /**
     * App language settings
     */
    APP_LANGUAGE,

    // Other Settings
    /**
     * New features
     */
    NEW_FUNCTION,
    /**
     * Date and time settings
     */
    DATE_TIME_SETTINGS,
    /**
     * Terms of service
     */
    TERMS_OF_SERVICE,
    /**
     * Privacy policy
     */
    PRIVACY_POLICY,
    /**
     * Feedback
     */
    FEEDBACK;

    /**
     * Built once from values(), which would copy the array on each call. Declaration order above
     * is the order of values() and ordinal(), so reordering constants changes both.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
