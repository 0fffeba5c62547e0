/*
 * Turns BLE events into CaseScanViewModel state for the case scan, connect and bind flow.
 * Discovery hands SCRIBE_CASE devices to the view model, and a GATT connection moves to
 * QUERYING_INFO under a 5 s readiness watchdog. DeviceInfoReceived marks the case CONNECTED and
 * starts signature validation, and HandshakeResult either finishes binding, retries once on error
 * code 4, or shows an error. Disconnects and errors reset the state and, for a bound device,
 * schedule silent rescans with growing delays. The flags isConnectAborted and isCleared, and the
 * counters retryCount and attemptCount, are shared with the view model and decide whether a retry
 * happens.
 */
package ai.eltano.ui.case_device

import ai.eltano.R
import ai.eltano.bluetooth.core.model.ProductIdentification
import ai.eltano.bluetooth.core.model.ProductType
import androidx.lifecycle.viewModelScope
import app.bluetooth.BatChargeStateChanged
import app.bluetooth.BatteryLevelChanged
import app.bluetooth.BleEvent
import bluetooth.BondKeyMismatch
import app.bluetooth.CommandAck
import app.bluetooth.DeviceConnected
import app.bluetooth.DeviceDiscovered
import app.bluetooth.DeviceInfoReceived
import app.bluetooth.DisconnectEvent
import app.bluetooth.ErrorEvent
import app.bluetooth.HandshakeResult
import app.bluetooth.PairingError
import bluetooth.ScanFinished
import app.bluetooth.SystemParamReceived
import app.bluetooth.UnbindingResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import state.SharedState
import app.util.MmkvManager as KeyValueStore

/**
 * Case 扫描事件收集器 — 收集 BleEvent 并更新 ViewModel 状态
 *
 * 处理的事件:
 * - DeviceDiscovered: 识别 SCRIBE_CASE 设备，交给 ViewModel 处理
 * - ScanFinished: 处理扫描结束
 * - DeviceConnected: 更新连接状态
 * - DisconnectEvent: 处理断连，触发重连或显示连接失败弹窗
 * - DeviceInfoReceived (Case): 进入握手流程
 * - HandshakeResult: 处理握手结果
 * - UnbindingResult: Case 解绑结果
 * - BatteryLevelChanged / BatChargeStateChanged / SystemParamReceived: 更新电量/充电状态
 * - BondKeyMismatch / PairingError / ErrorEvent: 处理配对与 BLE 错误
 */
