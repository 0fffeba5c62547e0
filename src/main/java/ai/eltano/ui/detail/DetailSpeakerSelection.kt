/*
 * Holds the speaker-selection state for the detail flow, with an optional chosen id and name and a
 * speaker list that may hold null entries.
 */
package ai.eltano.ui.detail

import ai.eltano.server.model.response.SpeakerListItem

data class DetailSpeakerSelection(
    val detectedSpeakerLabel: Int,
    val selectedSpeakerId: Int?,
    val inputName: String?,
    val speakers: List<SpeakerListItem?>,
    val isRefreshing: Boolean // 是否正在刷新用户说话人列表
) : DetailSpeakerFlowState
