/*
 * Three session kinds: long press, listen together and Ask attachment. The Moshi JsonClass
 * annotation is set so that no adapter is generated.
 */
package ai.eltano.utils;

/**
 * Typed session discriminator.
 */
@com.squareup.moshi.JsonClass(generateAdapter = false)
public enum SessionType {
    LONG_PRESS,

    LISTEN_TOGETHER,

    ASK_ATTACHMENT;

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return entries;
    }
}
