/*
 * Holds keyboard settings whose autocorrect, keyboard type and IME action can be replaced by
 * defaults through mask bits. It converts them to a g7.k_2 for the platform and compares by value
 * over six stored fields. Capitalization, showKeyboardOnFocus and hintLocales are fixed at -1 or
 * null.
 */
package ui.text.keyboard

/**
 * Configuration options for soft keyboard behavior.
 * Bits 2, 4 and 8 of [defaultsMask] select the defaults for autocorrect, keyboard type and IME action.
 */
class KeyboardOptions(
    keyboardType: Int,
    imeAction: Int,
    defaultsMask: Int
) {
    val capitalization: Int = -1
    /**
     * Bit 2 set gives null, meaning unset, and clear gives false; for example, mask 6 gives null
     * autocorrect and keyboard type 0.
     */
    val autoCorrectEnabled: Boolean? = if ((defaultsMask and 2) != 0) null else false
    val keyboardType: Int = if ((defaultsMask and 4) != 0) 0 else keyboardType
    /**
     * -1 marks the action as unset, which effectiveImeAction turns into 1.
     */
    val imeAction: Int = if ((defaultsMask and 8) != 0) -1 else imeAction
    val showKeyboardOnFocus: Boolean? = null
    val hintLocales: i7.b_2? = null

    fun effectiveImeAction(): Int {
        val j1 = if (imeAction == -1) null else g7.j(imeAction)
        return j1?.a ?: 1
    }

    /**
     * Unset values map to defaults: capitalization -1 to 0, null autocorrect to true, keyboard
     * type 0 to 1, and null locales to i7.b_2.c.
     */
    fun toPlatformOptions(singleLine: Boolean): g7.k_2 = g7.k_2(
        singleLine, 
        if (capitalization == -1) 0 else g7.l_2(capitalization).a,
        autoCorrectEnabled ?: true,
        if (keyboardType == 0) 1 else g7.m_2(keyboardType).a,
        effectiveImeAction(),
        hintLocales ?: i7.b_2.c
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KeyboardOptions) return false
        if (capitalization != other.capitalization) return false
        if (autoCorrectEnabled != other.autoCorrectEnabled) return false
        if (keyboardType != other.keyboardType) return false
        if (imeAction != other.imeAction) return false
        if (showKeyboardOnFocus != other.showKeyboardOnFocus) return false
        return hintLocales == other.hintLocales
    }

    /**
     * The bare multiply by 31 leaves a slot for the platform options, which toString also prints
     * as null, so the field order matches toString.
     */
    override fun hashCode(): Int {
        var result = capitalization
        result = 31 * result + (autoCorrectEnabled?.hashCode() ?: 0)
        result = 31 * result + keyboardType
        result = 31 * result + imeAction
        // platformImeOptions is always null
        result = 31 * result
        result = 31 * result + (showKeyboardOnFocus?.hashCode() ?: 0)
        result = 31 * result + (hintLocales?.a?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "KeyboardOptions(" +
            "capitalization=${g7.l_2.a(capitalization)}, " +
            "autoCorrectEnabled=$autoCorrectEnabled, " +
            "keyboardType=${g7.m_2.a(keyboardType)}, " +
            "imeAction=${g7.j.a(imeAction)}, " +
            "platformImeOptions=${null}, " +
            "showKeyboardOnFocus=$showKeyboardOnFocus, " +
            "hintLocales=$hintLocales)"

    companion object {
        /**
         * Mask 127 sets bits 2, 4 and 8, so Default has null autocorrect, keyboard type 0 and IME
         * action -1, and the two 0 arguments are ignored.
         */
        val Default = KeyboardOptions(0, 0, 127)
    }
}
