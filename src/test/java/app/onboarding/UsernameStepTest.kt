/*
 * Hosts drawUsernameStep in a compose rule and keeps the name in a mutableStateOf, so typing
 * through onUsernameChanged recomposes the step as a real caller's state would. The test checks
 * whether the Continue control is enabled before and after input, then clicks it and counts the
 * onNext calls.
 */
package app.onboarding

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.util.withComposeHost
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The onboarding's name step (drawUsernameStep -> the first commit's OnboardingStepContent mode 0):
 * the continue arrow stays disabled while the name is blank, typing reaches onUsernameChanged, and the
 * arrow then runs onNext once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class UsernameStepTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules = withComposeHost(compose)

    @Test
    fun continueNeedsAName() {
        // The name must be Compose state: with a plain var, writing it would not recompose, and
        // the arrow would stay disabled.
        var name by mutableStateOf("")
        var next = 0
        compose.setContent { drawUsernameStep(name, { name = it }, { next++ }) }
        // A substring match finds the arrow as long as its description contains "Continue".
        compose.onNodeWithContentDescription("Continue", substring = true).assertIsNotEnabled()
        // The text field is found as the node that accepts text input, without relying on its
        // label.
        compose.onNode(hasSetTextAction()).performTextInput("Ada")
        compose.waitForIdle()
        assertEquals("Ada", name)
        compose.onNodeWithContentDescription("Continue", substring = true).assertIsEnabled().performClick()
        compose.waitForIdle()
        assertEquals(1, next)
    }
}
