package ai.eltano.ui.detail

import ai.eltano.asr.local.LocalAsrDownloadStatus
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.response.SpeakerListItem
import ai.eltano.service.model.UploadStatus
import android.net.Uri
import app.asr.TranscriptionException

/**
 * UI state for the detail screen.
 */
data class DetailUiState(
    val isLoading: Boolean = false,
    /** Player is preparing */
    val isPlayerLoading: Boolean = false,
    @JvmField val cardItem: CardItem? = null,
    @JvmField val message: String? = null,
    @JvmField val error: String? = null,
    val cardDeleted: Boolean = false,
    /** Local model transcription in progress */
    @JvmField val isLocalTranscribing: Boolean = false,
    /** This card is known to have local transcription */
    val isLocalTranscribed: Boolean = false,
    /** Local model initialization completed */
    val localModelReady: Boolean? = null,
    /** Status of the local model download */
    val modelDownloadStatus: LocalAsrDownloadStatus? = null,
    val modelDownloadProgress: Float = 0f,
    /** Progress for local model transcription */
    val localTranscribeProgress: Float = 0f,
    /** Progress for audio download */
    val audioDownloadProgress: Float? = null,
    /** Show confirmation dialog before downloading model */
    val showModelDownloadConfirm: Boolean = false,
    /** Model size in MB for confirm dialog */
    val modelSizeMB: Int = 0,
    /** Language for a pending local update */
    val pendingLocalUpdateLanguage: String? = null,
    /** Show dialog when selected language is not supported by local model */
    val showLanguageUnsupported: Boolean = false,
    val unsupportedLanguageName: String = "",
    val supportedLanguages: List<String> = emptyList(),
    /** Show language selection sheet */
    val showLanguageSelection: Boolean = false,
    /** Transcription error to show */
    val transcriptionError: TranscriptionException? = null,
    /** Show retranscribe confirmation dialog */
    val showRetranscribeConfirm: Boolean = false,
    /** Language to use for confirmed retranscribe */
    val retranscribeLanguageCode: String? = null,
    /** Show confirmation before cloud transcribe */
    val showCloudTranscribeConfirm: Boolean = false,
    /** Pending quota-insufficient scenario */
    val pendingQuotaInsufficient: RegenerateQuotaScenario? = null,
    @JvmField val regenerateMode: RegenerateLoadingMode? = null,
    val regenerateStep: UploadStatus? = null,
    /** Show export-audio progress dialog */
    val showExportAudioDialog: Boolean = false,
    /** Export-audio progress */
    val exportAudioProgress: Int = 0,
    /** Target file for text export */
    val exportTextFileUri: Uri? = null,
    /** Content to write to export text file */
    val exportTextContent: String? = null,
    /** Speaker management: show select-or-add sheet */
    val showSpeakerSelectSheet: Boolean = false,
    /** Speaker edit sheet */
    val showSpeakerEditSheet: Boolean = false,
    /** Speaker merge sheet */
    val showSpeakerMergeSheet: Boolean = false,
    /** Speaker count setting sheet */
    val showSpeakerCountSheet: Boolean = false,
    /** Label of the sentence the user tapped */
    val selectedSentenceLabel: Int? = null,
    /** Speaker being edited */
    val editingSpeaker: SpeakerListItem? = null,
    val speakerFlowState: DetailSpeakerFlowState = SpeakerFlowIdle,
    /** Stage text reported while the local model is resolved */
    val localAsrPhase: String? = null,
    /** Text of the local transcript segments received so far */
    val localAsrPartialText: String? = null,
    /** Speaker management: a save, merge or error in the speaker sheet */
    val isSpeakerSaving: Boolean = false,
    val isSpeakerMerging: Boolean = false,
    val speakerError: String? = null,
    /** Show the quota-insufficient banner above the content */
    val showQuotaBanner: Boolean = false,
    /** Plain text built for the share sheet */
    val shareContent: String? = null,
    /** Translate and regenerate confirmation dialogs */
    val isTranslateDialogVisible: Boolean = false,
    val pendingTranslateLanguage: String? = null,
    val isRegenerateDialogVisible: Boolean = false,
    /** The todo card that a todo action of the screen works on (DetailActionLambda2 kind 11) */
    val todoId: Int? = null,
)
