/*
 * Runs the onboarding screens: a step sequence from PERMISSION through WELCOME_ANIM, NAME and
 * LANGUAGE to GUIDE_TALK, an editable user name, a speak language, and a guide-talk recording that
 * is transcribed and then queued as a card. The pending recording is held as three fields: file,
 * duration in ms and session directory. The same values are kept under three
 * onboarding_pending_recording_* keys, and init restores from them, so a recording survives a
 * restart. The call order is onOnboardingAudioReady, which stores the recording and starts
 * transcribeOnboardingRecording; then one of the two submit methods, which queues a card and
 * discards the pending recording. finishOnboarding writes UserSession, navigates, and then syncs
 * the profile in the background with retries.
 */
package app.onboarding2

import ai.eltano.observability.core.MonitorClient
import ai.eltano.server.UserServer
import ai.eltano.server.model.TipFlag
import ai.eltano.server.model.request.UpdateProfileReq
import ai.eltano.service.UploadQueueManager
import ai.eltano.service.model.UploadTaskType
import ai.eltano.utils.MainServiceController
import ai.eltano.utils.SubmissionIntent
import ai.eltano.websocket.model.CreateCardQueue
import ai.eltano.ui.language.SpeakLanguageEnum
import ai.eltano.ui.onboarding.OnboardingStep
import ai.eltano.utils.RecordingSessionMetaStore
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.UserSession
import app.speech.AudioFormatResolver
import app.util.MmkvManager
import com.tencent.mmkv.g
import com.tencent.mmkv.i
import com.tencent.mmkv.m
import com.tencent.mmkv.r
import com.tencent.mmkv.u
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File
import java.util.Locale

/**
 * 引导流程页面的 ViewModel。
 *
 * 管理引导流程的状态，包括步骤导航、用户名、语音录制和语音转写结果。
 */
