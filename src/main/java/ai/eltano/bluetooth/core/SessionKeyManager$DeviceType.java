/*
 * Two device types, each carrying a fixed string prefix, "scribe_" or "case_", returned by
 * getPrefix. getEntries gives both types in declaration order from a list cached once.
 */
package ai.eltano.bluetooth.core;

public enum SessionKeyManager$DeviceType {
    SCRIBE("scribe_"),
    CASE("case_");

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    private final String prefix;

    SessionKeyManager$DeviceType(String prefix) {
        this.prefix = prefix;
    }

    public final String getPrefix() {
        return this.prefix;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
