package app.ota

import ai.eltano.device.DeviceType
import ai.eltano.observability.core.MonitorClient
import ai.eltano.reminder.PendingCompletion
import ai.eltano.utils.FirmwareUpdateManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import state.SharedState
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import app.util.MmkvManager

/**
 * Tracks OTA completions that still need a backend sync: keeps them in a state flow,
 * persists them to MMKV, checks the version the device reports after the update and
 * then launches the backend sync.
 */
class OtaDispatcher(
    private val appScope: CoroutineScope,
    private val firmwareUpdateManager: FirmwareUpdateManager,
    private val monitorClient: MonitorClient,
    @JvmField internal val moshi: Moshi
) {
    private val _pendingFlow = MutableStateFlow<Map<String, PendingCompletion>>(emptyMap())

    internal val pendingFlow: StateFlow<Map<String, PendingCompletion>> = _pendingFlow.asStateFlow()

    /**
     * Events about pending completions, such as timeouts and version mismatches.
     */
    private val _eventsFlow = MutableSharedFlow<OtaReminderEvent>(replay = 0, extraBufferCapacity = 8)

    internal val eventFlow: SharedFlow<OtaReminderEvent> = _eventsFlow.asSharedFlow()

    private val pendingAdapter = lazy { moshi.adapter(PendingCompletion::class.java) }

    private val indexAdapter = lazy {
        moshi.adapter<List<String>>(
            Types.newParameterizedType(List::class.java, String::class.java)
        )
    }

    // Serializes the version check together with the state and persistence updates it makes.
    internal val lock = Any()

    // Names OtaVerifyTimeoutJob uses for the pending completions and their persisted index.
    internal val pendingCompletions: StateFlow<Map<String, PendingCompletion>> get() = pendingFlow
    internal val events: MutableSharedFlow<OtaReminderEvent> get() = _eventsFlow
    // OtaVerifyTimeoutJob's "no verified completion after 60 s": the entry leaves the flow and TimedOut is
    // sent (markTimedOut, the only sender of TimedOut), so the update screen leaves WAITING_RECONNECT.
    internal fun clearPending(mac: String) = markTimedOut(mac)
    internal fun cachePending(mac: String, completion: PendingCompletion) = setPendingCompletion(mac, completion)
    internal fun readPendingIndex(): List<String> = loadPendingIndex()
    internal val pendingIndexAdapter get() = indexAdapter.value

    // Reload persisted completions. A record that is missing or fails to parse is
    // dropped from the index (a parse failure is also reported); the rest are loaded.
    init {
        val initMap = mutableMapOf<String, PendingCompletion>()

        loadPendingIndex().forEach { mac ->
           val key = "ota_pending_$mac"
           val json = MmkvManager.getString(key)

            if (json.isBlank()) {
                // Entry missing: drop the mac from the index
                val index = loadPendingIndex()
                if (!index.contains(mac)) return@forEach
                val newIndex = index.minus(mac)
                
                if (newIndex.isEmpty()) {
                    MmkvManager.removeKey("ota_pending_index")
                } else {
                    val indexJson = indexAdapter.value.toJson(newIndex)
                    MmkvManager.putString("ota_pending_index", indexJson)
                }
                return@forEach
            }


            val result = runCatching {
                pendingAdapter.value.fromJson(json)
            }

            // Report parse failures
            result.exceptionOrNull()?.let { e ->
                monitorClient.captureException(
                    e, tag = "ota.pending_parse", tags = mapOf("mac_suffix" to mac.takeLast(5))
                )
            }

            val completion = result.getOrNull()

            completion?.also { initMap[mac] = it } ?: run {
                MmkvManager.removeKey(key)

                // 更新 index
                val index = loadPendingIndex()
                if (!index.contains(mac)) return@forEach
                val newIndex = index.minus(mac)
                
                if (newIndex.isEmpty()) {
                    MmkvManager.removeKey("ota_pending_index")
                } else {
                    val indexJson = indexAdapter.value.toJson(newIndex)
                    MmkvManager.putString("ota_pending_index", indexJson)
                }
            }
        }

        if (initMap.isNotEmpty()) {
            _pendingFlow.value = initMap
            SharedState.debug("[OtaDispatcher] reloaded ${initMap.size} pending completions from MMKV")
        }
    }

    // Remembers the firmware version a completion targeted, per device kind.
    private fun saveLastDeviceFirmware(completion: PendingCompletion) {
        val key = when (completion.deviceTypePrefix) {
            DeviceType.SCRIBE.prefix -> "pen_last_device_firmware"
            DeviceType.CASE.prefix -> "case_last_device_firmware"
            else -> return
        }
        MmkvManager.putString(key, completion.targetVersion)
    }

    internal fun markTimedOut(mac: String) {
        _pendingFlow.update { it.minus(mac) }
        _eventsFlow.tryEmit(TimedOut(mac = mac))
    }

    internal fun verifyVersion(mac: String, actualVersion: String) {
        val verified: PendingCompletion
        synchronized(lock) {
            val completion = _pendingFlow.value[mac] ?: return
            if (completion.targetVersion != actualVersion) {
                SharedState.warn(
                    "[OtaDispatcher] version mismatch mac=${mac.takeLast(5)} expect=${completion.targetVersion} actual=$actualVersion"
                )
                setPendingCompletion(mac, null)
                MmkvManager.removeKey("ota_pending_$mac")

                // 更新 index
                val index0 = loadPendingIndex()
                if (index0.contains(mac)) {
                    val newIndex = index0.minus(mac)
                    
                    if (newIndex.isEmpty()) {
                        MmkvManager.removeKey("ota_pending_index")
                    } else {
                        val indexJson = indexAdapter.value.toJson(newIndex)
                        MmkvManager.putString("ota_pending_index", indexJson)
                    }
                }
                
                _eventsFlow.tryEmit(
                    VerifyMismatch(
                        mac = mac,
                        expected = completion.targetVersion,
                        actual = actualVersion
                    )
                )
                return
            }
            verified = completion.copy(verified = true)
            // The state flow entry and the persisted entry are both updated while
            // holding `lock`.
            setPendingCompletion(mac, verified)
            persistPending(mac, verified)
        }

        SharedState.debug("[OtaDispatcher] version match — launching backend sync mac=${mac.takeLast(5)} (verified=true persisted)")
        // The device runs the target version: the update screen can finish (OtaEventCollector).
        _eventsFlow.tryEmit(Verified(mac = mac))

        appScope.launch {
            syncOtaUpdateWithBackend(decision = verified, mac = mac)
        }
    }

    internal fun persistPending(mac: String, decision: PendingCompletion) {
        // Write the entry first, then make sure the mac is in the index.
        MmkvManager.putString("ota_pending_$mac", pendingAdapter.value.toJson(decision))
        val currentIndex = loadPendingIndex()
        if (!currentIndex.contains(mac)) {
            val updated = currentIndex.plus(mac)
            if (updated.isEmpty()) {
                MmkvManager.removeKey("ota_pending_index")
            } else {
                MmkvManager.putString("ota_pending_index", indexAdapter.value.toJson(updated))
            }
        }
    }

    private fun loadPendingIndex(): List<String> {
        val json = MmkvManager.getString("ota_pending_index")
        if (json.isBlank()) return emptyList()
        return runCatching {
            indexAdapter.value.fromJson(json)
        }.getOrElse { emptyList() } ?: emptyList()
    }
    
    /**
     * Adds or removes one mac's entry. `update {}` retries the CAS until it lands,
     * so concurrent changes to other macs are not lost.
     */
    private fun setPendingCompletion(mac: String, decision: PendingCompletion?) {
        _pendingFlow.update { current ->
            if (decision == null) current.minus(mac) else current.plus(mac to decision)
        }
    }

    /**
     * Reports the verified firmware version to the backend. On success the completion is dropped
     * from the flow and from MMKV (entry and index) and the version is remembered per device kind;
     * on failure the attempt count grows, the entry is kept for a later retry and a SyncRetryNeeded
     * event is sent.
     */
    private suspend fun syncOtaUpdateWithBackend(decision: PendingCompletion, mac: String) {
        val result = runCatching {
            firmwareUpdateManager.syncVersionToBackend(decision.deviceId, decision.targetVersion)
        }
        synchronized(lock) {
            if (result.isSuccess) {
                saveLastDeviceFirmware(decision)
                setPendingCompletion(mac, null)
                MmkvManager.removeKey("ota_pending_$mac")
                val remaining = loadPendingIndex().minus(mac)
                if (remaining.isEmpty()) {
                    MmkvManager.removeKey("ota_pending_index")
                } else {
                    MmkvManager.putString("ota_pending_index", indexAdapter.value.toJson(remaining))
                }
                SharedState.debug("[OtaDispatcher] backend sync done mac=${mac.takeLast(5)}")
            } else {
                val retry = decision.copy(syncAttempts = decision.syncAttempts + 1)
                setPendingCompletion(mac, retry)
                persistPending(mac, retry)
                result.exceptionOrNull()?.let { e ->
                    monitorClient.captureException(e, tag = "ota.backend_sync", tags = mapOf("mac_suffix" to mac.takeLast(5)))
                }
            }
        }
        if (result.isFailure) {
            _eventsFlow.tryEmit(SyncRetryNeeded(mac = mac))
        }
    }
}
