package app.summary.settings

import ai.eltano.R
import ai.eltano.model.SummaryDetailLevel
import ai.eltano.model.SummaryStructure
import ai.eltano.model.SummaryStyle
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * The summary-preference screens that the route builder (RouteScreenContent, ids 5 to 7) composes
 * with its own composer: the setup steps, the requirements page, the one-page editor, and the
 * dialog shown after a save that changed the preference. The callbacks take the values the
 * route's SummaryPreferenceSaver / SummaryPreferenceSetter / ActionDispatch expect.
 * The app's own bodies (SummaryScreenKt: SummaryContent, RequirementsScreen, SummaryScreen,
 * RegeneratePromptDialog) are still pending; once they compile, these hand on to them.
 */
object SummaryPreferenceScreens {

    /**
     * One setup step: [step] is "structure", "details" or "style" (the route's argument). Picking
     * an option hands it to the matching callback, which stores it and opens the next step.
     */
    @Suppress("UNUSED_PARAMETER")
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
    ) = render(composer) {
        PreferencePage(state, onNavigateBack, onDone, modifier) {
            val preference = state.currentPreference
            when (step) {
                "details" -> DetailLevelSection(preference.detailLevel, onSelectDetailLevel)
                "style" -> StyleSection(preference.style, onSelectStyle)
                else -> StructureSection(preference.structure, onSelectStructure)
            }
        }
    }

    /** The requirements page of the setup: free text with voice input, then save. */
    @Suppress("UNUSED_PARAMETER")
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
    ) = render(composer) {
        PreferencePage(state, onNavigateBack, onDone, modifier) {
            RequirementsSection(state, onUpdateRequirements, onStartRecording, onStopRecording, onCancelRecording, onRequestKeyboard)
        }
    }

    /** The editor of a saved preference: the three choices and the requirements on one page. */
    @Suppress("UNUSED_PARAMETER")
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
    ) = render(composer) {
        PreferencePage(state, onNavigateBack, onDone, modifier) {
            val preference = state.currentPreference
            StructureSection(preference.structure, onSelectStructure)
            DetailLevelSection(preference.detailLevel, onSelectDetailLevel)
            StyleSection(preference.style, onSelectStyle)
            RequirementsSection(state, onUpdateRequirements, onStartRecording, onStopRecording, onCancelRecording, onRequestKeyboard)
        }
    }

    /** Asks, after a save, whether to regenerate the summary now or later. */
    @Suppress("UNUSED_PARAMETER")
    fun SummaryDoneDialog(
        onRegenerate: () -> Unit,
        onLater: () -> Unit,
        onDismiss: () -> Unit,
        composer: Composer,
        changed: Int,
    ) = render(composer) {
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { Text(stringResource(R.string.peronalized_summary_regenerate_summary)) },
            text = { Text(stringResource(R.string.peronalized_summary_regenerate_tips)) },
            confirmButton = {
                TextButton(onClick = onRegenerate) { Text(stringResource(R.string.peronalized_summary_regenerate)) }
            },
            dismissButton = {
                TextButton(onClick = onLater) { Text(stringResource(R.string.peronalized_summary_generate_later)) }
            },
        )
    }
}

/** Runs a composable body with the composer the route builder hands over. */
@Suppress("UNCHECKED_CAST")
private fun render(composer: Composer, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit)(composer, 0)
}

/** Top bar with back and Done (enabled once the preference can be submitted), back key handled. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PreferencePage(
    state: SummaryPreferenceUiState,
    onNavigateBack: () -> Unit,
    onDone: () -> Unit,
    modifier: Modifier?,
    content: @Composable () -> Unit,
) {
    BackHandler(onBack = onNavigateBack)
    Scaffold(
        modifier = modifier ?: Modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.peronalized_summary_preferences)) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
                },
                actions = {
                    TextButton(onClick = onDone, enabled = state.canSubmit()) { Text(stringResource(R.string.common_done)) }
                },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp).verticalScroll(rememberScrollState())) {
            content()
            state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        }
    }
}

@Composable
private fun StructureSection(selected: SummaryStructure?, onSelect: (Any?) -> Unit) =
    OptionSection(R.string.peronalized_summary_structure_title, selected, onSelect, listOf(
        Triple(SummaryStructure.CONCLUSION_FIRST, R.string.peronalized_summary_enum_conclusion_then_reasoning, null),
        Triple(SummaryStructure.STEP_BY_STEP, R.string.peronalized_summary_enum_stepwise_process, null),
        Triple(SummaryStructure.AUTO, R.string.peronalized_summary_enum_adaptive_scenario, null),
    ))

@Composable
private fun DetailLevelSection(selected: SummaryDetailLevel?, onSelect: (Any?) -> Unit) =
    OptionSection(R.string.peronalized_summary_detail_title, selected, onSelect, listOf(
        Triple(SummaryDetailLevel.MINIMAL, R.string.peronalized_summary_enum_minimalist, R.string.peronalized_summary_enum_minimalist_tips),
        Triple(SummaryDetailLevel.STANDARD, R.string.peronalized_summary_enum_standard, R.string.peronalized_summary_enum_standard_tips),
        Triple(SummaryDetailLevel.DETAILED, R.string.peronalized_summary_enum_detailed, R.string.peronalized_summary_enum_detailed_tips),
    ))

@Composable
private fun StyleSection(selected: SummaryStyle?, onSelect: (Any?) -> Unit) =
    OptionSection(R.string.peronalized_summary_style_title, selected, onSelect, listOf(
        Triple(SummaryStyle.FORMAL, R.string.peronalized_summary_enum_formal, R.string.peronalized_summary_enum_formal_tips),
        Triple(SummaryStyle.CONCISE, R.string.peronalized_summary_enum_concise, R.string.peronalized_summary_enum_concise_tips),
        Triple(SummaryStyle.FRIENDLY, R.string.peronalized_summary_enum_friendly, R.string.peronalized_summary_enum_friendly_tips),
    ))

/** A titled list of options (value, title, optional tips); the one equal to [selected] is marked. */
@Composable
private fun <T> OptionSection(title: Int, selected: T?, onSelect: (Any?) -> Unit, options: List<Triple<T, Int, Int?>>) {
    Text(stringResource(title), style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(top = 24.dp, bottom = 8.dp))
    for ((value, optionTitle, tips) in options) {
        Row(Modifier.fillMaxWidth().clickable { onSelect(value) }.padding(vertical = 8.dp)) {
            RadioButton(selected = value == selected, onClick = { onSelect(value) })
            Column(Modifier.padding(start = 8.dp)) {
                Text(stringResource(optionTitle), style = MaterialTheme.typography.bodyLarge)
                if (tips != null) Text(stringResource(tips), style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/**
 * The free-text requirements with hold-to-record voice input: pressing starts recording, releasing
 * stops it (the transcript is appended by the view model), a cancelled press cancels it.
 */
@Composable
private fun RequirementsSection(
    state: SummaryPreferenceUiState,
    onUpdateRequirements: (Any?) -> Unit,
    onStartRecording: () -> Unit,
    onStopRecording: () -> Unit,
    onCancelRecording: () -> Unit,
    onRequestKeyboard: () -> Unit,
) {
    val start by rememberUpdatedState(onStartRecording)
    val stop by rememberUpdatedState(onStopRecording)
    val cancel by rememberUpdatedState(onCancelRecording)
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
                start()
                if (tryAwaitRelease()) stop() else cancel()
            })
        },
    )
}
