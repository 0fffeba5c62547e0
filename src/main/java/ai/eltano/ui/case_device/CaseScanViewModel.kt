/*
 * Holds the state of the case pairing and reconnect page and drives the case link through it.
 * Entry points such as startScan, autoConnect and connectDevice update one MutableStateFlow of
 * CaseScanUiState, which is exposed read-only as state. They hand the Bluetooth work to
 * CaseBtManager, while found devices and protocol answers come back through the handler methods
 * below. The bound case's id, address, serial number and firmware live in MMKV under the
 * case_last_device_* keys: onDeviceBound writes them, clearSavedDevice empties them, and
 * autoConnect and refreshConnectionState read them. Scan and silent-scan timeouts run as jobs in
 * viewModelScope, and cancelJobs cancels both.
 */
package ai.eltano.ui.case_device

import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.bluetooth.core.RtkOtaManager
import ai.eltano.bluetooth.core.model.PelvoRoInfoSend
import ai.eltano.bluetooth.core.protocol.CaseProtocol
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.DeviceRepository
import ai.eltano.utils.FirmwareUpdateManager
import ai.eltano.utils.LanguageManager
import ai.eltano.utils.hasBluetoothPermissions
import ai.eltano.device.DeviceType
import ai.eltano.utils.UserSession
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.bluetooth.CaseBtManager
import app.pelvoro.CaseScanCoroutine
import app.ota.OtaReminder
import state.SharedState
import app.util.MmkvManager
import base.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * firmwareUpdateManager is a plain constructor parameter used only by the firmware prefetch in
 * init; every other dependency is kept as a public property.
 */
