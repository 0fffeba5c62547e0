package ai.eltano.ui.detail

/**
 * speakers may hold null entries, and selectedSpeakerId and inputName may be null.
 */
data class Selection(
    val detectedSpeakerLabel: Int,
    val selectedSpeakerId: Int?,
    val inputName: String?,
    val speakers: List<Speaker?>,
    val isRefreshing: Boolean // 是否正在刷新用户说话人列表
) : DetailSpeakerFlowState