class OnboardingViewModel(
    private val userServer: UserServer,
    private val uploadQueueManager: UploadQueueManager,
    val speechRecordingManager: SpeechRecordingManager,
    private val speechLocalManager: AudioFormatResolver,
    private val monitorClient: MonitorClient,
    private val recordingSessionMetaStore: RecordingSessionMetaStore,
) : ViewModel() {
    // ============================================================
    // 步骤导航
    // ============================================================

    private val _onboardingStep = MutableStateFlow(OnboardingStep.PERMISSION)
    /**
     * Starts at PERMISSION; only goToNextStep and goToPreviousStep change it.
     */
    val onboardingStepState: StateFlow<OnboardingStep> = _onboardingStep.asStateFlow()

    // ============================================================
    // 用户名
    // ============================================================

    private val _userName = MutableStateFlow(initialUserName())
    /**
     * Seeded once from initialUserName; updateUsername replaces it as typed, and finishOnboarding
     * persists whatever value it holds at that moment.
     */
    val userNameState: StateFlow<String> = _userName.asStateFlow()

    // ============================================================
    // 引导语言
    // ============================================================

    private val _speakLanguage = MutableStateFlow(initialSpeakLanguage())
    /**
     * Seeded from the saved code or, failing that, the device locale; selectLanguage both updates
     * it and persists the choice.
     */
    val speakLanguageState: StateFlow<SpeakLanguageEnum> = _speakLanguage.asStateFlow()

    // ============================================================
    // 结束状态
    // ============================================================

    private val _isFinishing = MutableStateFlow(false)
    /**
     * Set to true by finishOnboarding and never reset in this class, so every later
     * finishOnboarding call returns at once.
     */
    val isFinishingState: StateFlow<Boolean> = _isFinishing.asStateFlow()

    // ============================================================
    // 语音录制与转写
    // ============================================================

    private val _transcriptionState = MutableStateFlow<TranscriptionResult>(TranscriptionResult.Idle)
    /**
     * Moves Idle → Listening → TextReady or TranscribeError, and goes back to Idle after a submit;
     * a restored recording with a saved transcript starts at TextReady.
     */
    val transcriptionStateFlow: StateFlow<TranscriptionResult> = _transcriptionState.asStateFlow()

    /**
     * Holds the last successful transcript; neither discardPendingRecording nor the submit methods
     * clear it.
     */
    private val _recognizedText = MutableStateFlow("")
    val recognizedTextState: StateFlow<String> = _recognizedText.asStateFlow()

    /**
     * Whatever value this holds when onOnboardingAudioReady runs becomes the pending duration.
     */
    val recordingTime = speechRecordingManager.recordingTime

    private val _isBusy = MutableStateFlow(false)
    val isBusyState: StateFlow<Boolean> = _isBusy.asStateFlow()

    // ============================================================
    // 待发送引导录音
    // ============================================================

    var pendingRecordingFile: File? = null
        private set
    /**
     * In milliseconds; 0 means nothing is pending, and submitTextForOnboarding queues only when it
     * is positive.
     */
    private var pendingRecordingDuration: Long = 0L
    /**
     * The directory holding the session meta; while it is null, no meta is read or patched.
     */
    private var pendingSessionDir: File? = null

    // Writable views of the state above, for the step actions (RecordingAction, TextSubmitAction).
    internal val transcriptionState: MutableStateFlow<TranscriptionResult> get() = _transcriptionState
    internal val recognizedText: MutableStateFlow<String> get() = _recognizedText
    internal val isBusy: MutableStateFlow<Boolean> get() = _isBusy

    init {
        // Placed after the flow declarations, because restoring may write _recognizedText and
        // _transcriptionState, which must already be initialised.
        restorePendingRecording()
    }

    private fun initialUserName(): String {
        // A username that is blank after trimming counts as missing and falls through to the
        // email.
        val resolvedUserName = UserSession.getUsername()?.trim().orEmpty()
        if (resolvedUserName.isNotEmpty()) {
            return resolvedUserName
        }
        // Every "@" is removed, so the local part and the domain run together; with no email the
        // name is "".
        return UserSession.getEmail()?.replace("@", "")?.trim().orEmpty()
    }

    private fun initialSpeakLanguage(): SpeakLanguageEnum {
        // Same key that selectLanguage writes.
        val savedOnboardingCode = MmkvManager.getString("speak_language_code")
        if (savedOnboardingCode.isNotBlank()) {
            // An unknown saved code falls back to the locale-based default below
            SpeakLanguageEnum.findByCode(savedOnboardingCode)?.let { return it }
        }

        // Only the language subtag is compared, so any "zh" locale, whatever its script or region,
        // maps to ZH_HANS; for example "pt" falls to EN.
        val defaultAppLanguage = when (Locale.getDefault().language) {
            "zh" -> SpeakLanguageEnum.ZH_HANS
            "de" -> SpeakLanguageEnum.DE
            "es" -> SpeakLanguageEnum.ES
            "fr" -> SpeakLanguageEnum.FR
            "ja" -> SpeakLanguageEnum.JA
            "ko" -> SpeakLanguageEnum.KO
            "ru" -> SpeakLanguageEnum.RU
            else -> SpeakLanguageEnum.EN
        }
        return defaultAppLanguage
    }

    private fun restorePendingRecording() {
        val mmkv = app.util.MmkvManager.defaultStore
        // Reads the three keys written by onOnboardingAudioReady; an empty path or a non-positive
        // duration means nothing is pending, and the keys are then left as they are.
        val pendingPath = mmkv.i("onboarding_pending_recording_path", "") ?: ""
        val pendingDuration = mmkv.g(0L, "onboarding_pending_recording_duration")
        val pendingSessionDirPath = mmkv.i("onboarding_pending_recording_session_dir", "") ?: ""
        if (pendingPath.isNotEmpty() && pendingDuration > 0) {
            val file = File(pendingPath)
            // A missing or zero-length file clears the stored keys and leaves all three fields
            // unset.
            if (file.exists() && file.length() > 0) {
                pendingRecordingFile = file
                pendingRecordingDuration = pendingDuration
                // A blank stored directory gives null, which skips the meta lookup, so neither a
                // transcript nor a cancel flag is restored.
                pendingSessionDir = pendingSessionDirPath.takeIf { it.isNotBlank() }?.let { File(it) }
                val meta = pendingSessionDir?.let(recordingSessionMetaStore::readMeta)
                val recognitionText = meta?.recognitionText?.takeIf { it.isNotBlank() }
                // A session flagged cancelled by discardPendingRecording(true) is dropped here;
                // markCancelled is false because the flag is already set.
                if (meta?.cancelled == true) {
                    discardPendingRecording(markCancelled = false)
                    return
                }
                // A saved transcript goes straight to TextReady; without one the state stays Idle
                // and no new transcription is started.
                if (recognitionText != null) {
                    _recognizedText.value = recognitionText
                    _transcriptionState.value = TranscriptionResult.TextReady(recognitionText)
                }
                Timber.i("Restored pending onboarding recording: ${file.name}, duration=${pendingDuration}ms")
            } else {
                clearPendingRecording()
            }
        }
    }

    fun updateUsername(name: String) {
        _userName.value = name
    }

    /** Selects the speak language; it is stored under the key initialSpeakLanguage reads back. */
    fun selectLanguage(language: SpeakLanguageEnum) {
        _speakLanguage.value = language
        MmkvManager.putString("speak_language_code", language.code)
    }

    /**
     * Called when the microphone recording stops. The file is kept as the pending onboarding
     * recording (stored keys, so restorePendingRecording finds it after a restart) and transcribed.
     * A missing or empty file returns the step to Idle so the user can record again.
     */
    fun onOnboardingAudioReady(audioFile: File?) {
        // Null, missing and empty files are all rejected before any field or key is touched.
        if (audioFile == null || !audioFile.exists() || audioFile.length() == 0L) {
            Timber.w("Onboarding recording produced no audio: ${audioFile?.name}")
            _transcriptionState.value = TranscriptionResult.Idle
            return
        }
        pendingRecordingFile = audioFile
        // Read at this moment, so a recording of 12 s gives 12000.
        pendingRecordingDuration = recordingTime.value
        // The recording lives in its session directory, next to the session meta.
        pendingSessionDir = audioFile.parentFile
        val mmkv = app.util.MmkvManager.defaultStore
        mmkv.r("onboarding_pending_recording_path", audioFile.absolutePath)
        mmkv.m(pendingRecordingDuration, "onboarding_pending_recording_duration")
        mmkv.r("onboarding_pending_recording_session_dir", pendingSessionDir?.absolutePath ?: "")
        // Listening is shown until the coroutine below sets a result; the coroutine is cancelled
        // with viewModelScope.
        _transcriptionState.value = TranscriptionResult.Listening
        viewModelScope.launch {
            transcribeOnboardingRecording(audioFile)
        }
    }

    /**
     * 转写待办引导录音。
     */
    suspend fun transcribeOnboardingRecording(audioFile: File) {
        try {
            // There are three outcomes: null becomes a network error, blank text becomes "No
            // speech detected.", and anything else becomes TextReady.
            val text = speechLocalManager.transcribe(audioFile)
            if (text == null) {
                Timber.w("Onboarding transcription failed: null")
                _transcriptionState.value = TranscriptionResult.TranscribeError("Transcription failed. Please check your network.")
            } else if (text.isBlank()) {
                Timber.w("Onboarding transcription empty")
                _transcriptionState.value = TranscriptionResult.TranscribeError("No speech detected.")
            } else {
                Timber.i("Onboarding transcription success: ${text.take(50)}")
                pendingSessionDir?.let { sessionDir ->
                    if (!recordingSessionMetaStore.updateSessionName(sessionDir, text)) {
                        Timber.w("Onboarding recognition text patch failed: ${sessionDir.name}")
                        monitorClient.captureBusinessError(
                            category = "recording.session_meta",
                            message = "Onboarding recognition text patch failed",
                            data =
                                mapOf(
                                    "action" to "onboarding_patch_recognition_text",
                                    "session" to sessionDir.name,
                                ),
                        )
                    }
                }
                // _recognizedText is set before TextReady, so anything reacting to TextReady
                // already sees the new text.
                _recognizedText.value = text
                _transcriptionState.value = TranscriptionResult.TextReady(text)
            }
        } catch (e: Exception) {
            Timber.e(e, "Onboarding transcription error")
            // Any exception from transcribe gets the same message as a null result.
            _transcriptionState.value = TranscriptionResult.TranscribeError("Transcription failed. Please check your network.")
        }
    }

    /**
     * The user confirmed [text] (the transcript, possibly edited) in the speak test step, as the
     * first commit's body of this submit (app/navigation/routes/CoroutineTask kind 8): a pending
     * recording (existing file, positive duration in ms) is queued as a long-press card with [text]
     * ("..." when blank), created at its start; then the pending recording is dropped, the step goes
     * back to idle and [onSuccess] runs 1.7 s later. A lost file or a failed enqueue shows an error.
     */
    suspend fun submitTextForOnboarding(text: String, onSuccess: () -> Unit) {
        try {
            val file = pendingRecordingFile
            val duration = pendingRecordingDuration
            // An existing file with a positive duration is queued. A file that is set but missing
            // returns an error. No file, or a zero duration, skips queuing but still runs the
            // success path below.
            if (file != null && file.exists() && duration > 0L) {
                // createdAt goes back by the duration to mark when recording began: 12000 ms
                // submitted at time T gives T − 12000.
                uploadQueueManager.addTask(
                    CreateCardQueue(
                        recordingFilePath = file.absolutePath,
                        createdAt = System.currentTimeMillis() - duration,
                        recordingTime = duration,
                        recognitionText = if (text.isBlank()) "..." else text,
                        uploadType = UploadTaskType.CREATE_CARD_LONG_PRESS,
                        source = "app",
                        submissionIntent = SubmissionIntent.ASSET,
                    ),
                )
                // Processing is started right after the task is added, so the queued card is
                // picked up at once.
                MainServiceController.getInstance().startQueueProcessing()
                Timber.d("Onboarding recording queued: ${file.absolutePath}")
            } else if (file != null && !file.exists()) {
                Timber.w("Onboarding recording file missing: ${file.absolutePath}")
                _transcriptionState.value = TranscriptionResult.TranscribeError("Recording file lost. Please try again.")
                // This returns before discardPendingRecording, so the pending fields and keys stay
                // as they were and onSuccess does not run.
                return
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to queue onboarding recording")
            _transcriptionState.value = TranscriptionResult.TranscribeError("Failed to create card. Please try again.")
            // A failed enqueue likewise keeps the pending recording and skips onSuccess.
            return
        }
        // false because the recording was handed over, not cancelled, so its meta is not flagged.
        discardPendingRecording(false)
        _transcriptionState.value = TranscriptionResult.Idle
        // Idle is set first, then the caller's coroutine suspends for 1700 ms before onSuccess.
        delay(1700L)
        onSuccess()
    }

    /**
     * The typed instructions of the speak test step, as the first commit's body (CoroutineTask's
     * last kind): [text] is queued as a text card (a failure is only logged and reported), the
     * pending recording is dropped, the step goes back to idle and [onSuccess] runs 1.7 s later.
     */
    suspend fun submitTranscribedTextInstructions(onSuccess: () -> Unit, text: String) {
        try {
            // The text is queued as given, with no blank check or "..." substitute.
            uploadQueueManager.addTask(
                CreateCardQueue(recognitionText = text, uploadType = UploadTaskType.CREATE_CARD_DIALOG, source = "app"),
            )
            MainServiceController.getInstance().startQueueProcessing()
            Timber.d("Onboarding text card queued: $text")
        } catch (e: Exception) {
            Timber.e(e, "Failed to queue onboarding text card")
            // A failed enqueue is only reported; the flow still continues to onSuccess.
            monitorClient.captureException(e, "onboarding", mapOf("action" to "send_text_card"))
        }
        // Any pending recording is dropped here even though it was never queued.
        discardPendingRecording(false)
        _transcriptionState.value = TranscriptionResult.Idle
        delay(1700L)
        onSuccess()
    }

    private fun clearPendingRecording() {
        val mmkv = app.util.MmkvManager.defaultStore
        // Only the stored keys are involved here; the in-memory fields are reset by
        // discardPendingRecording itself.
        mmkv.u("onboarding_pending_recording_path")
        mmkv.u("onboarding_pending_recording_duration")
        mmkv.u("onboarding_pending_recording_session_dir")
    }

    /**
     * 完成引导流程并调用 onNavigate 跳转。
     *
     * 同步将引导标志和用户信息写入 UserSession，
     * 资料同步在后台异步进行。
     */
    fun finishOnboarding(onNavigate: () -> Unit) {
        // Guards against repeated taps; see _isFinishing.
        if (_isFinishing.value) return
        _isFinishing.value = true

        val tipFlag = TipFlag(
            isGuideTalk2uInCardDetailTipShow = true,
            shouldShowGuideHomeMeetingTip = true,
            shouldShowGuideHomeMeetingMilestoneTip = true,
            shouldShowGuideSetSpeakers = true,
            shouldShowGuideMeetingMark = true,
        )

        // Write data synchronously before navigation.
        UserSession.setGuide(true)
        UserSession.setTipFlag(tipFlag)
        // The name is stored exactly as the flow holds it, without trimming.
        UserSession.setUsername(_userName.value)

        // Navigate immediately - no blocking.
        onNavigate()

        // Profile sync still happens in background with retries.
        viewModelScope.launch {
            // Attempt 0 runs without delay; because it is tied to viewModelScope, the sync stops
            // if the ViewModel is cleared after navigation.
            syncUserProfile(_userName.value, tipFlag, attempt = 0)
        }
    }

    private suspend fun syncUserProfile(userName: String, tipFlag: TipFlag, attempt: Int) {
        // Linear backoff before retries: attempt * 2s
        if (attempt > 0) {
            // Attempt n waits n × 2000 ms: 2, 4, 6, 8 and then 10 s, 30 s in total over the five
            // retries.
            delay(attempt * 2000L)
        }
        try {
            // Success needs both a successful HTTP status and a body code of 2000; a null body
            // counts as failure.
            val response = userServer.updateUserProfile(
                params = UpdateProfileReq(
                    username = userName,
                    isGuide = true,
                    tipFlag = tipFlag,
                ),
            )
            // Requires a successful HTTP response and API-level code 2000
            if (response.isSuccessful && response.body()?.code == 2000) {
                Timber.i("Onboarding profile sync succeeded")
            } else if (attempt < 5) {
                Timber.w("Onboarding profile sync failed (${response.code()}), retry ${attempt + 1}/5")
                syncUserProfile(userName, tipFlag, attempt + 1)
            }
        } catch (e: Exception) {
            // Exceptions use the same counter and backoff as failed responses.
            if (attempt < 5) {
                Timber.w(e, "Onboarding profile sync error, retry ${attempt + 1}/5")
                syncUserProfile(userName, tipFlag, attempt + 1)
            } else {
                Timber.e(e, "Onboarding profile sync failed after 5 retries")
            }
        }
    }

    fun goToNextStep() {
        // GUIDE_TALK is the last step; the return there leaves the value unchanged.
        _onboardingStep.value = when (_onboardingStep.value) {
            OnboardingStep.PERMISSION -> OnboardingStep.WELCOME_ANIM
            OnboardingStep.WELCOME_ANIM -> OnboardingStep.NAME
            OnboardingStep.NAME -> OnboardingStep.LANGUAGE
            OnboardingStep.LANGUAGE -> OnboardingStep.GUIDE_TALK
            OnboardingStep.GUIDE_TALK -> return
        }
    }

    fun goToPreviousStep() {
        // Only LANGUAGE and GUIDE_TALK step back; PERMISSION, WELCOME_ANIM and NAME stay where
        // they are.
        _onboardingStep.value = when (_onboardingStep.value) {
            OnboardingStep.LANGUAGE -> OnboardingStep.NAME
            OnboardingStep.GUIDE_TALK -> OnboardingStep.LANGUAGE
            else -> return
        }
    }

    /**
     * 丢弃待办录音并清除 MMKV 标志。
     */
    fun discardPendingRecording(markCancelled: Boolean) {
        // true flags the session meta as cancelled so restorePendingRecording drops it later; a
        // null readMeta and a false writeMeta are both reported as a failed patch.
        if (markCancelled) {
            pendingSessionDir?.let { sessionDir ->
                val updated =
                    recordingSessionMetaStore.readMeta(sessionDir)?.let {
                        recordingSessionMetaStore.writeMeta(sessionDir, it.copy(cancelled = true))
                    } ?: false
                if (!updated) {
                    Timber.w("Onboarding cancel patch failed: ${sessionDir.name}")
                    monitorClient.captureBusinessError(
                        category = "recording.session_meta",
                        message = "Onboarding cancel patch failed",
                        data =
                            mapOf(
                                "action" to "onboarding_patch_cancelled",
                                "session" to sessionDir.name,
                            ),
                    )
                }
            }
        }
        // The fields and stored keys are cleared whatever the patch outcome.
        pendingRecordingFile = null
        pendingRecordingDuration = 0L
        pendingSessionDir = null
        clearPendingRecording()
    }
}
