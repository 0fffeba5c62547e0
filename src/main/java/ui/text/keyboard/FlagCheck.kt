package ui.text.keyboard

/**
 * Checks whether the state's text equals the text of its current layout result.
 */
class FlagCheck(
    private val owner: g4.d2_2?,
    private val kind: Int
) : () -> Boolean {
    override fun invoke(): Boolean {
        return when (kind) {
            // Kinds 0 and 1 only add a null guard before the kind-2 check.
            0 -> owner != null && FlagCheck(owner, 2)()
            1 -> owner != null && FlagCheck(owner, 2)()
            else -> {
                // Kind 2 needs a non-null owner and throws otherwise.
                owner!!.let { state ->
                    val layoutResult = state.a.getValue() as b7.s0_2?
                    state.b == layoutResult?.a?.a
                }
            }
        }
    }
}
