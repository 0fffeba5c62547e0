package app.ota

import ai.eltano.reminder.`OtaReminderCoordinator$ConflictReason` as ConflictReason
import ai.eltano.device.DeviceType
import ai.eltano.utils.FirmwareUpdateManager
import ai.eltano.utils.OtaSkipStore
import state.SharedState
import app.util.MmkvManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

class OtaReminder(
    private val scope: CoroutineScope,
    private val firmwareUpdateManager: FirmwareUpdateManager,
    private val firmwareCache: OtaSkipStore,
    private val isRecordingFlow: StateFlow<Boolean>
) {
    @Volatile
    internal var active = false

    // Current conflict state: either a Recommended pipeline or a Force overlay
    private val _conflictState = MutableStateFlow<OtaConflict?>(null)

    internal val conflictFlow: StateFlow<OtaConflict?> = _conflictState.asStateFlow()

    // Per-device forced flag — set when the cached firmware is newer than the
    // device's version; cleared on disconnect and on a successful finishOta.
    private val _forcedMacs = MutableStateFlow<Map<String, Boolean>>(emptyMap())

    internal val forcedMacsFlow: StateFlow<Map<String, Boolean>> = _forcedMacs.asStateFlow()

    /**
     * Emits the reason whenever a Recommended state is dropped.
     */
    private val _conflictEvents = MutableSharedFlow<ConflictReason>(
        replay = 0,
        extraBufferCapacity = 4
    )

    internal val conflictEventFlow = _conflictEvents.asSharedFlow()

    /** 本次会话已提醒过的设备 MAC → 去重 */
    private val remindedMacs = ConcurrentHashMap.newKeySet<String>()

    /**
     * MACs with an OTA running. While a MAC is here, connection loss and new
     * triggers for it are ignored. Only [finishOta] removes the MAC.
     */
    internal val inProgressMacs = ConcurrentHashMap.newKeySet<String>()

    /**
     * Last known trigger snapshot per MAC. Populated in [triggerReminderIfNeeded]
     * so re-evaluation (after a conflict clears) can replay the same args.
     */
    private val lastTriggerSnapshot = ConcurrentHashMap<String, TriggerSnapshot>()

    /** Tear-down on connection loss. A MAC with an OTA running is left untouched;
     *  otherwise its forced flag, repeat guard, snapshot and any Recommended state
     *  for it are cleared and [ConflictReason.BLE_DISCONNECT] is emitted.
     */
    internal fun onConnectionLost(mac: String) {
        // In-progress OTA — cannot be dismissed by a disconnect. Only
        // explicit [finishOta] removes the MAC.
        if (mac in inProgressMacs) {
            SharedState.debug("[OtaReminder] mac=${mac.takeLast(5)} OTA in progress — ignore connection lost")
            return
        }

        // A disconnect clears the per-device forced flag.
        _forcedMacs.update { it.minus(mac) }

        remindedMacs.remove(mac)

        lastTriggerSnapshot.remove(mac)

        // Wipe a Recommended state for this MAC; anything else stays.
        _conflictState.update { current ->
            if (current is RecommendedUpdateEvent && current.mac == mac) null else current
        }

        _conflictEvents.tryEmit(ConflictReason.BLE_DISCONNECT)
    }

    /** Re-run the stored trigger snapshots after a conflict cleared. The per-MAC
     *  dedup is dropped first; MACs are skipped while a Force state is shown. */
    internal fun reevaluateConflicts() {
        if (lastTriggerSnapshot.isEmpty()) return
        SharedState.debug("[OtaReminder] conflict cleared — re-evaluating ${lastTriggerSnapshot.size} macs")
        for ((mac, snap) in lastTriggerSnapshot.toMap()) {
            if (_conflictState.value is ForceUpdateEvent) continue
            remindedMacs.remove(mac)
            triggerReminderIfNeeded(mac, snap.type, snap.version)
        }
    }

    /** Drops a current Recommended state and emits [reason]; a Force state is
     *  left as it is. */
    internal fun collapseRecommended(reason: ConflictReason) {
        val current = _conflictState.value
        if (current is RecommendedUpdateEvent) {
            SharedState.debug("[OtaReminder] conflict=$reason — collapsing Recommended for mac=${current.mac.takeLast(5)}")
            _conflictState.value = null
            _conflictEvents.tryEmit(reason)
        }
    }

    /** A conflicting activity ([reason]: recording, file transfer) started: drops a Recommended state. */
    fun onConflictStarted(reason: ConflictReason) = collapseRecommended(reason)

    /** The conflicting activity ended: the stored triggers are checked again. */
    fun onConflictCleared() = reevaluateConflicts()

    /**
     * The reminder dialog for [event] was answered without updating: the state is dropped if it is
     * still [event]; [skipVersion] stores the event's version as skipped for its device (no more
     * reminders for it), otherwise the "remind me later" time is noted.
     */
    fun dismissReminder(event: OtaConflict, skipVersion: Boolean) {
        _conflictState.compareAndSet(event, null)
        val mac = event.getLabel()
        val newVersion = when (event) {
            is RecommendedUpdateEvent -> event.newVersion
            is ForceUpdateEvent -> event.newVersion
            else -> null
        }
        if (skipVersion && newVersion != null) {
            firmwareCache.addSkippedVersion(mac, newVersion)
        } else {
            firmwareCache.markDismissed(mac)
        }
    }

    /** The firmware version last reported for [mac] (see [lastTriggerSnapshot]), or null. */
    fun lastKnownVersion(mac: String): String? = lastTriggerSnapshot[mac]?.version

    /** Marks an OTA as running for [mac]; see [inProgressMacs]. */
    fun markInProgress(mac: String) {
        inProgressMacs.add(mac)
    }

    /** The device [mac] disconnected; same as [onConnectionLost]. */
    fun recordDisconnect(mac: String) = onConnectionLost(mac)

    /**
     * Clears the in-progress mark for [mac]; on success its forced flag is
     * dropped as well.
     */
    internal fun finishOta(mac: String, isSuccess: Boolean) {
        inProgressMacs.remove(mac)
        if (isSuccess) {
            // Success — drop the forced flag so the next sync loop
            // does not see stale state.
            _forcedMacs.update { it.minus(mac) }
        }
    }

    /**
     * Firmware version check. Records the trigger for later re-evaluation, marks
     * the device as forced when the cached firmware is newer than [version], then
     * continues the check in a coroutine.
     */
    internal fun triggerReminderIfNeeded(mac: String, type: DeviceType, version: String) {
        // A running OTA swallows every new trigger for its MAC.
        if (mac in inProgressMacs) {
            SharedState.debug("[OtaReminder] mac=${mac.takeLast(5)} OTA in progress, skip")
            return
        }

        val snapshot = TriggerSnapshot(type, version)
        lastTriggerSnapshot[mac] = snapshot

        // Cached firmware info for this device type, if any
        val cacheJson = MmkvManager.getString("firmware_cache_" + type.prefix).takeIf { !it.isBlank() }
        val firmwareEntry = cacheJson?.let { json ->
            val result = runCatching {
                firmwareUpdateManager.jsonCodec.fromJson(json)
            }
            result.exceptionOrNull()?.let { e ->
                firmwareUpdateManager.monitor.captureException(
                    e, "ota.cache_parse", mapOf("device" to type.prefix)
                )
            }
            result.getOrNull()
        }

        if (firmwareEntry != null) {
            val localParts = version.split('.').map { it.toIntOrNull() ?: 0 }
            // parse the cached latest version to list
            val remoteParts = firmwareEntry.latestVersion.split('.').map { it.toIntOrNull() ?: 0 }

            // Right-pad the shorter version with zeros so both have the same length.
            val maxLength = maxOf(localParts.size, remoteParts.size)
            val alignedLocal = localParts + List(maxLength - localParts.size) { 0 }
            val alignedRemote = remoteParts + List(maxLength - remoteParts.size) { 0 }

            val needForceUpdate = alignedLocal.zip(alignedRemote)
                .firstNotNullOfOrNull { (l, r) -> if (l != r) l < r else null } ?: false

            if (needForceUpdate) {
                // Cached firmware is newer: mark the device as forced.
                _forcedMacs.update { it + (mac to true) }
            }
        }

        // Continue the check asynchronously
        scope.launch {
            checkAndRemind(mac, type, version, isRecordingFlow.value)
        }
    }

    /**
     * Asks the backend (through FirmwareUpdateManager's 10-minute decision cache) whether [version]
     * needs an update. A forced update marks the device as forced and shows a Force state every
     * time. A recommended one is shown at most once per MAC per session, not while recording (the
     * recording end re-evaluates it), and not for a version the user skipped in [firmwareCache].
     * A failed request returns without marking the MAC, so a later trigger retries.
     */
    private suspend fun checkAndRemind(mac: String, type: DeviceType, version: String, isRecording: Boolean) {
        val decision = firmwareUpdateManager.resolveUpdate(type, version) ?: return
        val newVersion = decision.latestVersion
        if (!decision.needUpdate || newVersion.isNullOrBlank()) {
            SharedState.debug("[OtaReminder] mac=${mac.takeLast(5)} no update for $version")
            // A reminder still shown for this device is withdrawn (the first commit's checkOtaForDevice
            // drops the pending prompt of the same MAC); other devices' reminders stay.
            _conflictState.update { current -> if (current?.getLabel() == mac) null else current }
            return
        }
        if (decision.isForceUpdate) {
            _forcedMacs.update { it + (mac to true) }
            setConflict(ForceUpdateEvent(mac = mac, type = type, newVersion = newVersion, description = decision.description))
            return
        }
        if (isRecording) {
            SharedState.debug("[OtaReminder] mac=${mac.takeLast(5)} recording, Recommended deferred")
            return
        }
        val skipped = firmwareCache.mmkv.decodeStringSet("ota_skip_$mac", emptySet<String>()) ?: emptySet()
        if (newVersion in skipped) {
            SharedState.debug("[OtaReminder] version $newVersion skipped by user, no reminder")
            return
        }
        // "Remind me later" (OtaSkipStore.markDismissed) holds a Recommended reminder back for 24 h, as
        // the first commit's check does (SuspendTaskCoroutine.checkOtaForDevice: ota_later_<mac>).
        val remindLaterAt = firmwareCache.mmkv.decodeLong("ota_later_$mac", 0L)
        if (remindLaterAt > 0L && System.currentTimeMillis() - remindLaterAt <= 86_400_000L) {
            SharedState.debug("[OtaReminder] mac=${mac.takeLast(5)} within 24h later cooldown, no reminder")
            return
        }
        if (!remindedMacs.add(mac)) {
            SharedState.debug("[OtaReminder] mac=${mac.takeLast(5)} already reminded this session")
            return
        }
        setConflict(RecommendedUpdateEvent(mac = mac, type = type, newVersion = newVersion, description = decision.description))
    }

    // A Recommended state never replaces a pending Force state; anything else
    // replaces the current state.
    private fun setConflict(newState: OtaConflict) {
        _conflictState.update { old ->
            if (newState is RecommendedUpdateEvent && old is ForceUpdateEvent) {
                SharedState.debug("[OtaReminder] Recommended skipped — Force already pending")
                old
            } else {
                newState
            }
        }
    }
}
