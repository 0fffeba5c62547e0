/*
 * Holds the state flows for a record list screen. As soon as it is built, it restores the
 * persisted upload queue in its coroutine scope and asks the main service to process any tasks
 * that are not yet complete.
 */
package app.cardlist

import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.RecordRepository
import ai.eltano.service.UploadQueueManager
import ai.eltano.utils.SpeechRecordingManager
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import ai.eltano.service.model.UploadStatus
import ai.eltano.utils.MainServiceController
import ai.eltano.websocket.model.CreateCardQueue
import com.squareup.moshi.Moshi as d0_2
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import state.SharedState
import java.util.ArrayDeque
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap

class RecordViewModel(
    val recordRepository: RecordRepository,
    val uploadQueue: UploadQueueManager,
    speechRecordingManager: SpeechRecordingManager,
    bluetoothManager: BluetoothManager,
    moshi: d0_2,
    val monitorClient: MonitorClient
) : BaseViewModel() {

    init {
        // The first commit built an unread lazy here (lazy(SupplierLambda(6)); the supplier class is not in the tree).
        LinkedHashSet<Any>()
    }

    val events = MutableSharedFlow<Any>()
    /**
     * This is not a read-only wrapper: it is the same mutable flow object as events.
     */
    val eventsShared = events

    init {
        LinkedHashSet<Any>()
        ArrayDeque<Any>()
        LinkedHashSet<Any>()
    }

    val state = MutableStateFlow(emptyList<Any>())
    val stateFlow = state.asStateFlow()

    val allTagsState = MutableStateFlow(emptyList<Any>())
    val tagsFlow = allTagsState.asStateFlow()

    val searchText = MutableStateFlow("")
    val sortMode = MutableStateFlow<CardListScreen>(IdleState.INSTANCE)
    val filterText = MutableStateFlow("")
    val selectedRecord = MutableStateFlow<Any?>(null)
    val pendingRecord = MutableStateFlow<Any?>(null)
    val loading = MutableStateFlow(false)

    init {
        ConcurrentHashMap<Any, Any>()
        // Runs after the fields above are initialised, since init blocks and property initialisers
        // run in declaration order. The restore is launched in viewModelScope rather than called
        // directly.
        viewModelScope.launch { restorePendingUploads() }
    }

    /**
     * The body of kind 22 (app.dispatch.MultiBodySuspendLambda): the upload queue is restored
     * before it is read; only a non-empty queue of unfinished tasks logs its first task and starts
     * the service's queue processing.
     */
    fun restorePendingUploads() {
        uploadQueue.loadQueueFromStorage()
        // The filter below works on one snapshot of queueFlow, taken after the load.
        val queue = uploadQueue.queueFlow.value
            .filterIsInstance<CreateCardQueue>()
            .filterNot { it.status == UploadStatus.COMPLETED }
        // An empty queue, or one holding only COMPLETED tasks, starts nothing.
        if (queue.isNotEmpty()) {
            // Only the first pending task is written to the log.
            SharedState.DEFAULT_KEY.log("App started with pending tasks. Starting queue processing. ${queue[0]}")
            MainServiceController.getInstance().startQueueProcessing()
        }
    }

    override fun onCleared() {}
}
