package app.briralia

import ai.eltano.R
import ai.eltano.ui.main.composable.CaptureResultHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import app.cardlist.DiscussViewModel
import app.cardlist.RecordingViewModel
import app.cards2.AskState
import app.dispatch3.DetailHandler
import kotlinx.coroutines.flow.StateFlow

/**
 * The voice ask's confirmation, as the first commit's RecordingControlsContent calls it: the ask's [params], the
 * [recordingState] (a new recording running), the recording and discuss view models and the ask's view model, made
 * here when none is given. The ask's view model transcribes the recording; the panel says so, then shows the
 * recognised text (editable: BriraLiaAction kind 1) with Confirm, which hands the text to CaptureResultHandler's
 * text kind, or the error. Cancel drops the ask. The ask is bound for the discussion while the panel shows
 * (DetailHandler kind 20) and let go when it leaves (BriraLiaAction kind 0: TaggedDisposer kind 7).
 */
@Composable
fun BriraLiaPanel(
    params: BriraLiaParams,
    recordingState: StateFlow<Boolean>,
    viewModel: RecordingViewModel,
    listener: DiscussViewModel,
    askViewModel: BriraLiaViewModel?,
) {
    // The recording's session directory holds its meta file, which the ask patches.
    val ask = askViewModel ?: remember(params) {
        BriraLiaViewModel(viewModel.audioFormatResolver, params, viewModel.recordingSessionMetaStore) { params.recordingFile.parentFile!! }
    }
    LaunchedEffect(ask) { DetailHandler(20, params, ask).invoke() }
    DisposableEffect(ask) { BriraLiaAction(ask, 0).invoke(null) as DisposableEffectResult }
    val state by ask.state.collectAsState()
    val text by ask.transcriptState.collectAsState()
    val recording by recordingState.collectAsState()
    val onText = rememberTextHandler(listener)
    Column(
        Modifier.fillMaxWidth().padding(16.dp).background(Color.White, RoundedCornerShape(16.dp)).padding(16.dp).testTag("brira_lia_panel"),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        when (val current = state) {
            is ErrorState -> Text(current.message, color = Color(0xFFB3261E))
            is ReadyState -> OutlinedTextField(text, { BriraLiaAction(ask, 1).invoke(it) }, Modifier.fillMaxWidth())
            else -> Text(stringResource(R.string.processing_status_transcribing), color = Color.DarkGray)
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = { listener.setBriraLiaParams(null) }) { Text(stringResource(R.string.cancel)) }
            if (state is ReadyState) {
                Button(
                    onClick = {
                        listener.setBriraLiaParams(null)
                        onText(text)
                    },
                    enabled = !recording && text.isNotBlank(),
                ) { Text(stringResource(R.string.basic_transcription_confirm)) }
            }
        }
    }
}

/**
 * CaptureResultHandler's text kind as a page builds it: the discussion's AskState asks (ReplySender) and makes text
 * cards (MessageSender), the ask function's switch is the flag, and [discussViewModel]'s state says whether a card's
 * detail or the discussion is open.
 */
@Composable
fun rememberTextHandler(discussViewModel: DiscussViewModel): (String) -> Unit {
    val askState: AskState = hiltViewModel()
    val detailOpen = remember { mutableStateOf(false) }
    val uiState = remember { mutableStateOf(discussViewModel.uiStateFlow.value) }
    detailOpen.value = discussViewModel.hasDetailCardFlow.collectAsState().value
    uiState.value = discussViewModel.uiStateFlow.collectAsState().value
    return remember(askState, discussViewModel) {
        { text -> CaptureResultHandler(askState, RecordingViewModel.isAskEnabled(), discussViewModel, askState, detailOpen, uiState, 2).invoke(text) }
    }
}
