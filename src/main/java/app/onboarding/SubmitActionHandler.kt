package app.onboarding

import app.actions.ActionWrapperLambda
import numeric.b0_2
import y6.v_2
import y6.x_2
import y6.z_2

/**
 * Mode 0 runs [onDone] on a keyboard action when [text] is not blank;
 * any other mode fills in the semantics of a clickable label.
 */
class SubmitActionHandler(
    val text: String,
    val onDone: wl.a_2,
    val mode: Int,
) : Function1<Any?, Any?> {
    override operator fun invoke(p1: Any?): Any? {
        val result = b0_2.a
        when (mode) {
            0 -> {
                // Text for which em.q_2.l0 is true never triggers onDone, and the arrow in
                // OnboardingStepContent is disabled by the same test.
                if (!em.q_2.l0(text)) {
                    onDone.invoke()
                }
                return result
            }
            else -> {
                val semantics = p1 as z_2
                semantics.a(v_2.t, 1.0f)
                x_2.d(semantics, text)
                // In this mode onDone is wrapped in ActionWrapperLambda and attached next to the
                // label's text.
                val action = ActionWrapperLambda(onDone, 7)
                semantics.a(y6.m_2.b, y6.a_2(null, action))
                return result
            }
        }
    }
}
