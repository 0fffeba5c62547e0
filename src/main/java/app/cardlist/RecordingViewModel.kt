package app.cardlist

import ai.eltano.bluetooth.ScribeSyncCoordinator
import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.observability.core.MonitorClient
import ai.eltano.service.PendingScribeAttachmentStore
import ai.eltano.service.UploadQueueManager
import ai.eltano.service.model.FlagData
import ai.eltano.service.model.ImageUri
import ai.eltano.service.model.UploadTaskType
import ai.eltano.utils.RecordingRecoveryManager
import ai.eltano.utils.RecordingSessionMetaStore
import ai.eltano.utils.SessionType
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.UploadStateHolder
import ai.eltano.utils.MainServiceController
import ai.eltano.utils.RecordingArtifactStore
import ai.eltano.utils.SubmissionIntent
import ai.eltano.websocket.model.CreateCardQueue
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.briralia.RecordingResult
import app.speech.AudioFormatResolver
import app.ui.composables.recordingFinishedHandler
import app.speech.SpeechRecognizerManager
import app.speech2.GoogleSpeechStreamer
import app.mapping.ScribeAttachment
import app.trace.TraceRecorder
import com.squareup.moshi.Moshi
import ai.eltano.server.model.ServiceEnum
import ai.eltano.service.model.UploadStatus
import ai.eltano.ui.settings.FunctionKey
import app.util.MmkvManager
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import state.SharedState
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The recording screen's view model (long press and "listen together" recordings with the phone
 * or the Scribe recorder). Its state is the recording manager's, plus what the screen adds to a
 * recording while it runs: flag marks, captured images and the live recognition text. The Hilt
 * graph builds it with these arguments in this order (SwitchingProvider2 case 17).
 */
