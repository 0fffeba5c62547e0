package app.scribe.ui

import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.bluetooth.core.BluetoothRequestManager
import ai.eltano.bluetooth.core.MultiEventReceiver
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.DeviceRepository
import ai.eltano.utils.hasBluetoothPermissions
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.UserSession
import android.bluetooth.BluetoothAdapter
import ai.eltano.bluetooth.core.model.DeviceInfoSend
import ai.eltano.bluetooth.core.model.ParsedEventData
import ai.eltano.bluetooth.core.model.RecordState
import ai.eltano.bluetooth.core.model.SystemParam
import ai.eltano.device.DeviceType
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.IntentFilter
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import app.monitoring.BondResult
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.delay
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber
import app.ota.OtaDispatcher as OtaCompletionDispatcher
import app.ota.OtaReminder as OtaReminderCoordinator
import app.util.MmkvManager
import app.trace.MonitorBreadcrumbEvent

/**
 * ViewModel for Scribe Bluetooth connection and scanning
 */
class ScribeConnectionViewModel(
    @JvmField internal val bluetoothManager: BluetoothManager,
    internal val deviceRepository: DeviceRepository,
    internal val speechRecordingManager: SpeechRecordingManager,
    private val otaCompletionDispatcher: OtaCompletionDispatcher,
    internal val otaReminderCoordinator: OtaReminderCoordinator,
    internal val monitorClient: MonitorClient,
    val context: Context
) : BaseViewModel() {
    /** The scan state as the scan callback and the adapter receiver update it. */
    internal val uiState get() = _state
    internal val scope get() = viewModelScope
    internal var reconnectAttemptTime = 0L

    private var fallbackJob: Job? = null
    private var connectJob: Job? = null
    internal var triggerSource: String? = null
    internal var discoveryMode: String? = null
    internal var connectStartTime = 0L
    internal var fallbackDiscoveryActive = false
    internal var flowTraceId: String? = null
    internal var discoveryPaused = false
    internal var lastConnectCheckTime = 0L
    private var lastScanStopTime = 0L

    // MVI state management
    private val _state = MutableStateFlow(ScribeScanUiState())
    val state: StateFlow<ScribeScanUiState> = _state.asStateFlow()

    // Convenience properties for UI
    private val _scanning = MutableStateFlow(false)
    val scanning: StateFlow<Boolean> = _scanning.asStateFlow()
    private val _statusText = MutableStateFlow("")
    val statusText: StateFlow<String> = _statusText.asStateFlow()
    private val mutableSelectedDevice = MutableStateFlow<BluetoothDevice?>(null)
    val selectedDevice: StateFlow<BluetoothDevice?> = mutableSelectedDevice.asStateFlow()
    private val _connecting = MutableStateFlow(false)
    val connecting: StateFlow<Boolean> = _connecting.asStateFlow()

    private val autoConnectIntervalMs = 5000L
    /**
     * Maps an address to the millis at which it was blocked.
     */
    internal val blockedAddresses = LinkedHashMap<String, Long>()
    private val blockDurationMs = 10000L
    /**
     * FIFO queue of discovered candidates; the head is prompted first.
     */
    internal val pendingDevices = ArrayList<Triple<BluetoothDevice, *, *>>()
    private val scanRestartDelayMs = 2000L
    internal val connectTimeoutMs = 20000L
    private val handshakeTimeoutMs = 30000L
    private val fallbackDiscoveryDurationMs = 15000L
    private val fallbackRetryDelayMs = 5000L
    internal var connectionTrigger = "unknown"

    private val bluetoothRequestManager by lazy { bluetoothManager.getRequestManager() }
    private val stateReceiver = MultiEventReceiver(this, 1)
    private val scanCallback = ScribeScanCallback(this)
    private var receiverRegistered = false
    private var startupJob: Job? = null

    init {
        // Register for Bluetooth events of the speech recording manager
        runCatching {
            speechRecordingManager.registerBluetoothListener(scanCallback)
        }

        // Register callback to handle classic Bluetooth discovery
        runCatching {
            // Discovered devices reach the same scan callback, tagged BLE or SPP by the isBle
            // flag.
            bluetoothManager.setClassicDiscoveryCallback { device, isBle ->
                scanCallback.onDeviceDiscovered(
                    device,
                    if (isBle) ScanMode.BLE else ScanMode.SPP
                )
            }
        }.onFailure { throwable ->
            Timber.w(throwable, "注册经典蓝牙发现回调失败")
            monitorClient.captureException(
                throwable,
                "bluetooth.scribe_scan",
                mapOf(
                    "action" to "register_classic_discovery_callback"
                )
            )
        }
        loadLastDevicePresence()

        if (!receiverRegistered) {
            val registerResult = runCatching {
                context.registerReceiver(
                    stateReceiver,
                    IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
                )
                // Set only after registerReceiver returns, so onCleared unregisters only a
                // receiver that was actually registered.
                receiverRegistered = true
            }
            val throwable = registerResult.exceptionOrNull()
            if (throwable != null) {
                Timber.w(throwable, "注册蓝牙状态监听器失败")
            }
        }

        // Cancels any earlier startup job before starting a new one.
        startupJob?.cancel()
        // Startup: reconnect to the saved Scribe, or scan when there is none.
        startupJob = viewModelScope.launch {
            if (loadLastDevicePresence()) tryAutoConnect() else if (_state.value.connectedDevice == null) startScan()
        }
        // While a bound Scribe is missing (and the user is signed in, Bluetooth on, discovery not
        // paused), the reconnect loop (NearbyWatchdog kind 1) runs; it stops once that no longer holds.
        viewModelScope.launch { _state.collect { watchReconnect(it) } }
    }

    fun isBluetoothEnabled(): Boolean {
        // Returns false when there is no adapter, when permission is missing, or when any other
        // exception is thrown.
        return runCatching {
            val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
            var enabled = false
            if (defaultAdapter != null) {
                try {
                    if (defaultAdapter.isEnabled) {
                        enabled = true
                    }
                } catch (e: SecurityException) {
                    // Missing Bluetooth permission: treated as disabled
                }
            }
            enabled
        }.getOrDefault(false)
    }

    /**
     * Suspends until bindingAck reports success or failure through the callbacks. Cancelling the
     * caller cancels the wait.
     */
    suspend fun awaitBindingAck(value: Byte): Any? = suspendCancellableCoroutine<Any?> { cont ->
        bluetoothRequestManager.bindingAck(
            value,
            { if (cont.isActive) cont.resume(it) },
            { code, msg -> if (cont.isActive) cont.resumeWithException(IllegalStateException("$code: $msg")) }
        )
    }

    /**
     * 获取唯一追踪 ID（如已存在则复用）
     */
    fun getOrCreateTraceId(device: BluetoothDevice, trigger: String): String {
        // Reuses the current trace id while it is non-blank; otherwise builds one from the
        // trigger, the first five characters of the address and the current millis. For example,
        // trigger "manual" and address "AA:BB:CC:DD:EE:FF" give "scribe:manual:AA:BB:<millis>".
        return flowTraceId?.takeIf { !it.isBlank() } ?: ("scribe:${trigger}:${
            device.address.take(
                5
            )
        }:${System.currentTimeMillis()}").also { flowTraceId = it }
    }

    fun getOtaCompletionDispatcher(): OtaCompletionDispatcher = otaCompletionDispatcher

    fun getRequestManager(): BluetoothRequestManager = bluetoothRequestManager

    fun getMutableSelectedDevice(): MutableStateFlow<BluetoothDevice?> = mutableSelectedDevice

    /**
     * Suspends until the handshake request succeeds or fails. No timeout is applied here.
     */
    suspend fun awaitHandshake(code: Int, id: String, mode: Int, key: String) {
        suspendCancellableCoroutine<Unit> { cont ->
            bluetoothRequestManager.handshakeRequestWithParams(
                code,
                id,
                mode,
                key,
                { if (cont.isActive) cont.resume(Unit) },
                { code, msg -> if (cont.isActive) cont.resumeWithException(IllegalStateException("$code: $msg")) }
            )
        }
    }

    /**
     * 保存笔的最后连接设备信息
     */
    fun saveLastDevice(
        deviceId: Long,
        address: String,
        name: String?,
        sn: String?,
        firmware: String?,
        model: String?
    ) {
        // A blank address saves nothing, not even the id. Null optional fields leave any
        // previously stored value in place.
        if (!address.isBlank()) {
            MmkvManager.putLong(deviceId, "pen_last_device_id")
            MmkvManager.putString("pen_last_device_address", address)
            if (name != null) {
                MmkvManager.putString("pen_last_device_name", name)
            }
            if (sn != null) {
                MmkvManager.putString("pen_last_device_sn", sn)
            }
            if (firmware != null) {
                MmkvManager.putString("pen_last_device_firmware", firmware)
            }
            if (model != null) {
                MmkvManager.putString("pen_last_device_model", model)
            }
        }
    }

    suspend fun awaitDeviceInfo(): DeviceInfoSend = suspendCancellableCoroutine<DeviceInfoSend> { cont ->
        bluetoothRequestManager.queryDeviceInfo(
            {
                if (cont.isActive) {
                    if (it is DeviceInfoSend) cont.resume(it)
                    else cont.resumeWithException(IllegalStateException("unexpected device info event: $it"))
                }
            },
            { code, msg -> if (cont.isActive) cont.resumeWithException(IllegalStateException("$code: $msg")) }
        )
    }

    suspend fun awaitSendUniqueKey(key: String) {
        suspendCancellableCoroutine<Unit> { cont ->
            bluetoothRequestManager.sendUniqueKey(
                key,
                { if (cont.isActive) cont.resume(Unit) },
                { code, msg -> if (cont.isActive) cont.resumeWithException(IllegalStateException("$code: $msg")) }
            )
        }
    }

    fun resetConnectStartTime() {
        connectStartTime = 0L
    }

    fun resetLastConnectCheckTime() {
        lastConnectCheckTime = 0L
    }

    /**
     * Shows the next pending device that is not temporarily blocked, unless a device is
     * already connected or a prompt is already showing.
     */
    fun processPendingQueueAndPrompt() {
        // Once a device is connected, queued candidates are dropped rather than prompted later.
        if (_state.value.connectedDevice != null) {
            pendingDevices.clear()
            return
        }
        if (_state.value.promptDevice == null) {
            var next: Triple<BluetoothDevice, *, *>
            // Blocked entries are removed from the queue and not put back. If the queue runs out,
            // the prompt stays null.
            do {
                if (pendingDevices.isEmpty()) {
                    return
                }
                next = pendingDevices.removeAt(0)
            } while (isBlocked(next.first.address))
            _state.value = _state.value.copy(promptDevice = next)
        }
    }

    /**
     * Returns true while the address is within its block window; expired entries are dropped.
     */
    fun isBlocked(address: String): Boolean {
        val blockedAt = blockedAddresses[address] ?: return false
        // The window is half-open. An address blocked at t is still blocked at t+9999 ms and is
        // released at t+10000 ms, when its entry is removed.
        if (System.currentTimeMillis() - blockedAt >= blockDurationMs) {
            blockedAddresses.remove(address)
            return false
        }
        return true
    }

    fun dismissPromptDevice() {
        val prompt = _state.value.promptDevice ?: return
        val address = (prompt.first as BluetoothDevice).address
        // Dismissing a prompt blocks that address for blockDurationMs, so the scan restarted below
        // does not offer it again straight away.
        blockedAddresses[address] = System.currentTimeMillis()
        _state.value = _state.value.copy(promptDevice = null)
        purgeExpiredBlocks()
        scope.launch { startScan() }
    }

    fun startFallbackDiscoveryIfNeeded(trigger: String? = null) {
        if (fallbackDiscoveryActive || !isBluetoothEnabled() ||
            !hasBluetoothPermissions(context) ||
            !UserSession.isLoggedIn() ||
            _state.value.connectedDevice != null) return

        val lastDeviceAddress = runCatching {
            MmkvManager.getString("pen_last_device_address")
        }.getOrNull()
        // Fallback discovery looks for the saved device, so without a saved address there is
        // nothing to find.
        if (lastDeviceAddress.isNullOrBlank()) return

        // Set before starting discovery so repeated calls are ignored. This method clears it only
        // when starting discovery throws.
        fallbackDiscoveryActive = true
        this.triggerSource = trigger
        this.discoveryMode = "fallback"
        Timber.i("启动 Scribe fallback discovery: trigger=$trigger")
        runCatching {
            bluetoothManager.startDeviceDiscovery(fallbackDiscoveryDurationMs)
        }.onFailure { throwable ->
            fallbackDiscoveryActive = false
            Timber.w(throwable, "启动 Scribe fallback discovery 失败")
            monitorClient.captureException(
                throwable,
                "bluetooth.scribe_scan",
                mapOf(
                    "action" to "start_fallback_discovery",
                    "trigger" to trigger.orEmpty()
                )
            )
        }
    }

    fun startScan() {
        if (!isBluetoothEnabled()) {
            _state.update { it.copy(isBluetoothOff = true) }
            return
        }
        purgeExpiredBlocks()
        pendingDevices.clear()
        // Resets all scan UI state but carries over hasLastDevice (and hasBoundDevice), which only
        // loadLastDevicePresence or reset change.
        _state.value = ScribeScanUiState(hasLastDevice = _state.value.hasLastDevice, hasBoundDevice = _state.value.hasBoundDevice)
        val now = System.currentTimeMillis()
        val lastStop = lastScanStopTime
        val elapsed = now - lastStop
        // Keep a minimum gap between stopping and restarting a scan
        if (lastStop > 0L && elapsed < scanRestartDelayMs) {
            val wait = scanRestartDelayMs - elapsed
            // The first commit's delayed restart (ScribeDelayedScanTask = TimedAction kind 0).
            scope.launch { TimedAction(0, wait, this@ScribeConnectionViewModel).run() }
            return
        }
        bluetoothManager.startScanForScribe()
    }

    fun cancelConnectJob() {
        connectJob?.cancel()
        connectJob = null
    }

    fun stopAllScanning() {
        bluetoothManager.stopScan()
        runCatching {
            bluetoothManager.stopDeviceDiscovery()
        }

        // Used by startScan to enforce the restart gap.
        lastScanStopTime = System.currentTimeMillis()
        _state.value = _state.value.copy(isScanning = false)
    }

    /**
     * 记录连接开始时间并更新面包屑
     */
    fun recordConnectionStart(device: BluetoothDevice, trigger: String) {
        connectionTrigger = trigger
        val deviceKey = device.address.take(5)
        // Unlike getOrCreateTraceId, this always replaces the trace id, so each connection start
        // begins a new trace.
        flowTraceId = "scribe:$trigger:$deviceKey:${System.currentTimeMillis()}"

        monitorClient.addBreadcrumb(
            MonitorBreadcrumbEvent(
                "scribe.connection.start",
                "Scribe 连接开始",
                mapOf(
                    "flow_trace_id" to flowTraceId.orEmpty(),
                    "source" to "scribe",
                    "device_address_suffix" to device.address.take(5),
                    "trigger" to trigger,
                    "stage" to "connection"
                )
            )
        )
    }

    override fun onCleared() {
        startupJob?.cancel()
        startupJob = null
        fallbackJob?.cancel()
        fallbackJob = null
        if (receiverRegistered) {
            runCatching { context.unregisterReceiver(stateReceiver) }
            receiverRegistered = false
        }
        speechRecordingManager.unregisterBluetoothListener(scanCallback)
    }

    fun requestConnection(trigger: String) {
        cancelConnectJob()
        triggerSource = trigger
        discoveryMode = "direct"
        tryAutoConnect()
        val current = _state.value
        // If tryAutoConnect neither found a connection nor started one, discovery is tried instead
        // of launching the connect job.
        if (current.connectedDevice == null && !current.isConnecting) {
            startFallbackDiscoveryIfNeeded(trigger)
            return
        }
        // Gives the connect attempt connectTimeoutMs; without a connection, discovery takes over.
        connectJob = viewModelScope.launch {
            val connected = withTimeoutOrNull(connectTimeoutMs) {
                while (_state.value.connectedDevice == null) delay(200L)
                true
            }
            if (connected == null) {
                _state.update { it.copy(isConnecting = false) }
                startFallbackDiscoveryIfNeeded(trigger)
            }
        }
    }

    /**
     * Syncs with an existing connection, or reconnects to the last saved device.
     */
    fun tryAutoConnect() {
        if (isBluetoothEnabled() && hasBluetoothPermissions(context) && UserSession.isLoggedIn()) {
            if (!_state.value.isConnecting && !fallbackDiscoveryActive) {
                val now = System.currentTimeMillis()
                val lastCheck = lastConnectCheckTime
                // Throttles checks to one per autoConnectIntervalMs. A lastConnectCheckTime of 0
                // means check now.
                if (lastCheck <= 0L || now - lastCheck >= autoConnectIntervalMs) {
                    // Any failure to query the connection counts as not connected.
                    val connected = runCatching { bluetoothManager.isConnected() }.getOrDefault(false)
                    if (connected) {
                        val device = runCatching { bluetoothManager.getCurrentDevice() }.getOrNull()
                        _state.value = _state.value.copy(
                            selectedDevice = device,
                            isConnecting = false,
                            connectedDevice = device
                        )
                        return
                    }
                    val lastAddress = MmkvManager.getString("pen_last_device_address")
                    if (!lastAddress.isBlank()) {
                        try {
                            val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
                            if (defaultAdapter != null) {
                                // getRemoteDevice throws IllegalArgumentException for a malformed
                                // address. The catch below then clears isConnecting.
                                val remoteDevice = defaultAdapter.getRemoteDevice(lastAddress)
                                // Scanning is stopped before the connect attempt begins.
                                stopAllScanning()
                                _state.value = _state.value.copy(
                                    selectedDevice = remoteDevice,
                                    isConnecting = true
                                )
                                // Cleared again by resetConnectStartTime.
                                connectStartTime = System.currentTimeMillis()
                                recordConnectionStart(remoteDevice, "auto_connect")
                                bluetoothManager.connectToScribeDevice(remoteDevice)
                            }
                        } catch (e: Exception) {
                            _state.value = _state.value.copy(isConnecting = false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Waits until the device is bonded; returns false on timeout.
     */
    suspend fun awaitBond(device: BluetoothDevice, timeoutMs: Long = 15000L): Boolean {
        // Already-bonded devices return at once without waiting.
        if (device.bondState == BluetoothDevice.BOND_BONDED) {
            return true
        }
        val bonded = withTimeoutOrNull(timeoutMs) { BondResult(context).awaitBond(device) }
        // withTimeoutOrNull yields null on timeout, which is reported as false.
        return bonded ?: false
    }

    fun loadLastDevicePresence(): Boolean {
        val lastDeviceId = runCatching {
            MmkvManager.defaultStore.decodeLong("pen_last_device_id", -1L)
        }.getOrNull() ?: -1L
        val lastAddress = runCatching {
            MmkvManager.getString("pen_last_device_address")
        }.getOrNull()
        // Both a non-blank address and an id other than the -1 default are needed to count as a
        // saved device.
        val hasLastDevice = !(lastAddress ?: "").isBlank() && lastDeviceId != -1L
        // A saved device is the bound one (the reconnect loop follows hasBoundDevice).
        _state.value = _state.value.copy(hasLastDevice = hasLastDevice, hasBoundDevice = hasLastDevice)
        return hasLastDevice
    }

    fun purgeExpiredBlocks() {
        val now = System.currentTimeMillis()
        val expired = ArrayList<String>()
        // Expired keys are collected first and removed afterwards, because removing from
        // blockedAddresses while iterating its keys would throw ConcurrentModificationException.
        for (address in blockedAddresses.keys) {
            val blockedAt = blockedAddresses[address]
            if (now - (blockedAt ?: 0L) >= blockDurationMs) {
                expired.add(address)
            }
        }
        for (address in expired) {
            blockedAddresses.remove(address)
        }
    }

    fun reset() {
        stopAllScanning()
        pendingDevices.clear()
        blockedAddresses.clear()
        // Sets hasLastDevice to false regardless of what is stored, until loadLastDevicePresence
        // runs again.
        _state.value = _state.value.copy(
            isScanning = false,
            devices = emptyList(),
            promptDevice = null,
            selectedDevice = null,
            isConnecting = false,
            connectedDevice = null,
            statusText = null,
            hasLastDevice = false,
            hasBoundDevice = false
        )
    }

    fun dismissDialog() {
        _state.update { it.copy(dialogVisible = false) }
    }

    /** The running reconnect loop ([reconnect]), or null. */
    internal var reconnectJob: Job? = null

    /** Pause between two reconnect attempts of the loop: the throttle of [tryAutoConnect]. */
    internal val reconnectIntervalMs: Long get() = autoConnectIntervalMs

    /** The reconnect loop: retries the last device until it is connected or reconnecting no longer applies. */
    internal suspend fun reconnect() = NearbyWatchdog(1, this).run()

    /**
     * Starts the reconnect loop when a bound Scribe is not connected, discovery is not paused, the
     * user is signed in and Bluetooth is on (one loop at a time); cancels it when any of these is lost.
     */
    private fun watchReconnect(state: ScribeScanUiState) {
        val shouldReconnect = state.hasBoundDevice && state.connectedDevice == null && !discoveryPaused &&
            UserSession.isLoggedIn() && isBluetoothEnabled()
        val job = reconnectJob
        if (shouldReconnect) {
            if (job == null || !job.isActive) {
                reconnectJob = viewModelScope.launch { reconnect() }
            }
        } else if (job != null && job.isActive) {
            job.cancel()
            reconnectJob = null
        }
    }

    /** The prompt queue step NearbyWatchdog kind 0 runs after its pause. */
    internal fun processPendingQueue() = processPendingQueueAndPrompt()

    // Names the scan page's actions (ViewModelAction) use.
    internal val mutableState: MutableStateFlow<ScribeScanUiState> get() = _state
    internal fun autoConnectLastDevice() = tryAutoConnect()

    /** The Scribe link is gone: no connected device and no connect in progress. */
    fun markDisconnected() {
        _state.update { it.copy(connectedDevice = null, isConnecting = false) }
    }

    /** Forgets the device picked in the list (before handing off to the system Bluetooth settings). */
    fun clearSelection() {
        mutableSelectedDevice.value = null
        _state.update { it.copy(selectedDevice = null) }
    }

    /** A scanned Scribe: listed, queued as a candidate and prompted unless blocked or a link exists. */
    internal fun handleFoundDevice(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray?) {
        val current = _state.value
        if (current.connectedDevice != null || current.isConnecting || isBlocked(device.address)) return
        if (current.devices.none { it.address == device.address }) {
            _state.value = current.copy(devices = current.devices + device)
        }
        val queued = pendingDevices.any { it.first.address == device.address }
        val prompted = (current.promptDevice?.first as? BluetoothDevice)?.address == device.address
        if (!queued && !prompted) pendingDevices.add(Triple(device, rssi, scanRecord))
        processPendingQueueAndPrompt()
    }

    /** Fallback (classic) discovery found a device: the saved Scribe is connected directly. */
    internal fun handleDiscoveredDevice(device: BluetoothDevice, mode: ScanMode) {
        val saved = MmkvManager.getString("pen_last_device_address")
        if (!fallbackDiscoveryActive || saved.isBlank() || !device.address.equals(saved, ignoreCase = true)) return
        cancelFallbackJob()
        _state.value = _state.value.copy(selectedDevice = device, isConnecting = true)
        connectStartTime = System.currentTimeMillis()
        recordConnectionStart(device, "fallback_" + mode.name.lowercase())
        bluetoothManager.connectToScribeDevice(device)
    }

    /** Ends a running fallback discovery and its retry job. */
    internal fun cancelFallbackJob() {
        fallbackJob?.cancel()
        fallbackJob = null
        if (fallbackDiscoveryActive) {
            fallbackDiscoveryActive = false
            runCatching { bluetoothManager.stopDeviceDiscovery() }
        }
    }

    internal fun startFallbackDiscovery(trigger: String) = startFallbackDiscoveryIfNeeded(trigger)

    /**
     * The Scribe's data link is up: the state shows it connected, then the pen is bound on the server
     * ([bindScribe]: bind state, the device info (a Scribe rebooted by an update has its pending OTA
     * completion verified), device record, handshake, last device with the server id). The device info is
     * not read here: the device page reads it on every connect (CaseCallback), and the request manager keeps
     * one waiting request per command, so a second read sent now could take that one's place.
     */
    internal suspend fun handleConnectedDevice(device: BluetoothDevice) {
        pendingDevices.clear()
        resetConnectStartTime()
        _state.update {
            it.copy(selectedDevice = device, isConnecting = false, connectedDevice = device, promptDevice = null, error = null)
        }
        if (UserSession.getUserId() == null) return
        bindScribe(device)
    }

    // Members the server bind (ScribeBindCoroutine.bindScribe) uses.

    /** Where the current connection came from (auto_connect, fallback_*, ...): see [recordConnectionStart]. */
    internal val connectSource: String get() = connectionTrigger

    /** The status line text shown under the Scribe. */
    internal val mutableStatusText: MutableStateFlow<String> get() = _statusText

    /** Firmware version last reported per Scribe address (set on every bind). */
    internal val firmwareVersionCache = HashMap<String, String>()

    /** The last firmware version a bind reported for [address], or null. */
    fun cachedFirmwareVersion(address: String): String? = firmwareVersionCache[address]

    /** The membership plan the server granted when this Scribe was first registered (null until then). */
    internal val mutableMembershipPlanCode = MutableStateFlow<String?>(null)
    val membershipPlanCode: StateFlow<String?> = mutableMembershipPlanCode.asStateFlow()

    /**
     * The Scribe's name for monitoring: its Bluetooth name, or "Scribe-" plus the address end when it has none
     * (a device reached by the fallback discovery may not have its name yet; [source] says how it was reached).
     */
    internal fun deviceDisplayName(device: BluetoothDevice, source: String): String {
        val name = runCatching { device.name }.getOrNull()
        if (!name.isNullOrBlank()) return name
        return if (source.startsWith("fallback")) "Scribe-${device.address.takeLast(5)}" else "Scribe"
    }

    /** Firmware check for a bound Scribe: the OTA reminder asks the server and shows a forced / recommended update. */
    internal fun checkFirmwareUpdate(address: String, firmwareVersion: String) {
        otaReminderCoordinator.triggerReminderIfNeeded(address, DeviceType.SCRIBE, firmwareVersion)
    }

    /** The pen is bound to this account: it shows as the connected, bound Scribe. */
    internal fun onBindSucceeded(device: BluetoothDevice, firstBind: Boolean) {
        Timber.i("Scribe 绑定成功: ${device.address.takeLast(5)} firstBind=$firstBind")
        // The bound Scribe is kept: the keep-alive service holds its link (heartbeat, reconnect); its device is saved for the restore.
        ai.eltano.bluetooth.core.BluetoothConnectionManager(context).startConnectionService(device)
        _state.update {
            it.copy(
                selectedDevice = device,
                isConnecting = false,
                connectedDevice = device,
                promptDevice = null,
                error = null,
                hasBoundDevice = true,
            )
        }
    }

    /** After the bind the recorder's state (recording, files) is synced with the app. */
    internal fun onDeviceConnected() {
        speechRecordingManager.syncScribeStateIfPossible(reason = "ScribeConnectionViewModel.bindScribe")
    }

    /** The pen's system parameters after the bind: an idle pen gets the phone's time and is asked for its file list. */
    internal fun onSystemParam(data: ParsedEventData) {
        // The first commit's callback body (SystemParamHandler kind 0).
        SystemParamHandler(this, 0).invoke(data)
    }

    internal fun onSystemParamError(code: Int, message: String) {
        Timber.w("读取 Scribe 系统参数失败: $code $message")
    }
}
