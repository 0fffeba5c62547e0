package app.onboarding

import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.traversalIndex

/**
 * Mode 0 runs [onDone] on a keyboard action when [text] is not blank;
 * any other mode fills in the semantics of a clickable label.
 */
class SubmitActionHandler(
    val text: String,
    val onDone: () -> Unit,
    val mode: Int,
) : Function1<Any?, Any?> {
    override operator fun invoke(p1: Any?): Any? {
        val result = Unit
        when (mode) {
            0 -> {
                // Text for which isBlank is true never triggers onDone, and the arrow in
                // OnboardingStepContent is disabled by the same test.
                if (!text.isBlank()) {
                    onDone.invoke()
                }
                return result
            }
            else -> {
                val semantics = p1 as SemanticsPropertyReceiver
                semantics.traversalIndex = 1.0f
                semantics.contentDescription = text
                // In this mode onDone is wrapped in ActionWrapperLambda and attached next to the
                // label's text.
                val action = { onDone.invoke(); true }
                semantics[SemanticsActions.OnClick] = AccessibilityAction(null, action)
                return result
            }
        }
    }
}
