package app.summary.settings

import ai.eltano.R
import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlin.coroutines.cancellation.CancellationException

/**
 * The summary-preference screens that the route builder (RouteScreenContent, ids 5 to 7) composes
 * with its own composer: the setup steps, the requirements page, the one-page editor, and the
 * dialog shown after a save that changed the preference. The callbacks take the values the
 * route's SummaryPreferenceSaver / SummaryPreferenceSetter / ActionDispatch expect. Each hands on to
 * the app's own screen in SummaryScreenKt (SummaryContent, RequirementsScreen, SummaryScreen,
 * RegeneratePromptDialog).
 */
object SummaryPreferenceScreens {

    /**
     * One setup step: [step] is "structure", "details" or "style" (the route's argument). Picking
     * an option hands it to the matching callback, which stores it and opens the next step.
     */
    fun SummaryStepScreen(
        step: String,
        state: SummaryPreferenceUiState,
        onSelectStructure: (Any?) -> Unit,
        onSelectDetailLevel: (Any?) -> Unit,
        onSelectStyle: (Any?) -> Unit,
        onNavigateBack: () -> Unit,
        onDone: () -> Unit,
        modifier: Modifier?,
        composer: Composer,
        changed: Int,
    ) = SummaryContent(step, state, onSelectStructure, onSelectDetailLevel, onSelectStyle, onNavigateBack, onDone, modifier, composer, changed)

    /** The requirements page of the setup: free text with voice input, then save. */
    fun SummaryStyleScreen(
        state: SummaryPreferenceUiState,
        onUpdateRequirements: (Any?) -> Unit,
        onNavigateBack: () -> Unit,
        onDone: () -> Unit,
        onStartRecording: () -> Unit,
        onStopRecording: () -> Unit,
        onCancelRecording: () -> Unit,
        onRequestKeyboard: () -> Unit,
        modifier: Modifier?,
        composer: Composer,
        changed: Int,
    ) = RequirementsScreen(
        state, onUpdateRequirements, onNavigateBack, onDone, onStartRecording, onStopRecording, onCancelRecording,
        onRequestKeyboard, modifier, composer, changed,
    )

    /** The editor of a saved preference: the three choices and the requirements on one page. */
    fun SummaryPreferenceScreen(
        state: SummaryPreferenceUiState,
        onSelectStructure: (Any?) -> Unit,
        onSelectDetailLevel: (Any?) -> Unit,
        onSelectStyle: (Any?) -> Unit,
        onUpdateRequirements: (Any?) -> Unit,
        onNavigateBack: () -> Unit,
        onDone: () -> Unit,
        onStartRecording: () -> Unit,
        onStopRecording: () -> Unit,
        onCancelRecording: () -> Unit,
        onRequestKeyboard: () -> Unit,
        modifier: Modifier?,
        composer: Composer,
        changed: Int,
    ) = SummaryScreen(
        state, onSelectStructure, onSelectDetailLevel, onSelectStyle, onUpdateRequirements, onNavigateBack, onDone,
        onStartRecording, onStopRecording, onCancelRecording, onRequestKeyboard, modifier, composer, changed,
    )

    /** Asks, after a save, whether to regenerate the summary now or later. */
    fun SummaryDoneDialog(
        onRegenerate: () -> Unit,
        onLater: () -> Unit,
        onDismiss: () -> Unit,
        composer: Composer,
        changed: Int,
    ) = RegeneratePromptDialog(onRegenerate, onLater, onDismiss, composer, changed)
}

/**
 * The free-text requirements with hold-to-record voice input: pressing starts recording, releasing
 * stops it (the transcript is appended by the view model), a cancelled press cancels it.
 */
@Composable
internal fun RequirementsSection(
    state: SummaryPreferenceUiState,
    onUpdateRequirements: (Any?) -> Unit,
    onStartRecording: () -> Unit,
    onStopRecording: () -> Unit,
    onCancelRecording: () -> Unit,
    onRequestKeyboard: () -> Unit,
    overlay: MutableState<Boolean>? = null,
) {
    val start by rememberUpdatedState(onStartRecording)
    val stop by rememberUpdatedState(onStopRecording)
    val cancel by rememberUpdatedState(onCancelRecording)
    // startRecording opens the microphone at once (AudioProvider throws without RECORD_AUDIO), so the
    // permission is asked for first, as the card list's recorder does; a press without it records nothing.
    val context = LocalContext.current
    val micPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }
    Text(
        stringResource(R.string.peronalized_summary_requirements),
        style = MaterialTheme.typography.titleMedium,
        modifier = Modifier.padding(top = 24.dp, bottom = 8.dp),
    )
    OutlinedTextField(
        value = state.currentPreference.text,
        onValueChange = { onUpdateRequirements(it) },
        enabled = !state.isRecording && !state.isTranscribing,
        modifier = Modifier.fillMaxWidth().onFocusChanged { if (it.isFocused) onRequestKeyboard() },
    )
    Text(
        stringResource(if (state.isTranscribing) R.string.processing_status_transcribing else R.string.hold_to_recording_hint),
        color = if (state.isRecording) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
        modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp).pointerInput(Unit) {
            detectTapGestures(onPress = {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    micPermission.launch(Manifest.permission.RECORD_AUDIO)
                    return@detectTapGestures
                }
                overlay?.value = true
                start()
                val released = try {
                    tryAwaitRelease()
                } catch (e: CancellationException) {
                    overlay?.value = false
                    cancel()
                    throw e
                }
                overlay?.value = false
                if (released) stop() else cancel()
            })
        },
    )
}
