/*
 * Routes Bluetooth events for the scan screen into ScribeConnectionViewModel, split by link: BLE
 * events track the case and the scan (isCaseConnected, isScanning, found devices), while other
 * events drive the Scribe connection. A Scribe connect cancels the fallback job, logs a breadcrumb
 * with a trace id, stops scanning and hands the device to handleConnectedDevice. A Scribe
 * disconnect or classic error resets the connection fields, and the error path also restarts
 * fallback discovery. discoveryPaused marks an expected disconnect and is consumed by the next
 * one.
 */
package app.scribe.ui

import ai.eltano.bluetooth.core.BluetoothCallback
import ai.eltano.bluetooth.core.BluetoothMode
import ai.eltano.bluetooth.core.ClassicBluetoothState
import ai.eltano.bluetooth.core.model.ChargeState
import android.bluetooth.BluetoothDevice
import app.trace.MonitorBreadcrumbEvent
import app.util.MmkvManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Scribe 扫描界面的蓝牙回调：更新扫描连接状态并记录打点
 */
class ScribeScanCallback(private val viewModel: ScribeConnectionViewModel) : BluetoothCallback {
    override fun onDeviceFound(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray?, mode: BluetoothMode) {
        // Only BLE results are forwarded, and handleFoundDevice runs in a main-dispatcher
        // coroutine, so it may run after this callback returns.
        if (mode != BluetoothMode.BLE) return
        CoroutineScope(Dispatchers.Main).launch {
            viewModel.handleFoundDevice(device, rssi, scanRecord)
        }
    }

    override fun onPairingInfoLost(mode: BluetoothMode) {
        ts.c_2.a.j("Pairing info lost, prompting user to forget device in Bluetooth settings")
        // mode is not checked, so either link sets the flag.
        viewModel.uiState.update { state ->
            state.copy(
                pairingLost = true
            )
        }
    }

    override fun onDeviceDisconnected(mode: BluetoothMode) {
        val result = viewModel.uiState
        // A BLE disconnect concerns only the case, so it clears isCaseConnected and skips the
        // Scribe cleanup below.
        if (mode == BluetoothMode.BLE) {
            result.update { state ->
                state.copy(isCaseConnected = false)
            }
            return
        }
        // A blank saved address becomes null, so only a real address reaches recordDisconnect and
        // the breadcrumb.
        val lastAddress = MmkvManager.getString("pen_last_device_address")
            .takeIf { address -> !address.isBlank() }
        if (lastAddress != null && !lastAddress.isBlank()) {
            viewModel.otaReminderCoordinator.recordDisconnect(lastAddress)
        }
        val monitorClient = viewModel.monitorClient
        val traceId = viewModel.flowTraceId
        // Only the last five characters are logged: "AA:BB:CC:DD:EE:FF" gives "EE:FF"; with no
        // saved address the value is "unknown".
        val stage = if (lastAddress != null) {
            val address = lastAddress
            address.takeLast(5)
        } else {
            "unknown"
        }
        // Read before discoveryPaused is reset below, so the breadcrumb shows whether this
        // disconnect was expected.
        val expected = viewModel.discoveryPaused
        val messageId = buildMap {
            put("source", "scribe")
            put("device_address_suffix", stage)
            put("expected", expected.toString())
            put("stage", "connection")
            traceId?.let { n ->
                put("flow_trace_id", n)
            }
        }
        monitorClient.addBreadcrumb(
            MonitorBreadcrumbEvent(
                category = "scribe.connection.disconnected",
                message = "Scribe 蓝牙已断开",
                data = messageId
            )
        )
        // Dropped after logging, so a later disconnect breadcrumb carries no flow_trace_id until
        // one is set again.
        viewModel.flowTraceId = null
        // Read before the copy. During a connect attempt the selection and error survive;
        // otherwise the error is cleared, and the selection is kept only if discoveryPaused.
        // Example: isConnecting false, discoveryPaused true keeps selectedDevice and clears error.
        val isConnect = result.value.isConnecting
        result.value = result.value.copy(
            selectedDevice = if (viewModel.discoveryPaused || isConnect) {
                result.value.selectedDevice
            } else {
                null
            },
            error = if (isConnect) {
                result.value.error
            } else {
                null
            },
            isConnecting = false,
            connectedDevice = null
        )
        // An expected disconnect consumes the flag once; an unexpected one empties
        // blockedAddresses instead.
        if (viewModel.discoveryPaused) {
            viewModel.discoveryPaused = false
            ts.c_2.a.b("预期断开（关机/重置），已阻止自动重连")
        } else {
            viewModel.blockedAddresses.clear()
        }
        viewModel.cancelFallbackJob()
    }

