/*
 * Exposes the upload queue to the UI and handles cancelling and resuming uploads. Network,
 * progress and queue flows are passed through from their sources, while the CreateCardQueue
 * entries of the queue feed a snapshot that lazily built flows filter by status or upload type.
 * Creating the view model launches one queue reconciliation. Cancelling a task cancels its entry
 * in the service's upload coordinator. It then cleans up stored audio, device files and local
 * recordings tied to it or to entries sharing its device file or recording path, drops those
 * entries from tracking and the queue, and may tell the device to stop a file transfer.
 */
package app.cardlist

import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.RecordRepository
import ai.eltano.service.UploadProgressTracker
import ai.eltano.service.UploadQueueManager
import ai.eltano.service.UploadQueueReconciler
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.utils.DeviceFileDeletionQueue
import ai.eltano.utils.MainServiceController
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.UploadStateHolder
import ai.eltano.websocket.model.CreateCardQueue
import app.network.NetworkMonitor
import app.util.MmkvManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * ViewModel for upload queue management
 * 
 * Provides queue state, task operations, and upload progress tracking.
 */
class UploadViewModel internal constructor(
    private val uploadQueueManager: UploadQueueManager,
    val uploadProgressManager: UploadStateHolder,
    private val uploadProgressTracker: UploadProgressTracker,
    internal val recordRepository: RecordRepository,
    private val bluetoothManager: BluetoothManager,
    private val speechRecordingManager: SpeechRecordingManager,
    networkMonitor: NetworkMonitor,
    private val reconciler: UploadQueueReconciler,
    private val monitorClient: MonitorClient,
) : ViewModel() {
    // Network state
    val networkState = networkMonitor.available

    // Upload progress state
    val progressState = uploadProgressTracker.progress

    // Queue state, backed by the queue manager's queueFlow
    val queueState = uploadQueueManager.queueFlow

    private var lastTaskId: String? = null
    private var lastUpdateTime=0L


    /**
     * Queue snapshot
     *
     * Keeps the CreateCardQueue entries of the queue, updated whenever the queue changes
     */
    private val queueSnapshot: StateFlow<List<CreateCardQueue>> =
        queueState
            .map { list -> list.filterIsInstance<CreateCardQueue>() }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = emptyList(),
            )

    /** ------------- Derived queue projections
     * (lazy + stateIn) ------------- */

    // Pending uploads (not yet completed)
    val pendingTasks by
    lazy {
        // Because of lazy, each projection starts collecting eagerly only from its first access,
        // not when the view model is built.
        queueSnapshot
            .map { list -> list.filterNot { it.status == UploadStatus.COMPLETED } }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    }
    private val failedTasks by lazy {
        queueSnapshot
            .map { list -> list.filter { it.status == UploadStatus.FAILED } }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    }
    private val completedTasks by lazy {
        queueSnapshot
            .map { list -> list.filter { it.status == UploadStatus.COMPLETED } }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    }
    private val syncingTasks by lazy {
        queueSnapshot
            .map { list -> list.filter { it.status == UploadStatus.DEVICE_SYNCING } }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    }
    private val createCardTogetherTasks by lazy {
        queueSnapshot
            .map { list -> list.filter { it.uploadType == UploadTaskType.CREATE_CARD_TOGETHER } }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    }



    // ------------- UI events -------------
    private val _taskEvents = MutableSharedFlow<TaskEvent>()
    /**
     * The shared flow has no replay, so events emitted while nobody collects are not delivered
     * later.
     */
    val taskEventFlow = _taskEvents.asSharedFlow()

    init {
        // Reconcile the upload queue once the view model is created
        viewModelScope.launch {
            // Runs once per view model instance, in viewModelScope, so it is cancelled if the view
            // model is cleared first.
            reconciler.reconcile()
        }
    }

    /**
     * Back in the foreground: tasks that failed for want of network go back to the queue, and the
     * service's queue processing starts when any did.
     */
    fun resumeUploads() {
        if (uploadQueueManager.resetNetworkFailedTasks()) {
            MainServiceController.getInstance().startQueueProcessing()
        }
    }

    /** ------------- User actions ------------- */
    fun cancelUploadTask(taskId: String){
        // Only CreateCardQueue entries are searched; an unknown id or another entry type leaves
        // queueItem null and takes the plain removal path below.
        val queueItem:CreateCardQueue? =uploadQueueManager.queueFlow.value
            .filterIsInstance<CreateCardQueue>()
            .firstOrNull { task -> task.id == taskId }

        // The coordinator's entry for this id is cancelled even when the task is not in the queue;
        // any null link in the chain skips the cancel.
        MainServiceController.getInstance().mainService?.uploadCoordinator?.tasksByKey?.get(taskId)?.cancel()

        // Entries are cleared together if they share the cancelled id, its non-null device file id
        // or its non-blank recording path; for example, two entries with the same deviceFileId are
        // both cleared when either is cancelled.
        val clearEntries = if (queueItem == null) {
            emptyList()
        } else {
            val queueDeviceFileId = queueItem.deviceFileId
            val queueRecordingFilePath = queueItem.recordingFilePath

            uploadQueueManager.queueFlow.value
                .filterIsInstance<CreateCardQueue>()
                .filter { entry ->
                    if (entry.id == taskId) return@filter true
                    if (queueDeviceFileId != null && entry.deviceFileId == queueDeviceFileId) return@filter true
                    if (!queueRecordingFilePath.isNullOrBlank() && entry.recordingFilePath == queueRecordingFilePath) return@filter true
                    false
                }
        }

        if (queueItem != null) {
            //Clean up audio objects in Storage that were uploaded but failed to create a Card
            val prefs =
                MmkvManager.getStore("upload_jobs")
            // All these keys are built from the cancelled task's id only.
            val imageUploadedKey = "upload_job_${taskId}_image_ids"
            val audioUrlKey = "upload_job_${taskId}_audio_id"
            val audioPathKey = "upload_job_${taskId}_upload_url"
            val audioUploadedKey = "upload_job_${taskId}_audio_uploaded"
            val audioDurationKey = "upload_job_${taskId}_audio_duration"
            val mediaIdKey = "upload_job_${taskId}_media_id"
            val uploadedAudioId=prefs.decodeInt(audioUrlKey,-1)
            // A positive stored id counts as audio already uploaded, and -1 is the default when
            // the key is absent. The keys are removed after the delete attempt whether it
            // succeeded or not, and stay untouched when no positive id is stored.
            if(uploadedAudioId>0){
                viewModelScope.launch(Dispatchers.IO) {
                    val response= recordRepository.deleteAudio(uploadedAudioId.toString())
                    if (response.isSuccess){
                        logd( "delete uploaded audio object success")
                    }else{

                        loge("delete uploaded audio object failed ${response.exceptionOrNull()?.message}")
                    }
                    prefs.removeValuesForKeys(arrayOf(imageUploadedKey,audioUrlKey,audioPathKey,audioUploadedKey,audioDurationKey,mediaIdKey))
                }
            }
        }

        // The device file is handed to a deletion queue instead of being deleted here.
        queueItem?.deviceFileId?.let { deviceFileId ->
            DeviceFileDeletionQueue.enqueue(deviceFileId)
        }

        // The item's own path also appears through clearEntries, since the item matches itself;
        // the step below trims, drops null and blank paths, and removes duplicates.
        val recordingPathsToClean: List<String?> = buildList {
            queueItem?.recordingFilePath?.let { add(it) }
            clearEntries.mapTo(this) { entry -> entry.recordingFilePath }
        }

        val normalizedPaths = recordingPathsToClean
            .mapNotNull { path ->
                path?.trim()?.takeUnless { it.isBlank() }
            }
            .distinct()

        // Recording cleanup is skipped entirely when no usable path remains.
        if (normalizedPaths.isNotEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                speechRecordingManager.clearRecordingTasks(normalizedPaths)
            }
        }

        // Tracking is stopped for every collected id before any of them is removed from the queue.
        if (queueItem != null) {
            val idsToStop: List<String> = buildList {
                add(taskId)
                clearEntries.mapTo(this) { it.id }
            }.distinct()

            idsToStop.forEach { id -> uploadProgressTracker.stopTracking(id) }
            idsToStop.forEach { id -> uploadQueueManager.removeTask(id) }
        } else {
            // An id not found in the queue still gets tracking stopped and a removal attempt.
            uploadProgressTracker.stopTracking(taskId)
            uploadQueueManager.removeTask(taskId)
        }

        // Only a together-type item still syncing from the device gets a cutoff command. This is
        // the last step, so the early return without a device file id only skips the cutoff.
        if (queueItem?.uploadType == UploadTaskType.CREATE_CARD_TOGETHER && queueItem.status == UploadStatus.DEVICE_SYNCING) {
            val deviceFileId = queueItem.deviceFileId ?: return
            viewModelScope.launch(Dispatchers.IO) {
                val bleManager = bluetoothManager.getManager()
                if (bleManager == null) {
                    loge( "⚠️ Unable to retrieve BleAudioManager to trigger device cutoff")
                    return@launch
                }
                logi("📡 Attempting to trigger device cutoff command (fileNum=$deviceFileId)")
                // The device file id is converted to Int for the BLE call, and the outcome is only
                // logged.
                val result = bleManager.stopFileAndTransfer(deviceFileId.toInt())
                if (result.isSuccess) {
                    logi("✅ Device cutoff command sent (fileNum=$deviceFileId)")
                } else {
                    loge("⚠️ Device cutoff command failed (fileNum=$deviceFileId): ${result.exceptionOrNull()?.message}")
                }
            }
        }
    }

}
