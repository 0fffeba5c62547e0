package app.summary.settings

import summary.SummaryOptions

data class SummaryPreferenceUiState(
    val currentPreference: SummaryOptions,
    val originalPreference: SummaryOptions?,
    val isLoading: Boolean,
    val isSaving: Boolean,
    val saveSuccess: Boolean,
    val savedWithChanges: Boolean,  // 区分是否真的保存了变更
    val error: String?,
    val isEditing: Boolean,
    val isRecording: Boolean,
    val isTranscribing: Boolean
) {
    /** A save completed (with or without changes); the routes act on it once, then call onFinishHandled. */
    @JvmField val finished: Boolean = saveSuccess
    /** The save wrote a change, so the routes ask whether to regenerate the summary before leaving. */
    @JvmField val showTranscriptionTimeBank: Boolean = savedWithChanges
    /** Key of the routes' finish effect: it changes when a save completes and when it is handled. */
    val submitResult: Boolean get() = saveSuccess

    /**
     * Text may be empty; all three selections are required, and a save in flight blocks
     * resubmission.
     */
    fun canSubmit(): Boolean {
        return currentPreference.style != null &&
                currentPreference.detailLevel != null &&
                currentPreference.structure != null &&
                !isSaving
    }
}
