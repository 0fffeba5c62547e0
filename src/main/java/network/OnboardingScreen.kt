package network

import ai.eltano.ui.onboarding.OnboardingStep
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import app.onboarding2.OnboardingStepContent
import app.onboarding2.OnboardingViewModel
import theme.LocalAppColors

/**
 * The onboarding destination ("onboarding"): the steps of [OnboardingViewModel] one at a time,
 * cross-fading between them. System back goes to the previous step where there is one. Finishing
 * writes the guide flags and the name into the session, then calls [onFinish] (the route opens
 * "main").
 */
object OnboardingScreen {

    @Composable
    fun OnboardingStepContent(onFinish: () -> Unit) {
        val viewModel: OnboardingViewModel = hiltViewModel()
        val step by viewModel.onboardingStepState.collectAsState()
        val usernameState = viewModel.userNameState.collectAsState()
        val languageState = viewModel.speakLanguageState.collectAsState()
        BackHandler(enabled = step == OnboardingStep.LANGUAGE || step == OnboardingStep.GUIDE_TALK) {
            viewModel.goToPreviousStep()
        }
        val content = OnboardingStepContent(
            viewModel,
            24.dp,
            24.dp,
            { viewModel.finishOnboarding(onFinish) },
            usernameState,
            languageState,
        )
        Box(
            Modifier
                .fillMaxSize()
                .background(LocalAppColors.current.background)
                .systemBarsPadding(),
        ) {
            AnimatedContent(
                targetState = step,
                transitionSpec = { fadeIn() togetherWith fadeOut() },
                label = "onboardingStep",
            ) { shown ->
                content(this, shown)
            }
        }
    }
}
