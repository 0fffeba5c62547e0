/*
 * Two conversion types, each paired with a JSON config file name that getConfigFile returns, plus
 * a Kotlin entries accessor.
 */
package ai.eltano.asr.local;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum OpenCcConverter$ConversionType {
    S2TW("s2tw.json"),
    S2HK("s2hk.json");

    public static EnumEntries<OpenCcConverter$ConversionType> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Set once from the constant's argument, so S2HK always gives s2hk.json.
     */
    private final String configFile;

    OpenCcConverter$ConversionType(String str) {
        this.configFile = str;
    }

    public final String getConfigFile() {
        return this.configFile;
    }
}
