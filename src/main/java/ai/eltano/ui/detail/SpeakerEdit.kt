/*
 * Flow state that pairs the speaker being edited with the full speaker list.
 */
package ai.eltano.ui.detail

import ai.eltano.server.model.response.SpeakerListItem

data class SpeakerEdit(
    val speaker: SpeakerListItem,
    val speakers: List<SpeakerListItem>,
) : DetailSpeakerFlowState {
    override fun toString(): String = "Edit(speaker=$speaker, speakers=$speakers)"
}
