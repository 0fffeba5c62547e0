/*
 * Enumerates two device kinds, each pairing a prefix string with an Android string resource id for
 * its display name. The Companion field holds the shared DeviceTypeLookup instance, and entries is
 * built once from values().
 */
package ai.eltano.device;

import kotlin.enums.EnumEntriesKt;

import ai.eltano.R;

import device.DeviceTypeLookup;

import kotlin.enums.EnumEntries;

public enum DeviceType {
    SCRIBE("scribe", R.string.device_name_scribe),
    CASE("scribe_case", R.string.device_name_case);

    public static final DeviceTypeLookup Companion = DeviceTypeLookup.INSTANCE;
    private static final EnumEntries<DeviceType> entries = EnumEntriesKt.enumEntries(values());
    private final int displayNameRes;
    /**
     * CASE's value "scribe_case" begins with SCRIBE's "scribe", so a startsWith test for "scribe"
     * matches both.
     */
    private final String prefix;

    /**
     * The parameter called names holds the single prefix string.
     */
    private DeviceType(String names, int displayNameRes) {
        this.prefix = names;
        this.displayNameRes = displayNameRes;
    }

    public static EnumEntries<DeviceType> getEntries() {
        return entries;
    }

    public final int getDisplayNameRes() {
        return this.displayNameRes;
    }

    public final String getPrefix() {
        return this.prefix;
    }
}
