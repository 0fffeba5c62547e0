/*
 * Maps each onboarding step to its drawing function and wires that step's callbacks to the view
 * model through RecordingAction and TextSubmitAction objects keyed by numeric ids. The username
 * and language steps read the State objects passed in. The speak test step collects the view
 * model's transcription, timer, text and busy flows as Compose state, so it redraws when they
 * change. The finish callback reaches the speak test step two ways: directly for typed text, and
 * through TextSubmitAction with id 0.
 */
package app.onboarding2

import ai.eltano.ui.language.SpeakLanguageEnum
import ai.eltano.ui.onboarding.OnboardingStep
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.unit.Dp
import app.imagepreview.ActionDispatcher
import app.onboarding.drawAgentAnimation
import app.onboarding.drawLanguagePicker
import app.onboarding.drawPermissionsStep
import app.onboarding.drawSpeakTestStep
import app.onboarding.drawUsernameStep

/**
 * Renders the composable content for each onboarding step.
 */
class OnboardingStepContent(
    private val viewModel: OnboardingViewModel,
    private val startInset: Dp,
    private val endInset: Dp,
    private val onFinish: () -> Unit,
    private val usernameState: State<String>,
    private val languageState: State<SpeakLanguageEnum>,
) {
  @Composable
  operator fun invoke(scope: AnimatedContentScope, step: OnboardingStep) {
          when (step) {
            OnboardingStep.PERMISSION -> {
              // Id 11 has no branch of its own in RecordingAction, so this callback falls to its
              // else branch and moves to the next step.
              drawPermissionsStep(
                  onRequestPermission = RecordingAction(viewModel, 11),
              )
            }
            OnboardingStep.WELCOME_ANIM -> {
              // Swiping left runs id 3, which moves to the next step.
              drawAgentAnimation(
                  startInset = startInset,
                  endInset = endInset,
                  onSwipeLeft = RecordingAction(viewModel, 3),
              )
            }
            OnboardingStep.NAME -> {
              // Reading the State through the delegate inside this composable makes it recompose
              // when the username changes.
              val username by usernameState
              // Typing updates the view model directly, and id 4 moves to the next step.
              drawUsernameStep(
                  username = username,
                  onUsernameChanged = viewModel::updateUsername,
                  onNext = RecordingAction(viewModel, 4),
              )
            }
            OnboardingStep.LANGUAGE -> {
              val selectedLanguage by languageState
              // Next runs id 5 and moves forward; back runs id 6 and returns to the previous step.
              drawLanguagePicker(
                  selectedLanguage = selectedLanguage,
                  onLanguageSelected = viewModel::selectLanguage,
                  onNext = RecordingAction(viewModel, 5),
                  onBack = RecordingAction(viewModel, 6),
              )
            }
            OnboardingStep.GUIDE_TALK -> {
              // collectAsState collects only while this branch stays in composition, so these
              // flows are read only while the speak test step is shown.
              val transcriptionState by viewModel.transcriptionStateFlow.collectAsState()
              val recordingTime by viewModel.recordingTime.collectAsState()
              val recognizedText by viewModel.recognizedTextState.collectAsState()
              val isBusy by viewModel.isBusyState.collectAsState()
              val selectedLanguage by languageState
              // Recording ids 7, 8 and 9 start, stop and cancel recording. Id 0 transcribes the
              // pending recording, id 1 goes back a step and id 2 clears the busy flag. Text id 0
              // runs onFinish on success, while id 1 moves to the next step instead.
              drawSpeakTestStep(
                  selectedLanguage = selectedLanguage,
                  transcriptionState = transcriptionState,
                  recordingTime = recordingTime,
                  recognizedText = recognizedText,
                  onStartRecording = RecordingAction(viewModel, 7),
                  onStopAndSubmit = RecordingAction(viewModel, 8),
                  onCancelRecording = RecordingAction(viewModel, 9),
                  onSubmitTranscribeText = TextSubmitAction(viewModel, onFinish, 0),
                  onSubmitCachedTranscriptionInstructions = TextSubmitAction(viewModel, onFinish, 1),
                  onSwitchToMicMode = ActionDispatcher(viewModel, 1),
                  onRetryRecording = RecordingAction(viewModel, 0),
                  onDismissError = RecordingAction(viewModel, 1),
                  onSubmitTextInput = { onFinish() },
                  isBusy = isBusy,
                  onBack = RecordingAction(viewModel, 2),
              )
            }
          }
  }
}
