package app.bluetooth

import ai.eltano.bluetooth.core.BleManager
import ai.eltano.bluetooth.core.CaseDataParser
import ai.eltano.bluetooth.core.Logger
import ai.eltano.bluetooth.core.SessionKeyManager
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import bluetooth.ScanFinished
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import state.SharedState

/**
 * 充电盒蓝牙管理器。
 *
 * 职责：
 * - 对外暴露 StateFlow / SharedFlow
 * - 内部维护 BlePeripheralWrapper + CaseBleSession
 * - 处理扫描、断开与删除绑定
 */
@SuppressLint("MissingPermission")
class CaseBtManager(
    private val context: Context,
    private val bleManager: BleManager,
    private val caseDataParser: CaseDataParser,
    private val sessionKeyManager: SessionKeyManager
) {

    /**
     * Volatile so a flag set on one thread is seen by scan calls made on another.
     */
    @Volatile
    var otaInProgress: Boolean = false

    private var attempts = 0
    private var bondReceiver: BondStateReceiver? = null
    private var timeoutTask: Runnable? = null
    private var sessionJob: Job? = null
    private var peripheral: BlePeripheralWrapper? = null
    @JvmField internal var session: CaseBleSession? = null
    internal val maxRetries = 2

    /**
     * SupervisorJob keeps a failure in one collector from cancelling the other.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    internal val handler = Handler(Looper.getMainLooper())

    // --- 对外可观察状态 ---

    private val _state = MutableStateFlow<BleConnectionState>(IdleState)
    val state: StateFlow<BleConnectionState> = _state.asStateFlow()

    /**
     * emit in the collectors suspends when all 16 slots are full. tryEmit in disconnect drops the
     * event instead.
     */
    private val _events = MutableSharedFlow<BleEvent>(replay = 0, extraBufferCapacity = 16)
    val events: SharedFlow<BleEvent> = _events.asSharedFlow()

    private val _selectedDevice = MutableStateFlow<BluetoothDevice?>(null)
    val selectedDevice: StateFlow<BluetoothDevice?> = _selectedDevice.asStateFlow()

    // --- 类型化事件派发桥 ---

    init {
        // Scan results of the case filter (RSSI below -90 only logged) and the end of a scan.
        scope.launch {
            bleManager.deviceFound.collect { found ->
                if (found.rssi < -90) {
                    SharedState.DEFAULT_KEY.apply { tag("CaseBtManager"); debug("RSSI 过滤: ${found.device.address} rssi=${found.rssi} < -90") }
                } else {
                    _scannedCases.update { list -> if (list.any { it.address == found.device.address }) list else list + found.device }
                    _events.emit(DeviceDiscovered(found.device, found.rssi, found.scanRecord))
                }
            }
        }
        scope.launch {
            bleManager.scanStopped.collect {
                if (_state.value is ScanningState) _state.value = IdleState
                _events.emit(ScanFinished)
            }
        }
    }

    // --- 连接 ---

    private val _scannedCases = MutableStateFlow<List<BluetoothDevice>>(emptyList())

    /** The cases found by the current scan, in order of discovery. */
    val scannedCases: StateFlow<List<BluetoothDevice>> = _scannedCases.asStateFlow()

    private val _status = MutableStateFlow(CaseLinkStatus())

    /** Battery level and charge state of the connected case. */
    val statusFlow: StateFlow<CaseLinkStatus> = _status.asStateFlow()

    val isScanning: StateFlow<Boolean> = state.map { it is ScanningState }.stateIn(scope, SharingStarted.Eagerly, false)

    /** True while a case is connected. */
    val connectionState: StateFlow<Boolean?> = state.map { it is Connected }.stateIn(scope, SharingStarted.Eagerly, false)

    /** The events of the case link as the navigation (scan screens) collects them. */
    val navigationEventFlow: SharedFlow<BleEvent> get() = events

    /** The command channel of the connected case (CaseBleSession). */
    val caseSession: CaseBleSession? get() = session
    val commandChannel: CaseBleSession? get() = session

    fun getPeripheral(): BlePeripheralWrapper? = peripheral

    /**
     * Connects the case: one GATT peripheral and its command session. Link state, parsed case events
     * and the battery level are forwarded to [state], [events] and [statusFlow].
     */
    fun connect(device: BluetoothDevice) {
        stopScanning()
        sessionJob?.cancel()
        clearSession()
        peripheral?.apply {
            reset()
            gatt?.close()
            gatt = null
        }
        _selectedDevice.value = device
        val p = BlePeripheralWrapper(
            context,
            device,
            BleConfiguration.DEFAULT,
            bleManager.getCurrentLogger() ?: Logger { message -> SharedState.DEFAULT_KEY.debug(message) },
            bleManager.isDebugLogEnabled(),
        )
        val s = CaseBleSession(p, caseDataParser, sessionKeyManager)
        peripheral = p
        session = s
        sessionJob = scope.launch {
            launch {
                p.connectionState.collect { linkState ->
                    if (linkState is Connected) {
                        attempts = 0
                        _events.emit(DeviceConnected(linkState.device))
                    }
                    if (linkState != IdleState) _state.value = linkState
                }
            }
            launch {
                s.eventFlow.collect { event ->
                    when (event) {
                        is BatteryLevelChanged -> _status.update { it.copy(batteryLevel = event.percent) }
                        is BatChargeStateChanged -> _status.update { it.copy(chargeState = event.state) }
                    }
                    _events.emit(event)
                }
            }
            launch(block = FlowCollectJob(p, this@CaseBtManager, 1))
            launch(block = FlowCollectJob(p, this@CaseBtManager, 0))
            launch(block = FlowCollectJob(p, this@CaseBtManager, 2))
        }
        _state.value = Connecting(device, System.currentTimeMillis())
        p.connect()
    }

    /** Connects the case at [address] and waits up to 30 s for the link. */
    suspend fun connect(address: String): Result<Unit> {
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? android.bluetooth.BluetoothManager)?.adapter
            ?: return Result.failure(IllegalStateException("蓝牙不可用"))
        val device = runCatching { adapter.getRemoteDevice(address) }.getOrElse { return Result.failure(it) }
        connect(device)
        val connected = withTimeoutOrNull(CONNECT_TIMEOUT_MS) { state.first { it is Connected } }
        return if (connected != null) Result.success(Unit) else Result.failure(IllegalStateException("连接超时: $address"))
    }

    /** Lets go of the link to [address] (a stale connection after a drop) without a state change. */
    fun release(address: String) {
        val p = peripheral ?: return
        if (!p.device.address.equals(address, ignoreCase = true)) return
        sessionJob?.cancel()
        clearSession()
        p.reset()
        p.gatt?.close()
        p.gatt = null
        peripheral = null
    }

    /** Connects the last selected case again (after an OTA reboot or a drop). */
    fun reconnect() {
        val device = peripheral?.device ?: _selectedDevice.value ?: return
        attempts++
        connect(device)
    }

    // --- 扫描 ---

    /** 扫描充电盒设备（仅接受充电盒；OTA 进行中跳过） */
    fun scanForCases() {
        _scannedCases.value = emptyList()
        // Skips the scan during OTA, as the log explains.
        if (otaInProgress) {
            SharedState.DEFAULT_KEY.apply { tag("CaseBtManager");info("OTA 进行中，跳过 startScan（防止阻止 DFU 模式切换）") }
            return
        }
        // Scan window of 180_000 ms, which is 3 minutes.
        bleManager.startScan(
            180_000L,
            BleManager.ScanTarget.CASE_ONLY,
        )
        // Set as soon as the scan is requested. Scan failure arrives later as a ScanFailed event,
        // not as a state change.
        _state.value = ScanningState
    }

    fun stopScanning() {
        bleManager.stopScan()
        // Only Scanning goes back to Idle. Any other state is left as it is.
        if (_state.value is ScanningState) _state.value = IdleState
    }

    // --- 断开出口 ---

    /** fire-and-forget 断开：调用 disconnect() 后立即返回，状态随后变为 DisconnectedState / IdleState */
    fun disconnect() {
        // The session is stopped first so no further commands are queued. Disconnecting is
        // published and disconnect requested before reset and close.
        sessionJob?.cancel()
        sessionJob = null
        clearSession()
        peripheral?.let {
            it._connectionState.value = Disconnecting(it.device)
            it.gatt?.disconnect()
        }
        peripheral?.apply {
            reset()
            gatt?.close()
            gatt = null
        }
        peripheral = null
        val s = _state.value
        // Connected moves to Disconnected with an event. Any other non-idle state, including an
        // earlier Disconnected, moves to Idle silently. A second call therefore ends in Idle.
        if (s is Connected) {
            _state.value = DisconnectedState
            _events.tryEmit(DisconnectEvent)
        } else if (s != IdleState) {
            _state.value = IdleState
        }
    }

    /** The case's link dropped (the wrapper's disconnect signal). */
    internal suspend fun onLinkLost() {
        _state.value = DisconnectedState
        _events.emit(DisconnectEvent)
    }

    internal fun onBatteryLevel(level: Int) {
        _status.update { it.copy(batteryLevel = level) }
    }

    /**
     * The bonded case refused the link (auth failure, or a drop right after connecting): its stale bond
     * is removed and the case connected again, which pairs anew.
     */
    internal fun recoverBond() {
        val device = peripheral?.device ?: _selectedDevice.value ?: return
        // reconnect() counts the attempts (reset once connected): a case that keeps refusing is left alone.
        if (attempts >= maxRetries) return
        SharedState.DEFAULT_KEY.apply { tag("CaseBtManager"); info("bond 恢复: ${device.address}") }
        removeBond(device) { reconnect() }
    }

    /** @return true 如果当前有已连接的充电盒设备 */
    fun isConnected(): Boolean = _state.value is Connected

    // ==================== 会话清理 ====================

    private fun clearSession() {
        session?.clear()
        session = null
    }

    // ==================== removeBond ====================

    /**
     * 断开连接后，若设备仍处于已绑定状态则删除绑定。
     *
     * 必须在 disconnect() 之前取得 device（disconnect() 会将 peripheral 置 null）。
     */
    fun retryBondRemoval() {
        val targetDevice = peripheral?.device  // ← 在 disconnect 之前捕获
        disconnect()
        targetDevice?.let {
            if (it.bondState == BluetoothDevice.BOND_BONDED) {
                removeBond(it) {}
            }
        }
    }

    /**
     * 在 removeBond 之前注册 BOND_STATE_CHANGED 广播接收器，并设置超时兜底。
     * 反射调用失败时清理接收器与超时任务并回调 onFailure。
     */
    fun removeBond(device: BluetoothDevice, onFailure: () -> Unit) {
        // Abandons any earlier pending removal without calling its onFailure, so only one receiver
        // and one timeout exist at a time.
        clearPendingBond()
        // Registered before removeBond is invoked, so an early BOND_STATE_CHANGED broadcast is not
        // missed.
        bondReceiver = BondStateReceiver(device, this, onFailure).also { receiver ->
            context.registerReceiver(
                receiver,
                IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            )
        }
        // 兜底：收不到 BOND_STATE_CHANGED 广播时由超时任务处理
        timeoutTask = Runnable {
            SharedState.DEFAULT_KEY.apply { tag("CaseBtManager"); info("removeBondAsync: 超时(5s)，仍继续恢复流程") }
            clearPendingBond()
            onFailure()
        }.also { task ->
            handler.postDelayed(task, BOND_WINDOW_MS)
        }
        try {
            // removeBond is reached through reflection. A false result is only logged, and the
            // receiver and timeout stay armed.
            val method = device.javaClass.getMethod("removeBond")
            val ok = method.invoke(device) as Boolean
            SharedState.DEFAULT_KEY.apply {
                tag("CaseBtManager")
                info("removeBondAsync: ${device.address} result=$ok")
            }
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.apply {
                tag("CaseBtManager")
                error(e, "removeBondAsync: removeBond 调用失败")
            }
            // On an exception, cleans up first, then reports failure.
            clearPendingBond()
            onFailure()
        }
    }

    /**
     * Can be called repeatedly. Unregistering an already removed receiver throws, and that
     * exception is swallowed.
     */
    fun clearPendingBond() {
        timeoutTask?.let { handler.removeCallbacks(it) }
        timeoutTask = null
        bondReceiver?.let {
            try {
                context.unregisterReceiver(it)
            } catch (_: Exception) {
            }
        }
        bondReceiver = null
    }

    companion object {
        internal const val BOND_WINDOW_MS = 5_000L

        /** Static form the case screens call. */
        @JvmStatic
        fun scanForCases(manager: CaseBtManager) = manager.scanForCases()
        private const val CONNECT_TIMEOUT_MS = 30_000L
    }
}
