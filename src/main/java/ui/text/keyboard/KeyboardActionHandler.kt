/*
 * Maps an IME action code to a handler from keyboardActions, falling back to focus movement or a
 * controller call, and returns whether anything acted. Both lateinit fields must be set before
 * performImeAction reads them, or it throws.
 */
package ui.text.keyboard

/**
 * Wrapper class for managing and executing soft keyboard actions.
 */
class KeyboardActionHandler(
    val keyboardController: r6.i2_2?
) {
    lateinit var keyboardActions: g4.f1_2
    lateinit var focusManager: w5.l_2

    fun performImeAction(imeAction: Int): Boolean {
        // Codes 7, 6 and 4 read handlers a, b and c; codes 2, 5, 3, 1 and 0 give null; any other
        // code throws.
        val action = when (imeAction) {
            7 -> keyboardActions.a
            2 -> keyboardActions.let { null }
            6 -> keyboardActions.b
            5 -> keyboardActions.let { null }
            3 -> keyboardActions.let { null }
            4 -> keyboardActions.c
            1 -> null
            0 -> null
            else -> throw IllegalStateException("invalid ImeAction")
        }
        
        return when {
            action != null -> {
                action(this)
                true
            }
            // With no handler, 6 and 5 pass 1 and 2 to focusManager's i, and 7 calls a on the
            // controller if one exists; other codes return false.
            imeAction == 6 -> { (focusManager as w5.n_2).i(1, true); true }
            imeAction == 5 -> { (focusManager as w5.n_2).i(2, true); true }
            imeAction == 7 -> keyboardController?.let { (it as r6.i1_2).a(); true } ?: false
            else -> false
        }
    }
}
