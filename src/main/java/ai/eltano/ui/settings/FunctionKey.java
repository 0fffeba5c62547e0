/*
 * Pairs each of three feature-flag constants with a fixed string key read through getKey, and
 * caches the entries once as an EnumEntries list.
 */
package ai.eltano.ui.settings;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum FunctionKey {
    FUNC_ASK_ENABLED("ask_ai_global"),
    FUNC_DIAGRAM_ENABLED("visual_note"),
    FUNC_MEMORY_ENABLED("memory");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String key;

    FunctionKey(String key) {
        this.key = key;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getKey() {
        return this.key;
    }
}
