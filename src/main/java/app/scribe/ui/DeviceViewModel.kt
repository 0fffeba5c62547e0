/*
 * Holds the UI state for one Scribe pen and talks to it over Bluetooth and to the server device
 * list. At construction it reads the last bound device from MMKV and registers a listener, which
 * onCleared removes. Device-info replies write both the UI state and the serial-number flow, and
 * syncDeviceName later reads that serial. Unbinding runs in a fixed order: delete the server
 * record, send the Bluetooth unbind request, disconnect, stop the connection service, unpair, then
 * clear the six cached keys. The companion reads those same cached keys without needing an
 * instance.
 */
package app.scribe.ui

import ai.eltano.R
import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.bluetooth.core.BluetoothRequestManager
import ai.eltano.repository.DeviceRepository
import ai.eltano.bluetooth.core.model.DeviceInfoSend
import ai.eltano.bluetooth.core.model.SystemParam
import ai.eltano.service.UploadQueueManager
import ai.eltano.utils.SpeechRecordingManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.util.MmkvManager
import base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import state.SharedState

class DeviceViewModel(
    @JvmField internal val bluetoothManager: BluetoothManager,
    private val deviceRepository: DeviceRepository,
    private val speechRecordingManager: SpeechRecordingManager,
    uploadQueueManager: UploadQueueManager,
    internal val context: Context
) : BaseViewModel() {

    /**
     * One state object sits behind three names: uiState is writable and uiStateFlow is read-only,
     * and updates through either reach collectors of both.
     */
    private val _uiState = MutableStateFlow(CaseUiState())
    @JvmField internal val uiState: MutableStateFlow<CaseUiState> = _uiState
    val uiStateFlow: StateFlow<CaseUiState> = _uiState.asStateFlow()

    /**
     * An empty string means the serial is unknown, and syncDeviceName falls back to the cache in
     * that case.
     */
    private val _serialNumberFlow = MutableStateFlow("")
    val serialNumberFlow: StateFlow<String> = _serialNumberFlow.asStateFlow()
    /** The writable serial number (DeviceCacheAction fills it from the cache; Java reads the field). */
    @JvmField internal val serialNumber: MutableStateFlow<String> = _serialNumberFlow

    /**
     * The request manager is fetched on first use and then reused; setFactoryModeEnabled and
     * setUsbAccessEnabled call getRequestManager() anew each time instead.
     */
    private val requestManagerLazy: Lazy<BluetoothRequestManager> = lazy { bluetoothManager.getRequestManager() }

    /**
     * The same instance must be kept so that onCleared unregisters exactly the object registered
     * in init.
     */
    private val bluetoothListener = CaseCallback(this)

    init {
        // A failed registration is swallowed, so construction continues without the listener.
        try { speechRecordingManager.registerBluetoothListener(bluetoothListener) } catch (_: Throwable) {}

        // A store failure becomes -1L, the same value as a missing key.
        val lastId = try { MmkvManager.defaultStore.decodeLong("pen_last_device_id", -1L) } catch (_: Throwable) { null } ?: -1L
        val lastAddress = try { MmkvManager.getString("pen_last_device_address") } catch (_: Throwable) { null }
        // The pen counts as bound only with both a non-blank address and an id other than -1; a
        // saved address with id -1 gives false.
        val hasBound = (!lastAddress.isNullOrBlank() && lastId != -1L)
        _uiState.update { it.copy(hasBoundDevice = hasBound) }

        val lastSn = try { MmkvManager.getString("pen_last_device_sn") } catch (_: Throwable) { null }
        // An empty cached serial leaves the flow at its initial value.
        if (!lastSn.isNullOrEmpty()) _serialNumberFlow.value = lastSn
    }

    override fun onCleared() {
        speechRecordingManager.unregisterBluetoothListener(bluetoothListener)
    }

    /** Reads the Scribe's device info; its serial number is kept in [serialNumberFlow]. */
    fun queryDeviceInfo() {
        try {
            // The first call here creates the lazy manager, and a throw from getRequestManager()
            // is caught below.
            requestManagerLazy.value.queryDeviceInfo(
                { data ->
                    if (data is DeviceInfoSend) {
                        // Replies that are not DeviceInfoSend change neither the state nor the
                        // serial.
                        _uiState.update { it.copy(deviceInfo = data) }
                        _serialNumberFlow.value = data.serialNumber
                    }
                },
                { code, message -> SharedState.DEFAULT_KEY.error("查询设备信息失败: code=$code, msg=$message") }
            )
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.error(e, "查询设备信息异常")
        }
    }

    /** The user's devices from the server (GET device) for the my_devices sheet; a failed list keeps the last one. */
    fun loadServerDevices() {
        // The flag is set on the caller's thread before the coroutine starts, so the UI sees
        // loading at once.
        _uiState.update { it.copy(isLoadingDevices = true) }
        viewModelScope.launch(Dispatchers.IO) {
            val result = deviceRepository.listDevices()
            result.exceptionOrNull()?.let { SharedState.DEFAULT_KEY.warn("获取设备列表失败: ${it.message}") }
            // On failure the previous list stays and loading still ends; if [A, B] was shown and
            // the call fails, [A, B] remains.
            _uiState.update { it.copy(serverDevices = result.getOrNull() ?: it.serverDevices, isLoadingDevices = false) }
        }
    }

    /**
     * A new Scribe name is saved on the server too (the first commit's rename success, ViewActionTask 8,
     * launches DeviceSyncTask kind 16 on IO when the serial number is known): the user's Scribe (type 0)
     * with this serial number gets PATCH device/{id} {name}; a failure is only logged.
     */
    fun syncDeviceName(deviceName: String) {
        // Unknown while this model's device info query went unanswered (another query at connect took its reply):
        // the bound Scribe's saved serial stands in, as on the device page.
        val sn = serialNumber.value.ifEmpty { readLastDevice().serialNumber }
        // With no serial from either the flow or the cache, no request is made.
        if (sn.isEmpty()) return
        viewModelScope.launch(Dispatchers.IO) {
            // mapCatching turns both the error() for no match and the getOrThrow() of a failed
            // PATCH into a failed Result, so both reach the warning below. A null type counts as
            // type 0 here.
            val result = deviceRepository.listDevices().mapCatching { list ->
                val id = list.firstOrNull { it.serial_number == sn && (it.type ?: 0) == 0 }?.id ?: error("no server device for $sn")
                deviceRepository.updateDevice(id.toString(), ai.eltano.server.model.request.DeviceUpdateReq(deviceName)).getOrThrow()
            }
            result.exceptionOrNull()?.let { SharedState.DEFAULT_KEY.warn("设备名称同步失败: ${it.message}") }
        }
    }

    /**
     * Recording takes priority over transferring. Both recording flags must be true, a throwing
     * transfer check counts as not transferring, and null means idle.
     */
    fun getBusyState(): String? {
        if (speechRecordingManager.isRecording.value && speechRecordingManager.isScribeRecording()) return "recording"
        val transferring = try { bluetoothManager.isFileTransferInProgress() } catch (_: Throwable) { false }
        if (transferring) return "transferring"
        return null
    }

    fun queryBatteryLevel() {
        try {
            // 收到系统参数时同步电量与充电状态 (the first commit's SystemParamCollector kind 1)
            requestManagerLazy.value.getSystemParam(
                SystemParamCollector(this, 1),
                { code, message -> SharedState.DEFAULT_KEY.error("查询电量失败: code=$code, msg=$message") }
            )
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.error(e, "查询电量异常")
        }
    }

    fun setFactoryModeEnabled(enabled: Boolean) {
        try {
            // Any throw, including one from getRequestManager(), is dropped without a log or UI
            // feedback.
            bluetoothManager.getRequestManager().setFactoryMode(enabled, { SharedState.DEFAULT_KEY.debug("工厂模式已设置: $enabled") }, { code, message -> SharedState.DEFAULT_KEY.warn("设置工厂模式失败: code=$code, msg=$message") })
        } catch (_: Throwable) {}
    }

    fun setUsbAccessEnabled(enabled: Boolean) {
        try {
            bluetoothManager.getRequestManager().setUsbAccess(enabled, { SharedState.DEFAULT_KEY.debug("USB 访问已设置: $enabled") }, { code, message -> SharedState.DEFAULT_KEY.warn("设置 USB 访问失败: code=$code, msg=$message") })
        } catch (_: Throwable) {}
    }

    fun unbindDevice(onUnbound: () -> Unit, onNeedRebind: () -> Unit) {
        SharedState.DEFAULT_KEY.debug("开始解绑设备流程")
        // This callback runs synchronously before any server or Bluetooth work, even if the server
        // delete later fails.
        onNeedRebind()

        // This address is set only for a live classic connection, and later it alone decides
        // whether an unbind request is sent to the pen.
        val connectedAddress = try { bluetoothManager.getClassicCurrentDevice()?.address } catch (_: Throwable) { null }
        // For matching the server record, the saved address stands in when nothing is connected,
        // and a blank value counts as none.
        val currentAddress = connectedAddress ?: run {
            val fromMmkv = try { MmkvManager.getString("pen_last_device_address") } catch (_: Throwable) { null }
            if (!fromMmkv.isNullOrBlank()) fromMmkv else null
        }
        // The device to unpair is the connected one, or else one built from the fallback address;
        // it is null when there is no adapter or getRemoteDevice rejects the address.
        val currentBondDevice: BluetoothDevice? = try { bluetoothManager.getClassicCurrentDevice() } catch (_: Throwable) { null }
            ?: currentAddress?.let {
                try {
                    BluetoothAdapter.getDefaultAdapter()?.getRemoteDevice(it)
                } catch (_: Throwable) { null }
            }

        // Only the failed-delete branch below resets this flag.
        _uiState.update { it.copy(isUnbinding = true) }

        viewModelScope.launch(Dispatchers.IO) {
            val lastId = try { MmkvManager.defaultStore.decodeLong("pen_last_device_id", -1L) } catch (_: Throwable) { null } ?: -1L
            // The server record is removed first; a failed list or delete aborts the Bluetooth unbind
            val deleteSucceeded = if (currentAddress != null) {
                val listResult = deviceRepository.listDevices()
                if (listResult.isFailure) {
                    false
                } else {
                    val matched = listResult.getOrNull()?.firstOrNull { it.mac_address == currentAddress }
                    if (matched != null) deviceRepository.deleteDevice(matched.id.toString()).isSuccess
                    else if (lastId != -1L) deviceRepository.deleteDevice(lastId.toString()).isSuccess
                    else true
                }
            } else if (lastId != -1L) {
                deviceRepository.deleteDevice(lastId.toString()).isSuccess
            } else {
                true
            }
            // The Bluetooth connection and the cache stay untouched, so the user can retry. The
            // Toast is shown on Main.
            if (!deleteSucceeded) {
                SharedState.DEFAULT_KEY.warn("Scribe 解绑：服务器删除失败，终止蓝牙解绑")
                _uiState.update { it.copy(isUnbinding = false) }
                withContext(Dispatchers.Main) { Toast.makeText(context, context.getString(R.string.network_error_retry), Toast.LENGTH_LONG).show() }
                return@launch
            }
            // The unbind command goes only to a pen that was connected when the flow started.
            if (connectedAddress != null) {
                requestManagerLazy.value.unbindingRequest(
                    { SharedState.DEFAULT_KEY.debug("解绑请求已确认") },
                    { code, message -> UnbindResultLambda(this@DeviceViewModel, 1).invoke(code, message) }
                )
                // The confirmation callback is not awaited; the 200 ms pause only gives the
                // request time before the disconnect.
                delay(200)
            }
            SharedState.DEFAULT_KEY.debug("开始清理解绑设备数据")
            // Cleanup runs whatever the pen answered to the unbind request.
            try { bluetoothManager.userDisconnectClassic() } catch (_: Throwable) {}
            // A new BluetoothConnectionManager is built for this call; it is not inside a try, so
            // a throw here ends the coroutine before unpairing and clearing the keys.
            ai.eltano.bluetooth.core.BluetoothConnectionManager(context).stopConnectionService()
            currentBondDevice?.let { try { bluetoothManager.unpairDevice(it) } catch (_: Throwable) {} }
            // Type-0 entries are removed locally without reloading, and entries with a null or
            // other type stay.
            _uiState.update { state -> state.copy(serverDevices = state.serverDevices.filter { it.type == null || it.type != 0 }) }
            try {
                // After these removals readLastDevice returns -1 and empty strings, and
                // isFirmwareUpToDate returns false.
                MmkvManager.removeKey("pen_last_device_id")
                MmkvManager.removeKey("pen_last_device_address")
                MmkvManager.removeKey("pen_last_device_name")
                MmkvManager.removeKey("pen_last_device_sn")
                MmkvManager.removeKey("pen_last_device_firmware")
                MmkvManager.removeKey("pen_last_device_model")
            } catch (_: Throwable) {}
            // onUnbound is posted as a new Main coroutine in viewModelScope, so it does not run if
            // the scope is cancelled first.
            viewModelScope.launch(Dispatchers.Main) { onUnbound() }
            SharedState.DEFAULT_KEY.debug("解绑流程完成")
        }
    }

    /**
     * 静态伴生工具：
     * - [readLastDevice]：读取最近一次绑定设备信息
     * - [isFirmwareUpToDate]：判断设备是否已是最新固件（>= 3.14.8.21）
     */
    companion object {

        /**
         * 读取最近一次连接的绑定设备信息。
         */
        fun readLastDevice(): BoundDeviceInfo {
            // Each key is read on its own, so a missing or failing key becomes -1 or "" without
            // affecting the others; the model key is not read.
            val id = try { MmkvManager.defaultStore.decodeLong("pen_last_device_id", -1L) } catch (_: Throwable) { null } ?: -1L
            val address = try { MmkvManager.getString("pen_last_device_address") } catch (_: Throwable) { null } ?: ""
            val name = try { MmkvManager.getString("pen_last_device_name") } catch (_: Throwable) { null } ?: ""
            val sn = try { MmkvManager.getString("pen_last_device_sn") } catch (_: Throwable) { null } ?: ""
            val firmware = try { MmkvManager.getString("pen_last_device_firmware") } catch (_: Throwable) { null } ?: ""
            return BoundDeviceInfo(id, address, name, sn, firmware)
        }

        /**
         * 判断当前设备固件是否已是最新版（>= 3.14.8.21）。
         */
        fun isFirmwareUpToDate(): Boolean {
            val device = try { MmkvManager.getString("pen_last_device_firmware") } catch (_: Throwable) { null } ?: ""
            // Non-numeric segments are dropped, not zeroed, which shifts positions: "3.14.beta.21"
            // becomes [3, 14, 21], and 21 > 8 at the third slot gives true.
            val micro = device.split(".").mapNotNull { it.toIntOrNull() }
            val target = "3.14.8.21".split(".").mapNotNull { it.toIntOrNull() }
            // The shorter list is padded with zeros: "3.14.8" gives [3, 14, 8, 0], and 0 < 21
            // gives false, while "3.14.8.21.1" gives true.
            val max = maxOf(micro.size, target.size)
            for (i in 0 until max) {
                val a = micro.getOrElse(i) { 0 }
                val b = target.getOrElse(i) { 0 }
                if (a != b) return a > b
            }
            // Equal versions count as up to date. An empty firmware string gives [], so 0 < 3
            // returns false.
            return true
        }
    }
}
