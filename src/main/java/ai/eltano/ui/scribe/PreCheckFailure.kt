/*
 * Pairs a pre-check failure reason with the string resource shown for it.
 */
package ai.eltano.ui.scribe


data class PreCheckFailure(
    val reason: ScribeFirmwareViewModel.PreCheckReason,
    val stringRes: Int,
) {
    override fun toString(): String = "Fail(reason=$reason, stringRes=$stringRes)"
}
