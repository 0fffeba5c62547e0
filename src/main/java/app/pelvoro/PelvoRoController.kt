/*
 * Holds the case screen's UI state as a StateFlow, fed by three coroutines started at
 * construction: the scanning flag, the connection flag and the case event stream through
 * CaseEventCollector. mutableState is the same flow, so outside code writes the state this class
 * exposes. Unbinding sends a command, then waits on the deferred published in pendingAck; code
 * that completes it with true or false ends that attempt. Server deletion and unbinding both retry
 * with timeouts, and clearLastDevice wipes the stored last-case record and its OTA reminder keys.
 */
package app.pelvoro

import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.bluetooth.core.protocol.CaseProtocol
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.DeviceRepository
import ai.eltano.utils.LanguageManager
import ai.eltano.utils.OtaSkipStore
import android.content.Context
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import app.bluetooth.CaseBtManager
import app.util.MmkvManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import state.SharedState

class PelvoRoController(
    val caseBluetooth: CaseBtManager,
    private val bluetoothManager: BluetoothManager,
    val deviceRepository: DeviceRepository,
    val firmwareReminderManager: OtaSkipStore,
    val monitorClient: MonitorClient,
    val context: Context
) : BaseViewModel() {

    /**
     * Every field starts null or false until the collectors below fill in the scanning and
     * connection flags.
     */
    private val _state = MutableStateFlow(CaseUiState(null, null, null, null, null, false, null, false, false, null))
    val state: StateFlow<CaseUiState> = _state.asStateFlow()
    /** The writable state, for the actions and collectors that update it from outside (Java reads the field). */
    @JvmField val mutableState: MutableStateFlow<CaseUiState> = _state

    public override fun onCleared() {
    }

    init {
        // 监听扫描状态
        viewModelScope.launch {
            caseBluetooth.isScanning.collect { scanning ->
                _state.update { it.copy(isScanning = scanning) }
            }
        }

        viewModelScope.launch {
            // A null connection state is stored as disconnected.
            caseBluetooth.connectionState.collect { isConnected ->
                _state.update { it.copy(isConnected = isConnected ?: false) }
            }
        }

        // The case's events: info, battery, charge / USB / Find My state, unbind results, errors.
        viewModelScope.launch {
            caseBluetooth.events.collect(CaseEventCollector(this@PelvoRoController))
        }
    }
    // ── 指令 ACK 等待 ────────────────────────────────────────────────────────
    /** pendingAck：当前等待 ACK 的指令（null 表示无等待） */
    @JvmField internal var pendingAck: CompletableDeferred<Boolean>? = null

    /**
     * 发送解绑指令并等待 ACK，超时或失败时重试，最多 maxAttempts 次
     */
    suspend fun unbindWithRetry(maxAttempts: Int, timeoutMs: Long): Boolean {
        // Each attempt gets a fresh deferred. With maxAttempts 3 and timeoutMs 5000, all timeouts
        // cost 3 × 5000 + 2 × 1000 = 17 s before returning false; a maxAttempts of zero or less
        // returns false without sending.
        repeat(maxAttempts) { attempt ->
            val deferred = CompletableDeferred<Boolean>()
            pendingAck = deferred
            try {
                // With no session the command is not sent, but the attempt still waits the full
                // timeout.
                caseBluetooth.session?.sendCommand(CaseProtocol.CaseCmdId.CMD_UNBINDING_REQ, ByteArray(0))
                // Null means the timeout expired, and true or false is the value the deferred was
                // completed with.
                val result = withTimeoutOrNull(timeoutMs) { deferred.await() }
                when (result) {
                    true -> return true
                    false -> {
                        SharedState.DEFAULT_KEY.warn("[PelvoRo] 解绑尝试 ${attempt + 1} 收到 FAILED，继续重试")
                    }
                    null -> {
                        SharedState.DEFAULT_KEY.warn("[PelvoRo] 解绑尝试 ${attempt + 1} 超时 ${timeoutMs}ms，继续重试")
                    }
                }
                // The one-second pause sits between attempts only, never after the last.
                if (attempt < maxAttempts - 1) delay(1000L)
            } finally {
                // Cleared only if still this attempt's deferred, so a newer one is not wiped; this
                // also runs on the early return and on cancellation.
                if (pendingAck === deferred) pendingAck = null
            }
        }
        return false
    }

    @JvmName("deleteWithRetry")
    suspend fun deleteWithRetry(deviceId: String): Result<Unit> {
        // Two attempts, each capped at 15 s, with a timeout turned into a failure. The worst case
        // is 15 + 2 + 15 = 32 s, and the last attempt's own error is replaced by a generic
        // failure.
        repeat(2) { attempt ->
            val result = withTimeoutOrNull(15_000) {
                deviceRepository.deleteDevice(deviceId)
            } ?: Result.failure(RuntimeException("delete timeout"))
            if (result.isSuccess) return result
            if (attempt < 1) delay(2000L)
        }
        return Result.failure(RuntimeException("delete failed after retry"))
    }

    /**
     * 清除该 Case 的上次连接记录
     */
    fun clearLastDevice() {
        // The address is read before it is cleared so the OTA keys can still be removed; a failed
        // read gives an empty string.
        val address = runCatching { MmkvManager.getString("case_last_device_address") }.getOrNull().orEmpty()
        // All four writes share one runCatching, so if one throws, the rest are skipped and
        // nothing is reported.
        runCatching {
            MmkvManager.putString("case_last_device_id", "")
            MmkvManager.putString("case_last_device_address", "")
            MmkvManager.putString("case_last_device_sn", "")
            MmkvManager.putString("case_last_device_firmware", "")
        }
        // 清除该 Case 的 OTA 提醒间隔记录
        if (!address.isNullOrBlank()) {
            // Both keys are the prefix plus the address, and they are skipped when no address was
            // stored.
            firmwareReminderManager.mmkv.remove("ota_later_" + address)
            firmwareReminderManager.mmkv.remove("ota_skip_" + address)
        }
    }

    // ── 字符串格式化（对应 LanguageManager.getString2）────────────────────────

    private fun formatString(id: Int, vararg args: Any): String =
        LanguageManager.getString2(context, id, *args)
}
