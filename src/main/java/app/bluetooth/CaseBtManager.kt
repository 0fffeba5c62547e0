package app.bluetooth

import ai.eltano.bluetooth.core.BleManager
import ai.eltano.bluetooth.core.CaseDataParser
import ai.eltano.bluetooth.core.SessionKeyManager
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import app.dispatch2.TaskRunner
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
    private var timeoutTask: TaskRunner? = null
    private var sessionJob: Job? = null
    private var peripheral: BlePeripheralWrapper? = null
    internal var session: CaseBleSession? = null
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
        scope.launch {
            bleManager.notifications.collect { notification ->
                when (notification) {
                    is BleNotification.Scan -> {
                        val result = notification.result
                        val parsed = caseDataParser.parseAdvertising(result)
                        _events.emit(
                            DeviceDiscovered(
                                result.device,
                                parsed.deviceName,
                                result.rssi,
                                result.deviceType
                            )
                        )
                    }

                    BleNotification.ScanFailed ->
                        _events.emit(ScanFailed)

                    is BleNotification.Gatt -> {
                        when (notification.gatt) {
                            is GattNotification.DeviceBonded ->
                                _events.emit(DeviceBondedSuccess(notification.gatt.device))

                            is GattNotification.InsufficientAuthSignal ->
                                _events.emit(InsufficientAuthEvent)
                        }
                    }
                }
            }
        }
        scope.launch {
            bleManager.upgradeSignalFlow.collect { signal ->
                _events.emit(UpgradeSignalEvent(signal.address))
            }
        }
    }

    // --- 扫描 ---

    /** 扫描充电盒设备（仅接受充电盒；OTA 进行中跳过） */
    fun scanForCases() {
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
        timeoutTask = TaskRunner(25, this, onFailure).also { task ->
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
    }
}
