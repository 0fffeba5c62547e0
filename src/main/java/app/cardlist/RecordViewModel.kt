package app.cardlist

import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.RecordRepository
import ai.eltano.service.UploadQueueManager
import ai.eltano.utils.SpeechRecordingManager
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.dispatch.MultiBodySuspendLambda
import jk.d0_2
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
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
        lazy(SupplierLambda(6))
        LinkedHashSet<Any>()
    }

    val events = MutableSharedFlow<Any>()
    /**
     * Same instance as events, so holders of either reference can emit.
     */
    val eventsShared = events

    init {
        LinkedHashSet<Any>()
        ArrayDeque<Any>()
        LinkedHashSet<Any>()
    }

    val state = MutableStateFlow(emptyList<Any>())
    /**
     * Read-only views; only this model writes state and allTagsState.
     */
    val stateFlow = state.asStateFlow()

    val allTagsState = MutableStateFlow(emptyList<Any>())
    val tagsFlow = allTagsState.asStateFlow()

    val searchText = MutableStateFlow("")
    val sortMode = MutableStateFlow(IdleState.DEFAULT)
    val filterText = MutableStateFlow("")
    val selectedRecord = MutableStateFlow<Any?>(null)
    val pendingRecord = MutableStateFlow<Any?>(null)
    /**
     * Starts false until the launched work changes it.
     */
    val loading = MutableStateFlow(false)

    init {
        ConcurrentHashMap<Any, Any>()
        // Starts at construction in viewModelScope, so the work is cancelled when the model is
        // cleared; kind 22 selects the body.
        viewModelScope.launch(block = MultiBodySuspendLambda(this, null, 22))
    }

    /**
     * No extra cleanup here; work in viewModelScope is cancelled by the framework.
     */
    override fun onCleared() {}
}
