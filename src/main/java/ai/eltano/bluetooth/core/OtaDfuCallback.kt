/*
 * Receives DFU SDK callbacks for one OTA session and maps them onto the manager's OTA state flow.
 * Every callback first checks that its session id still matches manager.currentSessionId, so
 * callbacks from a superseded session are dropped. onStateChanged drives the sequence. When it
 * reports 258, it asks the adapter to connect the device with three reconnect attempts. When 527
 * arrives, it resets the state and calls manager.startOta with the stored image path. Progress is
 * written only while the state says an upgrade is running.
 */
package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.RtkOtaState
import android.bluetooth.BluetoothDevice
import com.realsil.sdk.dfu.model.DfuProgressInfo
import com.realsil.sdk.dfu.utils.ConnectParams
import com.realsil.sdk.dfu.utils.DfuAdapter

/**
 * OTA 升级DFU（Device Firmware Update）回调
 */
internal class OtaDfuCallback(
    private val manager: RtkOtaManager,
    private val sessionId: Int,
    private val device: BluetoothDevice,
    private val imagePath: String
) : DfuAdapter.DfuHelperCallback() {

    /**
     * True only while the manager's current session id equals the id this callback was built with.
     */
    private fun isCurrentSession(): Boolean = manager.currentSessionId == sessionId
    override fun onError(type: Int, code: Int) {
        if (!isCurrentSession()) return
        ts.c_2.a.c("DFU onError: type=0x${type.toString(16)}, code=$code")
        // copy keeps progress and the other fields, but stops the run and puts type and code into
        // the error text.
        manager._otaState.value =
            manager._otaState.value.copy(isRunning = false, error = "升级失败, type=" + type + ", code=" + code)
    }

    override fun onProcessStateChanged(state: Int) {
        if (!isCurrentSession()) return
        ts.c_2.a.b("DFU onProcessStateChanged: state=0x${state.toString(16)} $state")
        when (state) {
            // The same value means different things in the two callbacks: here 258 marks
            // completion, while in onStateChanged it starts the device connection.
            258 -> {
                manager._otaState.value =
                    manager._otaState.value.copy(isRunning = false, message = "IMAGE ACTIVE SUCCESS", isCompleted = true)
            }

            // 514 and 521 both mark the run active and clear isCompleted with the same message.
            514 -> {
                manager._otaState.value =
                    manager._otaState.value.copy(isRunning = true, message = "正在升级...", isCompleted = false)
            }

            521 -> {
                manager._otaState.value =
                    manager._otaState.value.copy(isRunning = true, message = "正在升级...", isCompleted = false)
            }
        }
    }

    override fun onProgressChanged(info: DfuProgressInfo) {
        if (!isCurrentSession()) return
        ts.c_2.a.i("DFU Progress: ${info.progress}%  ${manager._otaState.value.isRunning}")
        // Progress that arrives after an error or completion has set isRunning to false is
        // ignored, so the last shown value stays.
        if (manager._otaState.value.isRunning) {
            manager._otaState.value = manager._otaState.value.copy(progress = info.progress)
        }
    }

    override fun onStateChanged(state: Int) {
        if (!isCurrentSession()) {
            ts.c_2.a.j("DFU onStateChanged: 旧会话回调(session=$sessionId, current=${manager.currentSessionId})，已丢弃")
            return
        }
        ts.c_2.a.b("DFU Adapter onStateChanged: state=0x${state.toString(16)} $state")
        // The raw state is published before branching, including values no branch handles.
        manager.state.value = state
        when (state) {
            258 -> {
                ts.c_2.a.b("DFU Adapter 初始化完成，开始 BLE 扫描连接设备 ${device.address}")
                val connectParams = ConnectParams.Builder()
                    .address(device.address)
                    .reconnectTimes(3)
                    .build()
                manager.dfuAdapter.connectDevice(connectParams)
            }

            4097 -> {
                // 4097 only logs; the OTA state is left as it was.
                ts.c_2.a.j("DFU 设备断连（可能为 25%% 阶段性断连），等待 SDK 内部重连")
            }

            4098 -> {
                manager._otaState.value =
                    manager._otaState.value.copy(isRunning = false, error = "设备连接失败")
            }

            527 -> {
                // Replaces the whole state instead of copying it, so earlier progress, errors and
                // completion flags are cleared before startOta runs.
                manager._otaState.value = RtkOtaState(isRunning = true, message = "DFU就绪")
                manager.startOta(device, imagePath)
            }
        }
    }
}
