/*
 * Draws one speaker row inside a column sheet, picking one of two row composables by kind. The
 * same speaker, list and two-argument action callback are passed to either row, and only the top
 * padding differs between them.
 */
package app.speaker

import ai.eltano.server.model.response.SpeakerListItem
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * kind 0 selects SpeakerRow with 16 dp top padding, and any other value selects SpeakerCountRow
 * with 18 dp. Both rows get 20 dp at the sides and bottom.
 */
internal class SpeakerListSheetContent(
    private val speaker: SpeakerListItem,
    private val speakers: List<SpeakerListItem>,
    private val onSpeakerAction: (SpeakerListItem, SpeakerListItem) -> Unit,
    private val kind: Int,
) {
    /**
     * The ColumnScope receiver is accepted to fit the caller but is not used here.
     */
    @Suppress("UNUSED_PARAMETER")
    @Composable
    operator fun invoke(scope: ColumnScope) {
        when (kind) {
            0 -> SpeakerRow(
                speaker = speaker,
                speakers = speakers,
                onSpeakerAction = onSpeakerAction,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 20.dp),
            )
            else -> SpeakerCountRow(
                speaker = speaker,
                speakers = speakers,
                onSpeakerAction = onSpeakerAction,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 18.dp)
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 20.dp),
            )
        }
    }
}