internal class CaseScanEventCollector(private val viewModel: CaseScanViewModel) : FlowCollector<BleEvent> {
    /**
     * Every delay in this method runs inside a coroutine launched on viewModelScope, so a waiting
     * branch does not hold up the next event.
     */
    override suspend fun emit(value: BleEvent) {
        val _state = viewModel.mutableState
        val discoveredDevices = viewModel.discoveredDevices
        val cooldownByAddress = viewModel.cooldownByAddress
        when (value) {
            // ---- 扫描：发现设备 ----
            is DeviceDiscovered -> {
                val result = ProductIdentification.identifyProduct(value.device, value.scanRecord)
                // A null identification result also fails this check, so unrecognised
                // advertisements are dropped here.
                if (result?.productType != ProductType.SCRIBE_CASE) return
                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    viewModel.handleDeviceFound(value.device, value.scanRecord, value.rssi)
                }
            }

            // ---- 扫描：扫描结束 ----
            is ScanFinished -> {
                // Only SCANNING is moved back to IDLE; a scan that ends during a connect or bind
                // step leaves that step unchanged.
                if (_state.value.step == CaseScanViewModel.ScanStep.SCANNING) {
                    _state.update { it.copy(step = CaseScanViewModel.ScanStep.IDLE) }
                }
                // 非静默扫描结束仍在搜索中 → 置为已断开
                if (_state.value.connectionState == CaseScanViewModel.CaseConnectionState.SEARCHING &&
                    !_state.value.isSilentScan) {
                    // A silent background scan that ends while SEARCHING stays SEARCHING, so a
                    // background rescan is not shown as a disconnect.
                    _state.update { it.copy(connectionState = CaseScanViewModel.CaseConnectionState.DISCONNECTED) }
                }
            }

            // ---- 连接：已连接（等待 Ready）----
            is DeviceConnected -> {
                // ★ 不在此处设 CONNECTED，等 READY 后才设
                SharedState.DEFAULT_KEY.debug("[CaseScan] GATT 已连接（等待 READY 才设 CONNECTED）: ${value.device.address}")
                // The address is taken out of the discovered set on connect; the unbound-failure
                // path in DisconnectEvent adds the selected address back.
                discoveredDevices.remove(value.device.address)

                // 连接成功，停止扫描计时
                viewModel.scanJob?.cancel()

                // The state stays CONNECTING here; only DeviceInfoReceived sets CONNECTED.
                _state.update {
                    it.copy(
                        step = CaseScanViewModel.ScanStep.QUERYING_INFO,
                        connectionState = CaseScanViewModel.CaseConnectionState.CONNECTING,
                        connectedDevice = value.device,
                        isConnecting = true,
                    )
                }

                // 启动就绪看门狗
                viewModel.connectJob?.cancel()
                // DeviceInfoReceived and DisconnectEvent both cancel this job, so the forced
                // disconnect fires only when no device info arrived within 5 s and the state is
                // still QUERYING_INFO and CONNECTING.
                viewModel.connectJob = viewModel.viewModelScope.launch {
                    delay(5000L)
                    if (_state.value.step == CaseScanViewModel.ScanStep.QUERYING_INFO
                        && _state.value.connectionState == CaseScanViewModel.CaseConnectionState.CONNECTING
                    ) {
                        SharedState.DEFAULT_KEY.info("[CaseScan] 5s Ready 超时，强制断开重连")
                        viewModel.bleService.disconnect()
                    }
                }
            }

            // ---- 连接：已断开 ----
            is DisconnectEvent -> {
                val maxRetries = viewModel.maxRetries

                SharedState.DEFAULT_KEY.info(
                    "[CaseScan] onDeviceDisconnected: step=${_state.value.step}, connectionState=${_state.value.connectionState}, " +
                        "expectingDisconnect=${viewModel.isConnectAborted}, hasBound=${_state.value.hasBoundDevice}")

                // 释放上次连接的设备地址
                val lastAddress = KeyValueStore.getString("case_last_device_address").ifBlank { null }
                // ifBlank turns an empty stored address into null, so release is called only with
                // a real stored address.
                if (!lastAddress.isNullOrBlank()) {
                    viewModel.bleService.release(lastAddress)
                }

                viewModel.connectJob?.cancel()
                cooldownByAddress.clear()

                val state = _state.value
                val prevStep = state.step
                // The snapshot is taken before any update below. wasConnected is true only after
                // the state reached CONNECTED, which in this file is set on DeviceInfoReceived.
                val wasConnected = state.connectionState == CaseScanViewModel.CaseConnectionState.CONNECTED

                // 连接流程中断开：已连接过 → DISCONNECTED（附意外断开提示），否则回到 SEARCHING
                if (!listOf(CaseScanViewModel.ScanStep.BOUND, CaseScanViewModel.ScanStep.IDLE).contains(prevStep)) {
                    // This branch handles a drop in the middle of the flow. For example, a drop in
                    // QUERYING_INFO before any device info goes to IDLE and SEARCHING with no
                    // error message, while a drop after CONNECTED goes to DISCONNECTED with the
                    // unexpected-disconnect text. Battery and charge values are kept in this
                    // branch.
                    _state.update {
                        it.copy(
                            step = CaseScanViewModel.ScanStep.IDLE,
                            connectionState = if (wasConnected) CaseScanViewModel.CaseConnectionState.DISCONNECTED
                                          else CaseScanViewModel.CaseConnectionState.SEARCHING,
                            selectedDevice = null,
                            connectedDevice = null,
                            isConnecting = false,
                            errorMessage = if (wasConnected) viewModel.getString(R.string.case_scan_unexpected_disconnect) else null,
                        )
                    }
                } else {
                    // In BOUND or IDLE the step is kept, and the stale battery and charge readings
                    // are cleared along with the device fields.
                    _state.update {
                        it.copy(
                            connectionState = CaseScanViewModel.CaseConnectionState.DISCONNECTED,
                            selectedDevice = null,
                            connectedDevice = null,
                            isConnecting = false,
                            batteryPercent = null,
                            chargeState = null,
                        )
                    }
                }

                // 已绑定设备的自动重连
                if (!viewModel.isConnectAborted && _state.value.hasBoundDevice && !viewModel.isCleared && viewModel.isReady) {
                    // ★ OTA 进行中，跳过自动重连
                    if (viewModel.rtkOtaManager.otaState.value.isRunning) {
                        // During an active case OTA no rescan is scheduled, and retryCount is left
                        // untouched.
                        SharedState.DEFAULT_KEY.debug("[CaseScan] Case OTA 进行中，跳过自动重连")
                    } else {
                        // 连接阶段（未就绪）断开才累加失败计数
                        val connectedButFailed = !wasConnected && prevStep in listOf(
                            CaseScanViewModel.ScanStep.QUERYING_INFO,
                            CaseScanViewModel.ScanStep.CONNECTING,
                        )
                        // Only drops before readiness count as failures, that is drops in
                        // QUERYING_INFO or CONNECTING that never reached CONNECTED. A drop after
                        // CONNECTED keeps the count and gets the base delay.
                        if (connectedButFailed) {
                            viewModel.retryCount++
                            SharedState.DEFAULT_KEY.info("[CaseScan] 连接失败计数: ${viewModel.retryCount}/$maxRetries")
                        }

                        // Example with maxRetries = 3: the third counted failure resets the count
                        // to 0 and waits 10 s instead of 9 s before rescanning.
                        if (viewModel.retryCount >= maxRetries) {
                            SharedState.DEFAULT_KEY.info("[CaseScan] 连续 $maxRetries 次连接失败，重置计数器，10s 后重试")
                            viewModel.retryCount = 0
                            viewModel.viewModelScope.launch {
                                delay(10_000L)
                                // These conditions are checked again after the wait, because an
                                // unbind or an abort during the delay must cancel the rescan. The
                                // check reads the view model's hasBoundDevice rather than the
                                // state snapshot.
                                if (viewModel.hasBoundDevice && !viewModel.isConnectAborted) {
                                    viewModel.startSilentScan()
                                }
                            }
                        } else {
                            // The backoff grows linearly: a count of 0 or 1 gives 3000 ms, and a
                            // count of 2 gives 6000 ms.
                            val delay = 3000L * maxOf(viewModel.retryCount, 1)
                            SharedState.DEFAULT_KEY.debug("[CaseScan] 设备断开，${delay}ms 后重启静默扫描")
                            viewModel.viewModelScope.launch {
                                delay(delay)
                                if (viewModel.hasBoundDevice && !viewModel.isConnectAborted) {
                                    viewModel.startSilentScan()
                                }
                            }
                        }
                    }
                }

                // 未绑定设备连接失败 → 弹出连接失败弹窗
                val hasBoundDevice = _state.value.hasBoundDevice
                // The check uses the pre-update snapshot state, because the updates above already
                // nulled selectedDevice. The dialog appears only for an unbound device that never
                // reached CONNECTED and was not disconnected on purpose.
                if (!hasBoundDevice && !wasConnected && !viewModel.isConnectAborted) {
                    SharedState.DEFAULT_KEY.debug("[CaseScan] 未绑定设备连接失败，显示连接失败弹窗")
                    state.selectedDevice?.let { discoveredDevices.add(it.address) }
                    _state.update {
                        it.copy(showConnectFailedDialog = true, connectFailedDevice = state.selectedDevice)
                    }
                }

                // 清理标志
                viewModel.isConnectAborted = false
            }

            // ---- BLE 协议：收到 Case 设备信息 ----
            is DeviceInfoReceived -> {
                SharedState.DEFAULT_KEY.debug("[CaseScan] 收到 Case 设备信息: ${value.deviceInfo.getSummary()}")

                // 已处于握手/绑定/已绑定阶段时忽略重复的设备信息
                val currentStep = _state.value.step
                // A repeated DeviceInfoReceived during HANDSHAKING, BINDING or BOUND is ignored,
                // so signature validation is not restarted.
                if (currentStep in listOf(
                        CaseScanViewModel.ScanStep.HANDSHAKING,
                        CaseScanViewModel.ScanStep.BINDING,
                        CaseScanViewModel.ScanStep.BOUND,
                    )
                ) {
                    SharedState.DEFAULT_KEY.debug("[CaseScan] 已在 $currentStep 阶段，忽略重复 DeviceInfo")
                } else {
                    // 停止看门狗和静默扫描
                    viewModel.connectJob?.cancel()
                    viewModel.silentScanJob?.cancel()
                    // Reaching readiness ends the failure streak used for the reconnect backoff.
                    viewModel.retryCount = 0

                    _state.update {
                        it.copy(
                            step = CaseScanViewModel.ScanStep.HANDSHAKING,
                            connectionState = CaseScanViewModel.CaseConnectionState.CONNECTED,
                            isConnecting = false,
                            pelvoRoInfo = value.deviceInfo,
                        )
                    }

                    // attemptCount is reset so that this handshake gets its single BUSY retry in
                    // the HandshakeResult branch.
                    viewModel.attemptCount = 0
                    viewModel.viewModelScope.launch {
                        viewModel.validateCaseSignature(value.deviceInfo)
                    }
                }
            }

            // ---- 握手结果 ----
            is HandshakeResult -> {
                // Without stored device info there is nothing to bind, so the result is dropped.
                val deviceInfo = _state.value.pelvoRoInfo ?: return
                val smpId = _state.value.existingServerDeviceId

                // 已绑定设备：握手重验证失败也不阻塞连接
                if (smpId != null) {
                    // If a server device id is already known, the case is treated as bound whether
                    // re-verification succeeded or failed, and pendingJob is cancelled first.
                    viewModel.pendingJob?.cancel()
                    if (value.success) {
                        SharedState.DEFAULT_KEY.debug("[CaseScan] 已绑定设备握手重验证成功")
                    } else {
                        SharedState.DEFAULT_KEY.info("[CaseScan] 已绑定设备握手重验证失败(errorCode=0x%02X)，不阻塞连接", value.errorCode)
                    }
                    viewModel.attemptCount = 0
                    viewModel.onDeviceBound(deviceInfo, smpId)
                    return
                }

                if (value.success) {
                    viewModel.attemptCount = 0
                    viewModel.viewModelScope.launch {
                        viewModel.reconnectAndVerify(deviceInfo)
                    }
                } else {
                    // BUSY(4): 设备有旧账号数据，用 bound_flag=0x01 重试一次；其他错误弹窗提示
                    val attempt = viewModel.attemptCount
                    // Error code 4 is retried only while attemptCount is 0. The first such
                    // response sets it to 1 and calls bindCase; a second one falls through to the
                    // error dialog, and attemptCount is reset to 0.
                    if (value.errorCode == 4 && attempt == 0) {
                        viewModel.attemptCount = attempt + 1
                        SharedState.DEFAULT_KEY.debug("[CaseScan] 握手返回 BUSY，设备有旧账号数据，用 bound_flag=0x01 重试")
                        viewModel.viewModelScope.launch {
                            viewModel.bindCase(deviceInfo)
                        }
                    } else {
                        viewModel.attemptCount = 0
                        val msg = viewModel.getString(R.string.case_scan_handshake_failed)
                        SharedState.DEFAULT_KEY.error("[CaseScan] 握手失败: errorCode=0x%02X, msg=$msg", value.errorCode)
                        viewModel.showError(msg)
                    }
                }
            }

            // ---- Case 解绑结果 ----
            is UnbindingResult -> {
                if (value.success) {
                    // Setting isConnectAborted makes a following DisconnectEvent skip both
                    // auto-reconnect and the failure dialog; that branch then resets the flag.
                    viewModel.isConnectAborted = true
                    viewModel.clearSavedDevice()
                }
            }

            // ---- 命令确认：此处不处理 ----
            is CommandAck -> {}

            // ---- 系统参数 → 充电状态 ----
            is SystemParamReceived -> {
                // SystemParamReceived and BatChargeStateChanged write the same chargeState field,
                // so whichever arrives last wins.
                _state.update { it.copy(chargeState = value.param.batChargeState) }
            }

            // ---- 充电状态变化 ----
            is BatChargeStateChanged -> {
                _state.update { it.copy(chargeState = value.state) }
            }

            // ---- 电量变化 ----
            is BatteryLevelChanged -> {
                val percent = value.percent
                _state.update { it.copy(batteryPercent = percent) }
                SharedState.DEFAULT_KEY.debug("[CaseScan] 电量 Notify: $percent%")
            }

            // ---- 错误 ----
            is BondKeyMismatch -> {
                SharedState.DEFAULT_KEY.info("[CaseScan] Bond 密钥不对称已恢复（旧 bond 已清除），2s 后重连")
                // 标记 isCleared，避免 onDeviceDisconnected 触发自动重连
                viewModel.isCleared = true
                viewModel.retryCount = 0
                _state.update {
                    it.copy(
                        step = CaseScanViewModel.ScanStep.IDLE,
                        connectionState = CaseScanViewModel.CaseConnectionState.SEARCHING,
                        selectedDevice = null,
                        connectedDevice = null,
                        isConnecting = false,
                    )
                }
                viewModel.viewModelScope.launch {
                    delay(2000)
                    viewModel.startSilentScan()
                }
            }

            is PairingError -> {
                // 配对信息丢失，需引导用户去系统蓝牙设置重新配对
                SharedState.DEFAULT_KEY.info("[CaseScan] 配对信息丢失，需引导用户去系统蓝牙设置重新配对")
                // No rescan is scheduled here; isPairingLost is left set for the UI to act on.
                _state.update {
                    it.copy(
                        step = CaseScanViewModel.ScanStep.IDLE,
                        connectionState = CaseScanViewModel.CaseConnectionState.DISCONNECTED,
                        selectedDevice = null,
                        connectedDevice = null,
                        isConnecting = false,
                        isPairingLost = true,
                    )
                }
            }

            is ErrorEvent -> {
                val errMsg = value.message
                SharedState.DEFAULT_KEY.error("[CaseScan] BLE 错误: $errMsg")

                // ★ 如果已处于 CONNECTED 状态，忽略 error 事件
                if (_state.value.connectionState == CaseScanViewModel.CaseConnectionState.CONNECTED) {
                    // While CONNECTED an error leaves the state alone, and recovery is left to the
                    // DisconnectEvent branch.
                    SharedState.DEFAULT_KEY.info("[CaseScan] 已连接状态下收到 BLE 错误，忽略（等待 DeviceDisconnected）: $errMsg")
                } else {
                    // 连接失败 → 重置状态
                    cooldownByAddress.clear()
                    viewModel.pendingDevices.clear()
                    // 正在连接或静默扫描时继续搜索
                    val wasConnecting = _state.value.isConnecting
                    val isSilentScan = _state.value.isSilentScan
                    // willRetry must be read before the update below, because that update clears
                    // both isConnecting and isSilentScan.
                    val willRetry = wasConnecting || isSilentScan
                    _state.update {
                        it.copy(
                            step = CaseScanViewModel.ScanStep.IDLE,
                            connectionState = if (willRetry) CaseScanViewModel.CaseConnectionState.SEARCHING else CaseScanViewModel.CaseConnectionState.DISCONNECTED,
                            promptDevice = null,
                            selectedDevice = null,
                            isConnecting = false,
                            errorMessage = null,
                            isSilentScan = false,
                        )
                    }
                    // error 133 时 2 秒后重试，其他错误 3 秒
                    if (willRetry && _state.value.hasBoundDevice && !viewModel.isConnectAborted) {
                        // The delay is chosen by a substring match on the message: any message
                        // containing "133" waits 2000 ms, and all others wait 3000 ms.
                        val is133 = errMsg.contains("133")
                        val delayMs = if (is133) 2000L else 3000L
                        viewModel.viewModelScope.launch {
                            delay(delayMs)
                            // The bound and abort checks are repeated after the delay, so an
                            // unbind during the wait stops the rescan.
                            if (_state.value.hasBoundDevice && !viewModel.isConnectAborted) {
                                viewModel.startSilentScan()
                            }
                        }
                    }
                }
            }

            else -> {}
        }
    }
}