class CaseScanViewModel(
    val caseBluetoothManager: CaseBtManager,
    val bluetoothManager: BluetoothManager,
    val deviceRepository: DeviceRepository,
    val rtkOtaManager: RtkOtaManager,
    firmwareUpdateManager: FirmwareUpdateManager,
    val otaReminderCoordinator: OtaReminder,
    val monitorClient: MonitorClient,
    val context: Context
) : BaseViewModel() {

    /** 扫描/连接状态 */
    enum class ScanStep {
        IDLE,           // 初始状态
        SCANNING,       // 正在扫描
        CONNECTING,     // 正在连接蓝牙
        QUERYING_INFO,  // 正在获取设备信息
        HANDSHAKING,    // 正在握手认证
        BINDING,        // 正在绑定
        BOUND,          // 绑定完成
        ERROR           // 错误
    }

    /** 连接状态（用于 UI 展示） */
    enum class CaseConnectionState {
        UNBOUND,        // 从未绑定
        DISCONNECTED,   // 已绑定但断开
        SEARCHING,      // 搜索中
        CONNECTING,     // 连接中
        CONNECTED       // 已连接
    }

    var verifyFailureCount = 0

    // ---- names the event collector (CaseScanEventCollector) and its helpers use ----

    /** Addresses whose connection attempt failed in this scan session; they are not reconnected automatically. */
    val discoveredDevices: MutableSet<String> = mutableSetOf()

    /** Handshake attempts for the current device info (a BUSY answer is retried once with bound_flag 1). */
    var attemptCount = 0

    /**
     * Getter alias for maxAttempts, so it evaluates to 3.
     */
    val maxRetries: Int get() = maxAttempts

    /**
     * Reads the current state snapshot on each access, so it follows refreshConnectionState,
     * onDeviceBound and clearSavedDevice without caching.
     */
    val hasBoundDevice: Boolean get() = mutableState.value.hasBoundDevice

    /** Automatic reconnects run only while Bluetooth is on. */
    val isReady: Boolean get() = isBluetoothEnabled()

    /** Whether the case scan page is on screen (set by its DisposableEffect, ScanDisposableEffect / ScanDisposer). */
    @JvmField @Volatile var screenActive = false

    /** The case link as the collector calls it. */
    val bleService: CaseBtManager get() = caseBluetoothManager

    /**
     * _navigationEvent and _uiState are getters returning the same flow objects as
     * mutableNavigationEvent and mutableState, so a write through either name reaches the same
     * collectors.
     */
    internal val _navigationEvent get() = mutableNavigationEvent

    /**
     * Delegates to DeviceFoundHandler with this view model, passing the device, scan record and
     * signal strength unchanged; its result is returned as is.
     */
    suspend fun handleDeviceFound(device: BluetoothDevice, scanRecord: ByteArray?, rssi: Int) =
        DeviceFoundHandler(this, device, scanRecord, rssi)

    /** Case info received: decide between handshake, re-verification and direct bind. */
    suspend fun validateCaseSignature(deviceInfo: PelvoRoInfoSend) = handshakePrepare(deviceInfo)

    /** Handshake of a new case succeeded: register and bind it. */
    suspend fun reconnectAndVerify(deviceInfo: PelvoRoInfoSend) = bindDeviceCoroutine(deviceInfo)

    /** The case still holds another account's data (BUSY): handshake again with bound_flag 1. */
    fun bindCase(deviceInfo: PelvoRoInfoSend) {
        // Without a logged-in user id the call returns without sending anything; with a null
        // session the safe call also sends nothing.
        val userId = UserSession.getUserId() ?: return
        // The second argument 1 is the bound_flag from the doc comment above, and the serial
        // number comes from deviceInfo.
        caseBluetoothManager.session?.startHandshake(userId, 1, deviceInfo.serialNumber)
    }

    /** Silent reconnect of the bound case after a drop or a failed attempt. */
    fun startSilentScan() {
        // A visible, non-silent search is first set back to DISCONNECTED, because autoConnect
        // returns early while connectionState is SEARCHING. A silent search already running is
        // left alone, and autoConnect then skips it because isSilentScan is true.
        mutableState.update {
            if (it.connectionState == CaseConnectionState.SEARCHING && !it.isSilentScan) it.copy(connectionState = CaseConnectionState.DISCONNECTED) else it
        }
        autoConnect()
    }

    /** Silent reconnect attempts since the last connection; the global 3-minute timeout zeroes it. */
    var reconnectAttempt = 0

    /**
     * Timeout job of a user-started scan; each startScan replaces it and cancelJobs cancels it.
     */
    @JvmField
    var scanJob: Job? = null

    /**
     * Runs reconnectTimeout for the silent reconnect started by autoConnect, which cancels the
     * previous job before launching a new one.
     */
    @JvmField
    var silentScanJob: Job? = null

    @JvmField
    var connectJob: Job? = null

    @JvmField
    var timeoutJob: Job? = null
    
    @JvmField
    var pendingJob: Job? = null
    
    @JvmField
    var retryCount: Int = 0

    /**
     * connectDevice sets this when the connection comes from a silent scan. onDeviceBound reads it
     * to suppress navigation and then sets it back to false, so it covers a single bind.
     */
    var isAutoConnect = false

    /**
     * Set by onCleared after cancelJobs has run.
     */
    var isCleared: Boolean = false

    /** 刚完成 OTA 重连，绑定后不导航 */
    @JvmField
    var isOtaReconnecting = false

    /**
     * connectDevice resets this to false at the start of every attempt, which clears an abort left
     * over from an earlier one.
     */
    @JvmField
    var isConnectAborted = false

    @JvmField
    var isPendingVerification: Boolean = false

    /**
     * Queue of found devices, each stored as the device, an Int and an optional byte array.
     * promoteNextDevice takes entries from the head, and startScan empties the queue.
     */
    @JvmField
    val pendingDevices: MutableList<Triple<BluetoothDevice, Int, ByteArray?>> = mutableListOf()

    /**
     * Maps an address to the time in milliseconds when it was blacklisted. isInCooldown removes
     * expired entries when it checks them, and startScan clears the whole map.
     */
    @JvmField
    val cooldownByAddress: MutableMap<String, Long> = mutableMapOf()

    @JvmField
    val seenAddresses: MutableSet<String> = mutableSetOf()

    @JvmField
    val handledAddresses: MutableSet<String> = mutableSetOf()

    /**
     * The cooldown window: an address blacklisted at t=0 is skipped until t=10000, when
     * isInCooldown removes it.
     */
    val cooldownMillis = 10000L

    /**
     * The arguments are positional and must follow the order of CaseScanUiState's constructor. The
     * initial step is IDLE and the initial connection state UNBOUND; refreshConnectionState in
     * init corrects the connection state right away.
     */
    val mutableState = MutableStateFlow(
        CaseScanUiState(
            ScanStep.IDLE, CaseConnectionState.UNBOUND, emptyList(), null, null, null, false, null, false, null, null, null,
            null, false, false, false, false, null,
        )
    )
    internal val _uiState get() = mutableState
    val state: StateFlow<CaseScanUiState> = mutableState.asStateFlow()

    /**
     * One-shot navigation flag set to true by onDeviceBound. Because a StateFlow skips equal
     * values, a second true is not emitted until something sets the flag back to false.
     */
    val mutableNavigationEvent = MutableStateFlow(false)
    val navigationEventFlow: StateFlow<Boolean> = mutableNavigationEvent.asStateFlow()

    val mutableBusyState = MutableStateFlow(false)
    val busyState: StateFlow<Boolean> = mutableBusyState.asStateFlow()

    val maxAttempts = 3

    /**
     * refreshConnectionState runs first, so the state already reflects MMKV and the link when the
     * jobs launched next start.
     */
    init {
        refreshConnectionState()

        // The two routines launch with selectors 1 and 2 and end with viewModelScope when the view
        // model is cleared.
        viewModelScope.launch { CaseScanCoroutine(1, this@CaseScanViewModel) }

        viewModelScope.launch { CaseScanCoroutine(2, this@CaseScanViewModel) }

        // Prefetch Case 固件信息
        if (!firmwareUpdateManager.inProgress) {
            // The prefetch runs only when no check is in progress and a firmware version of a
            // previously bound case is stored; a failed read counts as no version. inProgress is
            // set to true before checkUpdate, so another caller checking it skips the prefetch.
            val lastFirmware = runCatching { MmkvManager.getString("case_last_device_firmware") }.getOrNull()
            if (!lastFirmware.isNullOrBlank()) {
                firmwareUpdateManager.inProgress = true
                SharedState.logger.info("[FW-Prefetch] 预拉取 Case 固件信息 (lastVersion=$lastFirmware)")
                firmwareUpdateManager.checkUpdate(lastFirmware, "scribe_case")
            }
        }
    }

    /**
     * 按 "." 分割后逐段比较数字，判断版本号是否不低于 1.1.6.0。
     */
    fun isVersionAtLeast(version: String): Boolean {
        val minParts = listOf(1, 1, 6, 0)
        val versionParts = version.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until minParts.size) {
            val curr = versionParts.getOrElse(i) { 0 }
            val target = minParts[i]
            if (curr > target) return true
            if (curr < target) return false
        }
        return true
    }

    override fun onCleared() {
        // Cancels the scan jobs and stops scanning before isCleared is set; the case link itself
        // is not disconnected here.
        cancelJobs()
        isCleared = true
    }

    fun showError(value: String) {
        Toast.makeText(this.context, value, Toast.LENGTH_LONG).show()
        // Returns the step to IDLE with isConnecting false, leaving connectionState and
        // selectedDevice unchanged, and then launches selector 3.
        mutableState.update { it.copy(step = ScanStep.IDLE, isConnecting = false) }
        viewModelScope.launch { CaseScanCoroutine(3, this@CaseScanViewModel) }
    }

    @SuppressLint("MissingPermission")
    fun autoConnect() {
        // 先检查蓝牙开关
        if (!isBluetoothEnabled()) {
            SharedState.logger.info("[CaseScan] autoConnect 跳过：蓝牙未开启")
            return
        }

        // 检查蓝牙权限是否已授予
        if (!hasBluetoothPermissions(context)) {
            SharedState.logger.info("[CaseScan] autoConnect 跳过：蓝牙权限未授予")
            return
        }

        // 检查用户是否已登录
        if (!UserSession.isLoggedIn()) {
            SharedState.logger.info("[CaseScan] autoConnect 跳过：用户未登录")
            return
        }

        // Three state guards follow, in order: already CONNECTED, already SEARCHING, then any
        // connect or silent-scan flag. Each returns without touching state, so repeated calls
        // while a reconnect is running do nothing.
        val currentState = mutableState.value
        val connectionState = currentState.connectionState
        val isSilentScan = currentState.isSilentScan
        val isConnecting = currentState.isConnecting
        val isInConnectingPhase = currentState.step == ScanStep.CONNECTING

        if (connectionState == CaseConnectionState.CONNECTED) {
            SharedState.logger.info("[CaseScan] autoConnect 跳过：已连接")
            return
        }
        if (connectionState == CaseConnectionState.SEARCHING) {
            SharedState.logger.info("[CaseScan] autoConnect 跳过：已在搜索中")
            return
        }
        if (isInConnectingPhase || isSilentScan || isConnecting) {
            SharedState.logger.info("[CaseScan] autoConnect 跳过：已在连接/扫描中 step=${currentState.step} isSilentScan=$isSilentScan isConnecting=$isConnecting")
            return
        }
        // 只查 MMKV 中保存的设备 id
        val savedId = runCatching { MmkvManager.getString("case_last_device_id") }.getOrNull()
        if (savedId.isNullOrEmpty()) {
            SharedState.logger.info("[CaseScan] autoConnect 跳过：无已绑定 Case (savedId 为空)")
            return
        }
        if (caseBluetoothManager.isConnected()) {
            SharedState.logger.info("[CaseScan] autoConnect 跳过：Case 已连接")
            return
        }
        // The address must be present, but this method only logs it; the scan below is not
        // filtered by it.
        val savedAddress = runCatching { MmkvManager.getString("case_last_device_address") }.getOrNull()
        if (savedAddress.isNullOrBlank()) {
            SharedState.logger.info("[CaseScan] autoConnect 跳过：savedAddress 为空")
            return
        }
        // 启动静默扫描的超时协程
        silentScanJob?.cancel()
        // A fresh timeout job replaces any previous one before the state flips to SEARCHING and
        // scanning starts.
        silentScanJob = viewModelScope.launch { reconnectTimeout() }
        SharedState.logger.info("[CaseScan] 启动静默扫描自动重连 Case (savedMac=$savedAddress)")
        // isSilentScan true marks this search as automatic. connectDevice reads it to set
        // isAutoConnect, so a bind reached this way does not navigate.
        mutableState.update {
            it.copy(
                connectionState = CaseConnectionState.SEARCHING,
                isSilentScan = true,
                selectedDevice = null,
                isConnecting = false     // 重置
            )
        }
        CaseBtManager.scanForCases(this@CaseScanViewModel.caseBluetoothManager)
    }

    /** 更新连接状态（进入页面时 / 扫描完成后调用） */
    fun refreshConnectionState() {
        // The link state wins over storage. A live link gives CONNECTED even without a saved id, a
        // stored id without a link gives DISCONNECTED, and anything else gives UNBOUND. An empty
        // string, as written by clearSavedDevice, counts as unbound.
        val savedId = runCatching { MmkvManager.getString("case_last_device_id") }.getOrNull()
        val bound = !savedId.isNullOrEmpty()
        val newState = when {
            caseBluetoothManager.isConnected() -> CaseConnectionState.CONNECTED
            bound -> CaseConnectionState.DISCONNECTED
            else -> CaseConnectionState.UNBOUND
        }
        mutableState.update { it.copy(connectionState = newState, hasBoundDevice = bound) }
    }

    /** 清除已保存的设备信息（解绑） */
    fun clearSavedDevice() {
        // Writes empty strings instead of removing the keys; the readers treat empty as no bound
        // case. connectionState is not changed here, so refreshConnectionState must run for the UI
        // to show UNBOUND.
        MmkvManager.putString("case_last_device_id", "")
        MmkvManager.putString("case_last_device_address", "")
        MmkvManager.putString("case_last_device_sn", "")
        MmkvManager.putString("case_last_device_firmware", "")
        mutableState.update { it.copy(hasBoundDevice = false) }
    }

    @SuppressLint("MissingPermission")
    fun connectDevice(device: BluetoothDevice) {
        isConnectAborted = false

        val isSilentScan = mutableState.value.isSilentScan
        // 上电自动重连：连接前就标记为自动连接
        if (isSilentScan) isAutoConnect = true
        // A silent reconnect keeps the UI in SEARCHING instead of switching to CONNECTING.
        val connectingState = if (isSilentScan) CaseConnectionState.SEARCHING else CaseConnectionState.CONNECTING

        SharedState.logger.info("[CaseScan] connectDevice: addr=${device.address}, bondState=${device.bondState}, isSilent=$isSilentScan, isAutoConnect=$isAutoConnect")
        mutableState.update { it.copy(
            step = ScanStep.CONNECTING,
            connectionState = connectingState,
            selectedDevice = device,
            isConnecting = true,
            isSilentScan = false // 进入明确的连接阶段，关闭静默扫描标志
        ) }
        // Runs after the state update and before connect. It cancels the scan and silent-scan
        // timeouts and stops scanning, so no scan keeps running while the connection is made.
        cancelJobs()
        caseBluetoothManager.connect(device)
        connectJob?.cancel()
    }

    fun resetState() {
        // Clears only isBluetoothOff, the flag that startScan raises when Bluetooth is off.
        mutableState.update { it.copy(isBluetoothOff = false) }
    }

    /** 重置连接失败弹窗 */
    fun restartScan() {
        mutableState.update { it.copy(showConnectFailedDialog = false, connectFailedDevice = null) }
        // Selector 0 is launched only after the dialog flags are cleared.
        viewModelScope.launch { CaseScanCoroutine(0, this@CaseScanViewModel) }
    }

    /** 重置标志（用于确认配对丢失后重置） */
    fun resetFlags() {
        mutableState.update { it.copy(isPairingLost = false) }
    }

    /**
     * Formats a localized string through LanguageManager with this view model's context, spreading
     * the vararg arguments.
     */
    fun getString(value: Int, vararg value2: Any): String = LanguageManager.getString2(this.context, value, *value2)

    /**
     * 检查地址是否在冷却期内
     */
    fun isInCooldown(address: String): Boolean {
        // Example: an address blacklisted at 1000 ms and checked at 5000 ms has elapsed 4000 <
        // 10000, so true. Checked at 11000 ms, elapsed is 10000, so the entry is removed and false
        // is returned. Unknown addresses return false.
        val timestamp = cooldownByAddress[address] ?: return false
        val elapsed = System.currentTimeMillis() - timestamp
        if (elapsed >= cooldownMillis) {
            cooldownByAddress.remove(address)
            return false
        }
        return true
    }

    fun onDeviceBound(deviceInfo: PelvoRoInfoSend, deviceId: Int) {
        // 保存设备信息到 MMKV（下次启动自动重连用）
        val idStr = deviceId.toString()
        MmkvManager.putString("case_last_device_id", idStr)
        MmkvManager.putString("case_last_device_address", deviceInfo.btMac)
        MmkvManager.putString("case_last_device_sn", deviceInfo.serialNumber)
        MmkvManager.putString("case_last_device_firmware", deviceInfo.firmwareVersion)
        // 查询系统参数
        caseBluetoothManager.session?.apply {
            // The query has an empty payload, and nothing is sent when there is no session.
            sendCommand(CaseProtocol.CaseCmdId.CMD_SYSTEM_PARAM_GET, ByteArray(0))
        }

        val caseFirmware = deviceInfo.firmwareVersion
        val caseMac = deviceInfo.btMac
        // The OTA reminder check runs only when both firmware and MAC are non-blank, in its own
        // coroutine so this method does not wait for it.
        if (!caseFirmware.isBlank() && !caseMac.isBlank()) {
            viewModelScope.launch { otaReminderCoordinator.triggerReminderIfNeeded(caseMac, DeviceType.CASE, caseFirmware) }
        }
        mutableState.update { it.copy(step = ScanStep.BOUND, hasBoundDevice = true) }
        // 自动连接路径不导航
        if (!isAutoConnect && !isOtaReconnecting) {
            // Logs at warn with a new Exception only to capture the call stack; nothing is thrown.
            SharedState.logger.warn("[Case-Debug] NAV=true isAutoConnect=$isAutoConnect isOtaReconnecting=$isOtaReconnecting", Exception("stacktrace"))
            mutableNavigationEvent.value = true
        }
        // Both flags are cleared after every bind, whichever branch ran, so the next manual bind
        // navigates again.
        isAutoConnect = false
        isOtaReconnecting = false
    }

    @SuppressLint("MissingPermission")
    fun blacklistCurrentDevice() {
        // The prompt's first element is cast to BluetoothDevice; a null prompt or another type
        // returns without any change.
        val device = mutableState.value.promptDevice?.first as? BluetoothDevice ?: return
        // The timestamp starts the 10 s cooldown, so promoteNextDevice skips this address until it
        // expires or startScan clears the map.
        cooldownByAddress[device.address] = System.currentTimeMillis()
        mutableState.update { it.copy(promptDevice = null) }
        viewModelScope.launch { CaseScanCoroutine(4, this@CaseScanViewModel) }
    }

    fun startScan() {
        // With Bluetooth off, only isBluetoothOff is raised; the queue, cooldowns and scan state
        // are not reset.
        if (!isBluetoothEnabled()) {
            mutableState.update { it.copy(isBluetoothOff = true) }
            return
        }

        // Each manual scan forgets earlier queue entries and every cooldown, so blacklisted cases
        // can be offered again.
        pendingDevices.clear()
        cooldownByAddress.clear()

        mutableState.update {
            it.copy(
                step = ScanStep.SCANNING,
                connectionState = CaseConnectionState.SEARCHING,
                discoveredDevices = emptyList(),
                promptDevice = null,
                selectedDevice = null,
                errorMessage = null,
                isSilentScan = false,
                isBluetoothOff = false
            )
        }
        CaseBtManager.scanForCases(caseBluetoothManager)
        scanJob?.cancel()
        // The timer starts after scanning begins, and any earlier one was cancelled first, so only
        // one scan timeout is active.
        scanJob = viewModelScope.launch { scanTimeout() }
    }

    fun promoteNextDevice() {
        // Offers one device at a time and does nothing while a device is selected or already
        // prompted.
        if (pendingDevices.isEmpty()) return
        if (mutableState.value.selectedDevice != null || mutableState.value.promptDevice != null) return

        var nextDevice: Triple<BluetoothDevice, Int, ByteArray?>? = null
        while (pendingDevices.isNotEmpty()) {
            val candidate = pendingDevices.removeAt(0)
            val addr = candidate.first.address
            // Candidates in cooldown are dropped from the queue, not put back. If every remaining
            // entry is in cooldown, the queue ends empty and promptDevice stays null.
            if (isInCooldown(addr)) continue
            nextDevice = candidate
            break
        }

        if (nextDevice != null) {
            mutableState.update { it.copy(promptDevice = nextDevice) }
        }
    }

    /** 取消所有扫描/连接 Job 并停止蓝牙扫描 */
    fun cancelJobs() {
        // Covers only scanJob and silentScanJob and then stops the Bluetooth scan; an existing
        // connection is kept.
        scanJob?.cancel()
        silentScanJob?.cancel()
        caseBluetoothManager.stopScanning()
    }

    companion object {
        /**
         * 检测蓝牙是否已开启。
         */
        fun isBluetoothEnabled(): Boolean {
            // Gives false on a SecurityException from isEnabled, on any Throwable while getting
            // the adapter, and when there is no adapter at all.
            return try {
                val adapter = BluetoothAdapter.getDefaultAdapter()
                try {
                    adapter?.isEnabled == true
                } catch (e: SecurityException) {
                    false
                }
            } catch (t: Throwable) {
                false
            }
        }
    }
}