class RecordingViewModel internal constructor(
    val recordingManager: SpeechRecordingManager,
    val uploadQueue: UploadQueueManager,
    val uploadStateHolder: UploadStateHolder,
    val speechGoogleManager: GoogleSpeechStreamer,
    val audioFormatResolver: AudioFormatResolver,
    @JvmField internal val speechAndroidUtils: SpeechRecognizerManager,
    val moshi: Moshi,
    val pendingAttachmentStore: PendingScribeAttachmentStore,
    val recordingRecoveryManager: RecordingRecoveryManager,
    val bluetoothManager: BluetoothManager,
    val scribeSyncCoordinator: ScribeSyncCoordinator,
    val tracer: TraceRecorder,
    val monitorClient: MonitorClient,
    val recordingSessionMetaStore: RecordingSessionMetaStore,
) : ViewModel() {

    /** Whether the recording manager records (phone or Scribe). */
    val recordingFlow: StateFlow<Boolean> get() = recordingManager.isRecording

    /** Milliseconds recorded so far in the current recording. */
    val recordingTimeFlow: StateFlow<Long> get() = recordingManager.recordingTime

    /** Set while a long-press recording runs; cleared when the manager stops recording. */
    val recordingActive = MutableStateFlow(false)

    /**
     * Set while a released long press's recording is being finished, so that its stop hands the recording on
     * ([recordingFinishedHandler]); [recordingActive] is cleared as soon as the manager stops recording, before
     * the file is ready.
     */
    val isRecordingActive = MutableStateFlow(false)

    /** The last finished long-press recording (file, start time, duration), kept even when invalid. */
    val lastRecording = MutableStateFlow<Triple<File?, Long, Long>?>(null)

    /** Latch of the one-shot duration report; cleared on every stop (RecordingStateCollector). */
    var restoredFromSnapshot = false

    /** Set while a stop request is handled, so a second stop is ignored until it is done. */
    val isStopping = AtomicBoolean(false)

    /** Busy state of the recording panel (the screen hides its controls while busy). */
    val busy = MutableStateFlow(false)

    private val _flagMarks = MutableStateFlow<List<FlagData>>(emptyList())
    val flagMarks: StateFlow<List<FlagData>> = _flagMarks.asStateFlow()

    val capturedImages = MutableStateFlow<List<ImageUri>>(emptyList())

    /** The writable marks and images under the names of the listen-together screen's actions (ListenTogetherInvoker). */
    val mutableFlagMarks: MutableStateFlow<List<FlagData>> get() = _flagMarks
    val mutableCapturedImages: MutableStateFlow<List<ImageUri>> get() = capturedImages

    /**
     * The record sheet's camera, once bound (ListenTogetherInvoker kind 2, onImageCaptureReady): the use case a
     * photo taken during the recording is captured with (captureImage).
     */
    val mutablePendingFlag: androidx.compose.runtime.MutableState<androidx.camera.core.ImageCapture?> =
        androidx.compose.runtime.mutableStateOf(null)

    /** Live recognition text of the running recording. */
    val partialText = MutableStateFlow("")

    /** A flag long press is running (RecordingActions kinds 4/5). */
    val listenTogetherEnabled = MutableStateFlow(false)

    /** Recording time at which the running flag long press started, or null. */
    var scribeFileId: Long? = null

    @JvmField
    var lastFinalResult: String = ""

    @JvmField
    var lastPartialResult: String = ""

    /** Final recognition results archived before the current one. */
    @JvmField
    val partialResults = ArrayList<String>()

    internal val _timeoutEvents = MutableSharedFlow<Unit>()
    val timeoutEvents: SharedFlow<Unit> = _timeoutEvents.asSharedFlow()

    /** Recording time (ms) at each stop and each cancel (TimestampEmitter). */
    val stopEvents = MutableSharedFlow<Long>()
    val cancelEvents = MutableSharedFlow<Long>()

    init {
        // The recording flag, the recording time and the device's marks feed the screen's state
        // (RecordingStateCollector modes 0, 1 and 2).
        viewModelScope.launch { recordingManager.isRecording.collect(RecordingStateCollector(this@RecordingViewModel, 0)) }
        viewModelScope.launch { recordingManager.recordingTime.collect(RecordingStateCollector(this@RecordingViewModel, 1)) }
        viewModelScope.launch {
            val marks = RecordingStateCollector(this@RecordingViewModel, 2)
            recordingManager.deviceMarkEvents.collect { (fileId, flags) ->
                // Only the marks of the Scribe file being recorded belong to this recording.
                if (fileId == recordingManager.currentScribeFileId) flags.forEach { marks.emit(it) }
            }
        }
        // A recording that lost audio focus for too long is saved and queued (SaveTimeoutAudioJob).
        recordingManager.onAudioFocusTimeoutAutoSave = { file, duration, _ ->
            if (file != null) {
                viewModelScope.launch(Dispatchers.IO) { SaveTimeoutAudioJob(file, duration, this@RecordingViewModel).invoke(this) }
            }
        }
    }

    // The record sheet's states (NavContentLambda id 2 collects them).

    /** Whether a recording runs (phone or Scribe). */
    val sessionState: StateFlow<Boolean> get() = recordingManager.isRecording

    /** Milliseconds recorded so far. */
    val timerState: StateFlow<Long> get() = recordingManager.recordingTime

    /** The recognised text so far, as the sheet lists it (empty until something was recognised). */
    val segmentsState: StateFlow<List<String>> by lazy {
        partialText
            .map { text -> if (text.isBlank()) emptyList() else listOf(text) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    }

    /** Set while the recording is handed on (stop and upload); the sheet's controls wait. */
    val uploadState: StateFlow<Boolean> get() = busy

    /** The marks set so far in the running recording. */
    val summaryState: StateFlow<List<FlagData>> get() = flagMarks

    /** The recording flag: when it turns on while the sheet shows, the recording's data is restored. */
    val refreshRequested: StateFlow<Boolean> get() = recordingManager.isRecording

    fun setBusy(value: Boolean) {
        busy.value = value
    }

    /** Adds a mark; a mark equal to one already held is not added twice. */
    fun updateFlagMarks(mark: FlagData) {
        val current = _flagMarks.value
        if (current.any { it.start == mark.start && it.end == mark.end }) return
        _flagMarks.value = (current + mark).sortedBy { it.start }
    }

    /** A single flag at the current recording time. */
    fun addFlagToListenTogether() {
        val time = recordingManager.recordingTime.value
        updateFlagMarks(FlagData(time, time))
        saveRecordingData()
    }

    /**
     * Saves what the screen added to the running recording (marks, images, text) with the
     * recorder's pending attachment of its file, so a crash or restart loses none of it. Without a
     * Scribe file id there is nothing to key it by, and the stop hands the attachment on instead.
     */
    fun saveRecordingData() {
        val fileId = recordingManager.currentScribeFileId ?: return
        pendingAttachmentStore.putAttachment(
            fileId,
            app.mapping.ScribeAttachment(capturedImages.value, flagMarks.value)
        )
    }

    /** Clears the marks, images and text of the last recording. */
    fun clearResult() {
        _flagMarks.value = emptyList()
        capturedImages.value = emptyList()
        partialText.value = ""
        lastFinalResult = ""
        lastPartialResult = ""
        partialResults.clear()
        scribeFileId = null
        listenTogetherEnabled.value = false
    }

    /** The archived final results and the current one, joined by spaces. */
    fun getCombinedSpeechText(): String =
        (partialResults + lastFinalResult).filter { it.isNotBlank() }.joinToString(" ").trim()

    /** The stop signal of the recorder: emits the recording time on [stopEvents]. */
    fun onRecordingStoppingSignal(time: Long) {
        viewModelScope.launch { TimestampEmitter(0, this@RecordingViewModel, time).emit() }
    }

    fun reportRecordingTooShort(type: UploadTaskType, duration: Long, size: Long) {
        monitorClient.captureBusinessError(
            "recording.too_short",
            "录音时长过短",
            mapOf(
                "upload_type" to type.type,
                "duration_ms" to duration.toString(),
                "size" to size.toString(),
            )
        )
    }

    fun reportInvalidStopResult(type: UploadTaskType, duration: Long, file: File?, size: Long) {
        monitorClient.captureBusinessError(
            "recording.invalid_stop_result",
            "停止录音结果无效",
            mapOf(
                "upload_type" to type.type,
                "duration_ms" to duration.toString(),
                "file" to (file?.absolutePath ?: "null"),
                "size" to size.toString(),
            )
        )
    }

    /**
     * Re-queues recordings left in the session cache (`record_session/<time>`) by a crash or a
     * kill: the segments of each session other than the running one are merged and queued as the
     * session's type says. Returns how many sessions were queued.
     */
    fun backfillRecordCache(context: Context): Int {
        val root = File(context.cacheDir, "record_session")
        val sessions = root.listFiles()?.filter { SpeechRecordingManager.isSessionFile(it) } ?: return 0
        val active = recordingManager.currentSessionDir
        var queued = 0
        for (dir in sessions.sortedBy { it.name }) {
            if (active != null && dir.absolutePath == active.absolutePath) continue
            // Already handed to the upload queue (markUploadEnqueued); its task may still read the file here.
            if (File(dir, ".upload_enqueued").exists()) continue
            val meta = recordingSessionMetaStore.readMeta(dir)
            // As recoverCrashedRecordings: an attachment without its question text is dropped.
            if (meta?.cancelled == true || (meta?.type == SessionType.ASK_ATTACHMENT && meta.recognitionText.isNullOrBlank())) {
                dir.deleteRecursively()
                continue
            }
            val segments = dir.listFiles()
                ?.filter { SpeechRecordingManager.isRecordingChunkFile(it) && it.length() > 0 }
                ?.sortedBy { it.name.removePrefix("segment_").removeSuffix(".m4a").toIntOrNull() ?: Int.MAX_VALUE }
                .orEmpty()
            if (segments.isEmpty()) continue
            val files = recordingRecoveryManager.mergeSegments(
                dir, segments.map { it.absolutePath }, File(dir, "merged.m4a")
            )
            var allQueued = true
            for (file in files) {
                val duration = recordingManager.getAudioFileDuration(file.absolutePath)
                // As recoverCrashedRecordings: a session without meta is queued only from 60 s (else kept).
                val result = when {
                    meta == null && duration < 60_000L -> RecordingRecoveryManager.RecoveryResult.FAILED
                    meta == null || meta.type == SessionType.LISTEN_TOGETHER -> recordingRecoveryManager.recoverTogetherRecordings(duration, file)
                    else -> recordingRecoveryManager.recoverLongPressRecording(file, duration, meta.recognitionText)
                }
                if (result != RecordingRecoveryManager.RecoveryResult.RECOVERED_AND_QUEUED) allQueued = false
            }
            if (allQueued) {
                dir.deleteRecursively()
                queued++
            }
        }
        SharedState.DEFAULT_KEY.info("backfillRecordCache: queued $queued of ${sessions.size} sessions")
        return queued
    }

    /**
     * Drops the running recording (nothing is uploaded): the manager cancels it, the marks, images
     * and text go, and the recording time at the cancel is emitted on [cancelEvents].
     */
    fun cancelRecording() {
        val time = recordingManager.recordingTime.value
        recordingManager.cancelRecording()
        recordingActive.value = false
        clearResult()
        viewModelScope.launch { TimestampEmitter(1, this@RecordingViewModel, time).emit() }
    }

    /**
     * Stops the "listen together" recording and hands it on for upload with the images and marks
     * taken while it ran ([StopRecordingAction]). A stop already being handled makes this a no-op.
     */
    fun stopAndUploadListenTogether() {
        if (!isStopping.compareAndSet(false, true)) {
            SharedState.DEFAULT_KEY.warn("stopAndUploadListenTogether: stop already in progress")
            return
        }
        val images = capturedImages.value
        val flags = flagMarks.value
        val scribeMode = recordingManager.isScribeRecording()
        val fileId = recordingManager.currentScribeFileId
        try {
            recordingManager.stopRecording(
                StopRecordingAction(images, flags, this, scribeMode, fileId, ScribeAttachment(images, flags))
            )
        } catch (e: Exception) {
            isStopping.set(false)
            throw e
        }
    }

    /**
     * Imports a picked audio file as a "listen together" recording: the file is copied into the
     * cache, sealed as a recording artifact and queued for upload like a recording of that length
     * that ended now. Files shorter than a second are reported as too short and not queued.
     */
    suspend fun importAudioFile(context: Context, uri: Uri) {
        withContext(Dispatchers.IO) {
            val dir = File(context.cacheDir, "imported_audio")
            try {
                if (!dir.exists()) dir.mkdirs()
                val extension = context.contentResolver.getType(uri)
                    ?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
                    ?: "m4a"
                val copy = File(dir, "import_${System.currentTimeMillis()}.$extension")
                val input = context.contentResolver.openInputStream(uri)
                    ?: throw IllegalStateException("Cannot open picked audio $uri")
                input.use { source -> copy.outputStream().use { source.copyTo(it) } }
                val duration = recordingManager.getAudioFileDuration(copy.absolutePath)
                if (duration < 1000L) {
                    reportRecordingTooShort(UploadTaskType.CREATE_CARD_TOGETHER, duration, copy.length())
                    copy.delete()
                    return@withContext
                }
                val startTime = System.currentTimeMillis() - duration
                val artifact = RecordingArtifactStore.sealRecording(copy, SubmissionIntent.ASSET, startTime, duration)
                    ?: throw IllegalStateException("Sealing imported audio failed: ${copy.name}")
                uploadQueue.addTask(
                    CreateCardQueue(
                        recordingFilePath = artifact.filePath,
                        recordingStartTime = startTime,
                        recordingTime = duration,
                        recognitionText = "",
                        uploadType = UploadTaskType.CREATE_CARD_TOGETHER,
                        recordingArtifactId = artifact.artifactId,
                        submissionIntent = SubmissionIntent.ASSET,
                    )
                )
                if (copy.exists() && copy.absolutePath != artifact.filePath) copy.delete()
                SharedState.DEFAULT_KEY.info("importAudioFile: queued ${artifact.filePath} duration=${duration}ms")
                MainServiceController.getInstance().startQueueProcessing()
            } catch (e: Exception) {
                SharedState.DEFAULT_KEY.error(e, "importAudioFile failed for $uri")
                monitorClient.captureException(e, "recording.import_audio", mapOf("uri" to uri.toString()))
            }
        }
    }

    /**
     * A finished recording that can't become a card (no file, no start time or no duration): it is
     * reported like an invalid stop result.
     */
    fun handleInvalidRecording(type: UploadTaskType, startTime: Long, file: File?, duration: Long) {
        SharedState.DEFAULT_KEY.warn("handleInvalidRecording: type=${type.type} start=$startTime file=$file duration=$duration")
        reportInvalidStopResult(type, duration, file, file?.length() ?: 0L)
    }

    /**
     * Recovers the recordings left offline in the session cache (a crash, a kill, a logout while
     * recording): they are merged and queued off the main thread ([backfillRecordCache]).
     */
    fun recoverOfflineRecording() {
        viewModelScope.launch(Dispatchers.IO) {
            val queued = backfillRecordCache(recordingManager.context)
            SharedState.DEFAULT_KEY.info("recoverOfflineRecording: queued $queued sessions")
        }
    }

    /**
     * Starts a "listen together" phone recording (the record sheet), as the first commit's
     * ResetRecordingAction mode 2: the images and marks of the last recording are cleared first.
     */
    fun startListenTogether() {
        capturedImages.value = emptyList()
        _flagMarks.value = emptyList()
        recordingManager.startMicrophoneRecording(SessionType.LISTEN_TOGETHER)
    }

    /** After a restart: when the manager still records, the screen shows the recording again. */
    fun restoreRecordingIfActive() {
        if (recordingManager.isRecording.value) {
            recordingActive.value = !recordingManager.isScribeRecording()
        }
    }

    // ---- Long-press recording (LongPressRecordHandler) and live speech recognition ----

    /** The recording manager under the name the press handler uses. */
    val speechRecordingManager: SpeechRecordingManager get() = recordingManager

    /** Whether a recording runs (phone or Scribe); a press during a phone recording is refused. */
    val isListening: StateFlow<Boolean> get() = recordingManager.isRecording

    /** Set while live speech recognition runs (the text of a long press). */
    val isRecording = MutableStateFlow(false)

    /** Collectors of the Android recognizer's results while recognition runs. */
    private var androidSpeechJobs: List<Job> = emptyList()

    /** Collector of the Google streamer's text while recognition runs. */
    private var googleSpeechJob: Job? = null

    /** Records a gesture of the record button as a breadcrumb ("double_tap", "long_press"). */
    fun trackGesture(gesture: String) {
        monitorClient.addBreadcrumb("gesture", "record_button.$gesture", mapOf("gesture" to gesture))
    }

    fun setRecordingActive(active: Boolean) {
        recordingActive.value = active
    }

    /**
     * A press on the record button: a phone recording of the long-press kind starts, with live
     * recognition of what is said. The marks, images and text of the last recording are cleared.
     */
    fun startListening() {
        clearResult()
        recordingActive.value = true
        recordingManager.requestAudioFocus()
        recordingManager.startMicrophoneRecording(SessionType.LONG_PRESS)
        startSpeechRecognition()
    }

    /**
     * A press while the Scribe records: the recording goes on, only live recognition starts; the
     * release hands its text on ([stopScribeRecording]).
     */
    fun startScribeListening() {
        partialText.value = ""
        lastFinalResult = ""
        lastPartialResult = ""
        partialResults.clear()
        recordingActive.value = true
        startSpeechRecognition()
    }

    /**
     * Release of a press made while the Scribe records: recognition stops, the Scribe recording
     * goes on. Unless [cancelled], the recognised text becomes a text card (a dialog card when the
     * ask function is on). [onDone] runs on the main thread at the end.
     */
    suspend fun stopScribeRecording(cancelled: Boolean, onDone: () -> Unit) {
        val text = if (cancelled) "" else partialText.value.trim()
        partialText.value = ""
        stopSpeechRecognition()
        recordingActive.value = false
        if (cancelled) {
            setBusy(false)
            SharedState.DEFAULT_KEY.info("Scribe recording: long press cancelled, recognition stopped, recording goes on")
        } else if (text.isNotEmpty()) {
            setBusy(true)
            try {
                val askEnabled = withContext(Dispatchers.IO) { isAskEnabled() }
                val type = if (askEnabled) UploadTaskType.CREATE_CARD_DIALOG else UploadTaskType.CREATE_CARD_TEXT
                val queue = CreateCardQueue(
                    recordingStartTime = System.currentTimeMillis(),
                    recognitionText = text,
                    uploadType = type,
                    source = "app",
                )
                uploadQueue.addTask(queue)
                SharedState.DEFAULT_KEY.info("Scribe recording: queued recognised text id=${queue.id} type=$type len=${text.length}")
                MainServiceController.getInstance().startQueueProcessing()
            } finally {
                setBusy(false)
            }
        } else {
            SharedState.DEFAULT_KEY.info("Scribe recording: no text recognised, nothing queued")
        }
        withContext(Dispatchers.Main) { onDone() }
    }

    /**
     * The long presses' finished recordings, each as the first commit's [recordingFinishedHandler]
     * makes it (null when the recording was invalid); the home page hands each to
     * CaptureResultHandler, which asks for its confirmation.
     */
    val longPressResults = MutableSharedFlow<RecordingResult?>(extraBufferCapacity = 1)

    /**
     * Release of a long press: recognition stops and the phone recording ends. A cancelled press
     * drops the recording; otherwise a photo is taken when [captureImage] gives one, and the
     * recording with the [images] goes to [longPressResults]. [onDone] runs on the main thread at
     * the end.
     */
    fun finishRecording(
        cancelled: Boolean,
        images: List<ImageUri>,
        captureImage: suspend () -> ImageUri?,
        onDone: () -> Unit,
    ) {
        viewModelScope.launch {
            try {
                if (cancelled) {
                    stopSpeechRecognition()
                    cancelRecording()
                    recordingManager.abandonAudioFocus()
                    return@launch
                }
                val captured = try {
                    captureImage()
                } catch (e: Exception) {
                    SharedState.DEFAULT_KEY.error(e, "finishRecording: capture failed")
                    null
                }
                val allImages = if (captured != null) images + captured else images
                stopSpeechRecognition()
                val onStopped = recordingFinishedHandler(this@RecordingViewModel, { longPressResults.tryEmit(it) }, allImages)
                isRecordingActive.value = true
                // The handler ignores the fourth value (a Scribe file's id).
                recordingManager.stopRecording { file, duration, size, _ -> onStopped(file, duration, size, 0L) }.join()
                isRecordingActive.value = false
                recordingActive.value = false
                recordingManager.abandonAudioFocus()
                clearResult()
            } finally {
                withContext(Dispatchers.Main) { onDone() }
            }
        }
    }

    /**
     * Queues a card made of a long-press recording: the file is sealed as a recording artifact
     * and queued with its images and text (without text it waits for recognition on the server).
     */
    fun createCardFromLongPress(
        recordedAudioFile: File?,
        capturedImages: List<*>?,
        startTime: Long,
        duration: Long,
        transcribedText: String,
        actionType: UploadTaskType,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val submission = if (actionType == UploadTaskType.CREATE_CARD_DIALOG) {
                    SubmissionIntent.ASK_ATTACHMENT
                } else {
                    SubmissionIntent.ASSET
                }
                val sealed = RecordingArtifactStore.sealRecording(recordedAudioFile, submission, startTime, duration)
                    ?: throw IllegalStateException("Sealing long-press recording failed: ${recordedAudioFile?.name}")
                val queue = CreateCardQueue(
                    recordingFilePath = sealed.filePath,
                    capturedImagePairs = capturedImages.orEmpty().filterIsInstance<ImageUri>(),
                    flagList = flagMarks.value,
                    recordingStartTime = sealed.recordingStartTime,
                    recordingTime = sealed.recordingDurationMs,
                    recognitionText = transcribedText,
                    status = if (transcribedText.isBlank()) UploadStatus.ASR_PROCESSING else UploadStatus.PENDING,
                    uploadType = actionType,
                    source = "app",
                    recordingArtifactId = sealed.artifactId,
                    submissionIntent = submission,
                )
                uploadQueue.addTask(queue)
                if (recordedAudioFile != null) cleanupSessionDir(this@RecordingViewModel, recordedAudioFile)
                SharedState.DEFAULT_KEY.info("createCardFromLongPress: queued ${queue.id} type=${actionType.type} duration=${duration}ms")
                MainServiceController.getInstance().startQueueProcessing()
            } catch (e: Exception) {
                SharedState.DEFAULT_KEY.error(e, "createCardFromLongPress failed")
                monitorClient.captureException(e, "recording.long_press", mapOf("upload_type" to actionType.type))
            }
        }
    }

    /**
     * A cancelled press whose recording was stopped: its session is marked cancelled (the
     * recovery of the session cache drops it instead of queueing it) and its text goes.
     */
    fun onRecordingCancelled() {
        stopSpeechRecognition()
        recordingActive.value = false
        val dir = recordingManager.activeSessionDir
        if (dir != null) {
            val meta = recordingSessionMetaStore.readMeta(dir)
            if (meta != null) recordingSessionMetaStore.writeMeta(dir, meta.copy(cancelled = true))
        }
        clearResult()
        viewModelScope.launch { TimestampEmitter(1, this@RecordingViewModel, recordingManager.recordingTime.value).emit() }
    }

    /** Playback that the recording's transient audio focus paused resumes (the focus is given back). */
    fun resumePlayback() {
        recordingManager.abandonAudioFocus()
    }

    /** The speech service chosen in the settings (MMKV "asr_service_id"); null when none is. */
    private fun selectedSpeechService(): ServiceEnum? {
        if (!MmkvManager.initialized) return null
        return ServiceEnum.fromId(MMKV.mmkvWithID(MmkvManager.scopeKey("default")).decodeInt("asr_service_id", 0))
    }

    /**
     * Starts live recognition with the chosen service (Google Cloud streaming, else Android's
     * recognizer); its text goes to [partialText] while [isRecording] is set.
     */
    fun startSpeechRecognition() {
        isRecording.value = true
        if (selectedSpeechService() == ServiceEnum.GOOGLE) {
            resetGoogleSpeechState()
            googleSpeechJob = viewModelScope.launch {
                launch { speechGoogleManager.startRealTimeRecognition() }
                speechGoogleManager.combinedText.collect { text ->
                    if (isRecording.value && text.isNotEmpty()) {
                        lastPartialResult = text
                        partialText.value = text
                    }
                }
            }
        } else {
            cancelAndroidSpeechJobs()
            androidSpeechJobs = listOf(
                viewModelScope.launch {
                    speechAndroidUtils.partialFlow.collect { partial ->
                        if (partial != null && isRecording.value) {
                            lastPartialResult = partial
                            partialText.value = (partialResults + lastFinalResult + partial)
                                .filter { it.isNotBlank() }.joinToString(" ").trim()
                        }
                    }
                },
                viewModelScope.launch {
                    speechAndroidUtils.resultFlow.collect { result ->
                        if (result != null && isRecording.value) {
                            // A new sentence archives the one before; the same sentence again replaces it.
                            if (lastFinalResult.isNotBlank() && normalizeText(result) != normalizeText(lastFinalResult)) {
                                partialResults.add(lastFinalResult)
                            }
                            lastFinalResult = result
                            lastPartialResult = ""
                            partialText.value = getCombinedSpeechText()
                        }
                    }
                },
                viewModelScope.launch {
                    // Android's recognizer ends after each utterance: it listens again while the
                    // press lasts.
                    speechAndroidUtils.listeningFlow.collect { listening ->
                        if (!listening && isRecording.value) {
                            delay(RESTART_LISTENING_DELAY_MS)
                            if (isRecording.value && !speechAndroidUtils.listeningFlow.value) speechAndroidUtils.startListening()
                        }
                    }
                },
            )
            speechAndroidUtils.startListening()
        }
    }

    /** Ends live recognition of either service; the text so far stays in [partialText]. */
    fun stopSpeechRecognition() {
        isRecording.value = false
        cancelAndroidSpeechJobs()
        speechAndroidUtils.stopListening()
        resetGoogleSpeechState()
    }

    /** Stops the Google stream and its collector and clears its transcripts. */
    fun resetGoogleSpeechState() {
        googleSpeechJob?.cancel()
        googleSpeechJob = null
        speechGoogleManager.stopRecognition()
        speechGoogleManager.clearTranscripts()
    }

    /** Stops collecting the Android recognizer's results. */
    fun cancelAndroidSpeechJobs() {
        androidSpeechJobs.forEach { it.cancel() }
        androidSpeechJobs = emptyList()
    }

    companion object {
        /**
         * Whether the "ask" function is on (the user's function switches, MMKV): the flag of
         * CaptureResultHandler's kinds (ask a text or make it a card).
         */
        @JvmStatic
        fun isAskEnabled(): Boolean =
            MmkvManager.initialized &&
                MMKV.mmkvWithID(MmkvManager.scopeKey("default")).decodeBool(FunctionKey.FUNC_ASK_ENABLED.key, false)

        /** Longest recording the app expects (4 hours); longer live durations are reported. */
        const val MAX_RECORDING_MS: Int = 4 * 60 * 60 * 1000

        /** Value of an int setting that was never set. */
        const val DEFAULT_NOT_SET_VALUE: Int = -1

        /** Pause before Android's recognizer listens again after an utterance ended. */
        const val RESTART_LISTENING_DELAY_MS: Long = 300L

        /** Lower case, without white space and punctuation, for comparing recognition results. */
        @JvmStatic
        fun normalizeText(text: String): String =
            text.lowercase().filter { it.isLetterOrDigit() }

        /** Deletes the session directory of [file] once its recording is queued. */
        @JvmStatic
        fun cleanupSessionDir(viewModel: RecordingViewModel, file: File) {
            val dir = file.parentFile ?: return
            if (dir.parentFile?.name != "record_session") return
            if (dir.absolutePath == viewModel.recordingManager.currentSessionDir?.absolutePath) return
            dir.deleteRecursively()
        }
    }
}
