/*
 * Renames a case device by first resolving its serial number, either from the current state or
 * from the stored last-device value. It then looks up the matching device id on the server and
 * updates the name there. Any failure up to and including that server update ends the run by
 * passing a message to onResult. Only after the server accepts the new name does it try the BLE
 * name command, whose failure is just logged, then set displayNameOverride and call onDone.
 */
package app.pelvoro

import ai.eltano.R
import ai.eltano.bluetooth.core.protocol.CaseProtocol
import ai.eltano.server.model.request.DeviceUpdateReq
import app.util.MmkvManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import state.SharedState

/**
 * Case 设备重命名：
 * 1) 服务端重命名（必须成功）
 * 2) 尝试下发 BLE 命令（失败不影响成功结论）
 * 3) UI 成功后才覆盖显示名称
 */
internal class RenamePelvoRoAction(
    private val viewModel: PelvoRoController,
    private val onResult: (String?) -> Unit,
    private val newName: String,
    private val onDone: () -> Unit,
) {
    suspend fun run() {
        val viewModel = viewModel
            try {
                // The serial number in state wins; the stored value is read only when deviceInfo
                // or its serialNumber is null, and a failed read becomes an empty string.
                val sn = viewModel.state.value.deviceInfo?.serialNumber
                    ?: runCatching { MmkvManager.getString("case_last_device_sn") }.getOrNull().orEmpty()
                if (sn.isEmpty()) {
                    onResult(formatString(viewModel, R.string.case_device_serial_number_not_found))
                    return
                }
                // A device matches when its serial_number equals sn and its type is 1, with a null
                // type counted as 1. Because fold is inline, the return in onFailure leaves run
                // itself.
                val deviceId = viewModel.deviceRepository.listDevices().fold(
                    onSuccess = { list ->
                        list.firstOrNull { it.serial_number == sn && (it.type ?: 1) == 1 }?.id?.toString()
                    },
                    onFailure = {
                        onResult(it.message ?: formatString(viewModel, R.string.case_device_rename_failed))
                        return
                    },
                )
                if (deviceId == null) {
                    onResult(formatString(viewModel, R.string.case_device_not_found))
                    return
                }
                viewModel.deviceRepository.updateDevice(
                    deviceId,
                    DeviceUpdateReq(newName),
                ).fold(
                    onSuccess = { },
                    onFailure = {
                        onResult(it.message ?: formatString(viewModel, R.string.case_device_rename_failed))
                        return
                    },
                )

                // A null session skips the command without error, so the rename still counts as
                // done.
                runCatching {
                    val s = viewModel.caseBluetooth.session ?: return@runCatching
                    s.sendCommand(CaseProtocol.CaseCmdId.CMD_DEVICE_NAME_SET, newName.toByteArray(Charsets.UTF_8))
                }.onFailure {
                    SharedState.DEFAULT_KEY.warn(it, "[PelvoRo] CMD_DEVICE_NAME_SET 发送失败，仅更新服务端")
                }

                viewModel.mutableState.update { it.copy(displayNameOverride = newName) }
                onDone()
            } catch (e: CancellationException) {
                // Rethrown before the generic catch so that a cancelled coroutine is neither
                // reported to monitoring nor shown as a rename failure.
                throw e
            } catch (e: Exception) {
                viewModel.monitorClient.captureException(e, "bluetooth.case_device", mapOf("action" to "rename"))
                onResult(e.message ?: formatString(viewModel, R.string.case_device_rename_failed))
            }
    }
}
