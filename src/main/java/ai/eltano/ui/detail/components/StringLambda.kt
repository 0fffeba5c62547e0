package ai.eltano.ui.detail.components

import ai.eltano.R
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import composejoin.ComposableCall
import theme.LocalAppColors

/**
 * A text field's decoration box over the field's current [text] (a Function3 of the inner text field,
 * the Composer and the change bits, as rememberComposableLambda hands it on). Kind 3 is the name
 * field of the onboarding (OnboardingStepContent mode 0): the "Your name" placeholder while [text] is
 * empty, then the inner text field, which is drawn in every case (the field shows no input without it).
 * ComposeContentLambda kind 3 draws the same slot in its composable form.
 */
class StringLambda(private val text: String, private val kind: Int) : Function3<Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val innerTextField = p1 as @Composable () -> Unit
        val composer = p2 as Composer
        when (kind) {
            3 -> ComposableCall.call(composer) {
                if (text.isEmpty()) {
                    Text(
                        text = stringResource(R.string.guide_name_placehold),
                        color = LocalAppColors.current.hintText,
                        fontSize = 16.sp,
                    )
                }
                innerTextField()
            }
            else -> throw IllegalArgumentException("StringLambda: unknown kind $kind")
        }
        return Unit
    }
}
