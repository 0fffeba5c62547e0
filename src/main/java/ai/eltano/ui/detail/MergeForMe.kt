/*
 * Holds a source speaker and a speakers list as one DetailSpeakerFlowState value.
 */
package ai.eltano.ui.detail

import ai.eltano.server.model.response.SpeakerListItem

data class MergeForMe(
    val sourceSpeaker: SpeakerListItem,
    val speakers: List<SpeakerListItem>,
) : DetailSpeakerFlowState
