/*
 * Drives a firmware upgrade of one image file through BluetoothManager in a fixed order of stages.
 * It reads device info, checks the protocol type, validates the image, transfers it, verifies the
 * transfer, and then activates it. Each stage publishes its phase through updateOtaState first.
 * The first stage that returns false sets the ERROR phase with a stage-specific message and stops.
 * Only a full run reaches COMPLETED and calls onOtaCompleted.
 */
package ai.eltano.bluetooth.core

import timber.log.Timber
import java.io.File
import kotlin.coroutines.cancellation.CancellationException

internal class OtaUpgradeRoutine(
    private val manager: BluetoothManager,
    private val imageFile: File
) {
    suspend operator fun invoke() {
        try {
            manager.updateOtaState(BluetoothManager.OtaPhase.GETTING_DEVICE_INFO, "开始OTA升级...")
            // A failing stage only updates the state; onOtaError is reached only through the
            // exception path below.
            if (!manager.getDeviceInfo()) {
                manager.updateOtaState(BluetoothManager.OtaPhase.ERROR, "获取设备信息失败")
                return
            }
            if (!manager.checkProtocolType()) {
                manager.updateOtaState(BluetoothManager.OtaPhase.ERROR, "协议类型检查失败")
                return
            }
            manager.updateOtaState(BluetoothManager.OtaPhase.VALIDATING_IMAGE, "验证镜像文件...")
            if (!manager.validateImageFile(imageFile)) {
                manager.updateOtaState(BluetoothManager.OtaPhase.ERROR, "镜像文件验证失败")
                return
            }
            manager.updateOtaState(BluetoothManager.OtaPhase.TRANSFERRING_DATA, "开始传输数据...")
            if (!manager.transferImageData(imageFile)) {
                manager.updateOtaState(BluetoothManager.OtaPhase.ERROR, "数据传输失败")
                return
            }
            manager.updateOtaState(BluetoothManager.OtaPhase.VERIFYING_TRANSFER, "验证传输...")
            if (!manager.verifyTransfer()) {
                manager.updateOtaState(BluetoothManager.OtaPhase.ERROR, "传输验证失败")
                return
            }
            manager.updateOtaState(BluetoothManager.OtaPhase.ACTIVATING_FIRMWARE, "激活新固件...")
            if (!manager.activateFirmware()) {
                manager.updateOtaState(BluetoothManager.OtaPhase.ERROR, "固件激活失败")
                return
            }
            manager.updateOtaState(BluetoothManager.OtaPhase.COMPLETED, "OTA升级完成")
            manager.otaCallback?.onOtaCompleted()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.e(e, "OTA升级过程中发生异常")
            manager.updateOtaState(BluetoothManager.OtaPhase.ERROR, "OTA升级失败: ${e.message}")
            manager.otaCallback?.onOtaError("OTA升级失败: ${e.message}")
        }
    }
}
