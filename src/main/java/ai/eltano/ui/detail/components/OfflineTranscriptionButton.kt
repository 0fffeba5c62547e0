package ai.eltano.ui.detail.components

import ai.eltano.R
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

/**
 * The offline (on-device) transcription choice, the twin of [CloudTranscriptionButton]
 * (TranscriptionChoices shows both; the first commit reaches this one as g1.a_2.a).
 */
@Composable
fun OfflineTranscriptionButton(onClick: () -> Unit, modifier: Modifier) {
    TranscriptionOptionCard(
        title = stringResource(R.string.fast_offline_transcription),
        subtitle = stringResource(R.string.offline_transcription_subtitle),
        onClick = onClick,
        modifier = modifier
    )
}
