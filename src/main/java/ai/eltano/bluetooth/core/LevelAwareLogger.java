/*
 * Extends Logger with a levelled onLog taking DEBUG, WARN or ERROR, so implementers must supply
 * both overloads.
 */
package ai.eltano.bluetooth.core;

public interface LevelAwareLogger extends Logger {

    void onLog(Level level, String message);

    public static enum Level {
        DEBUG,
        WARN,
        ERROR;

        private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

        public static kotlin.enums.EnumEntries getEntries() {
            return $ENTRIES;
        }
    }
}