    override fun onDeviceConnected(device: BluetoothDevice, mode: BluetoothMode) {
        // A BLE connection is the case, not a Scribe, so only isCaseConnected changes.
        if (mode == BluetoothMode.BLE) {
            ts.c_2.a.b("[ScribeScan] Case 设备连接（BLE），跳过 Scribe 流程")
            viewModel.uiState.update { state ->
                state.copy(isCaseConnected = true)
            }
            return
        }
        ts.c_2.a.b("设备连接成功: ${device.name} (${device.address})")
        viewModel.cancelFallbackJob()
        val monitorClient = viewModel.monitorClient
        // The same trace id goes into this breadcrumb's flow_trace_id.
        val traceId = viewModel.getOrCreateTraceId(device, viewModel.connectionTrigger)
        val address = device.address.takeLast(5)
        val extra = mapOf(
            "flow_trace_id" to traceId,
            "source" to "scribe",
            "device_address_suffix" to address,
            "stage" to "connection"
        )
        monitorClient.addBreadcrumb(
            MonitorBreadcrumbEvent(
                category = "scribe.connection.connected",
                message = "Scribe 蓝牙已连接",
                data = extra
            )
        )
        viewModel.stopAllScanning()
        // The path and trigger are logged only when a trigger was set, then both are cleared so
        // they describe just this connection.
        val reason = viewModel.triggerSource
        if (reason != null) {
            ts.c_2.a.b(
                "Scribe 回连收口: path=%s trigger=%s address=%s",
                viewModel.discoveryMode ?: "unknown",
                reason,
                device.address
            )
        }
        viewModel.triggerSource = null
        viewModel.discoveryMode = null
        // handleConnectedDevice runs in the view model's scope without being awaited, so
        // syncScribeStateIfPossible below can run before it finishes.
        viewModel.scope.launch {
            viewModel.handleConnectedDevice(device)
        }
        viewModel.speechRecordingManager.syncScribeStateIfPossible(
            reason = "ScribeScanViewModel.onDeviceConnected"
        )
    }

    /** A device found by the classic (fallback) discovery, tagged with the link it speaks. */
    fun onDeviceDiscovered(device: BluetoothDevice, mode: ScanMode) {
        // Unlike onDeviceFound, no mode filter applies; the ScanMode is passed through to the view
        // model.
        CoroutineScope(Dispatchers.Main).launch {
            viewModel.handleDiscoveredDevice(device, mode)
        }
    }

    override fun onDeviceDataCleared() {}

    override fun onPairingSuccess(device: BluetoothDevice) {}

    override fun onScanStopped(mode: BluetoothMode) {
        // Only BLE scans toggle isScanning.
        if (mode != BluetoothMode.BLE) return
        val result = viewModel.uiState
        result.value = result.value.copy(isScanning = false)
    }

    override fun onScanStarted(mode: BluetoothMode) {
        if (mode != BluetoothMode.BLE) return
        val result = viewModel.uiState
        result.value = result.value.copy(isScanning = true)
    }

    override fun onError(message: String, mode: BluetoothMode) {
        // Only classic errors reset the Scribe connection.
        if (mode != BluetoothMode.CLASSIC) return
        // Records the error time and zeroes reconnectAttemptTime, then clears the connection
        // fields and both address lists before fallback discovery restarts with the
        // "classic_error" tag.
        viewModel.lastConnectCheckTime = System.currentTimeMillis()
        viewModel.reconnectAttemptTime = 0L
        val result = viewModel.uiState
        result.value = result.value.copy(
            selectedDevice = null,
            error = message,
            isConnecting = false,
            connectedDevice = null
        )
        viewModel.blockedAddresses.clear()
        viewModel.pendingDevices.clear()
        viewModel.startFallbackDiscovery("classic_error")
    }

    override fun onMtuChanged(mtu: Int, mode: BluetoothMode) {}

    override fun onBatteryStateChanged(chargeState: ChargeState, level: Int) {}

    override fun onStateChanged(state: ClassicBluetoothState, mode: BluetoothMode) {}
}
