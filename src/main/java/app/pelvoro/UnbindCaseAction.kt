/*
 * Unbinds the case device, always trying the server-side delete before any Bluetooth step. A
 * failed delete is the only early stop: it calls onUnbound, clears isUnbinding and shows a
 * network-error toast. If the case is not connected, the server step alone counts as success. If
 * it is connected, unbindWithRetry runs with up to three attempts, and its failure is only
 * reported as a business error. Both success paths set unbindSuccess, clear the stored last device
 * and disconnect. isUnbinding is reset on every exit, including cancellation and exceptions.
 */
package app.pelvoro

import ai.eltano.R
import ai.eltano.ui.component.ComposeUtils
import android.widget.Toast
import app.trace.BusinessError
import app.util.MmkvManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import state.SharedState

/**
 * 解绑 Case 设备的完整流程：
 * 1) 服务端删除设备（带重试），失败则终止
 * 2) 已连接时通过 BLE 解绑（最多 3 次），失败仅上报
 * 3) 更新状态、清除上次设备记录并断开蓝牙
 */
internal class UnbindCaseAction(
    private val viewModel: PelvoRoController,
    private val onUnbound: () -> Unit,
    private val connectionMode: String,
) {
    suspend fun run() {
        val viewModel = viewModel
            val monitorClient = viewModel.monitorClient
            val caseBluetooth = viewModel.caseBluetooth
            val mutableState = viewModel.mutableState
            try {
                // An empty or unreadable stored id skips the server delete entirely, and the flow
                // goes straight on to the Bluetooth steps.
                val deviceId = runCatching { MmkvManager.getString("case_last_device_id") }.getOrNull().orEmpty()
                if (deviceId.isNotEmpty()) {
                    val deleteResult = viewModel.deleteWithRetry(deviceId)
                    if (deleteResult.isFailure) {
                        SharedState.DEFAULT_KEY.error("Case 解绑：服务器删除失败，终止蓝牙解绑")
                        // On this path onUnbound is invoked while unbindSuccess is left unchanged.
                        onUnbound()
                        mutableState.update {
                            it.copy(isUnbinding = false)
                        }
                        Toast.makeText(viewModel.context, formatString(viewModel, R.string.network_error_retry), Toast.LENGTH_LONG).show()
                        return
                    }
                }
                // With no connection no BLE command can be sent, so the unbind is marked
                // successful without it.
                if (!caseBluetooth.isConnected()) {
                    mutableState.update {
                        it.copy(isUnbinding = false, unbindSuccess = true)
                    }
                    viewModel.clearLastDevice()
                    caseBluetooth.disconnect()
                    return
                }

                // A false result does not abort the unbind; the code below still marks it
                // successful and disconnects.
                val bleOk = viewModel.unbindWithRetry(maxAttempts = 3, timeoutMs = 10_000L)
                if (!bleOk) {
                    SharedState.DEFAULT_KEY.warn("[PelvoRo] Case 解绑 BLE 3 次均失败，降级远程解绑")
                    // The attempts value in this report is a literal that matches maxAttempts
                    // above, so the two must change together.
                    monitorClient.captureBusinessError(
                        BusinessError(
                            "bluetooth.case_device",
                            "unbind_retry_exhausted",
                            mapOf(
                                "attempts" to "3",
                                "connection_mode" to connectionMode,
                                "stage" to "unbind",
                                "failure_reason" to "ble_retry_exhausted",
                            ),
                            listOf("bluetooth.case_device", "unbind_retry_exhausted", connectionMode),
                        ),
                    )
                }

                mutableState.update {
                    it.copy(isUnbinding = false, unbindSuccess = true)
                }
                viewModel.clearLastDevice()
                caseBluetooth.disconnect()
            } catch (e: CancellationException) {
                // Only the in-progress flag is reset before rethrowing, so a cancelled unbind
                // shows neither success nor an error message.
                mutableState.update {
                    it.copy(isUnbinding = false)
                }
                throw e
            } catch (e: Exception) {
                SharedState.DEFAULT_KEY.error(e, "[PelvoRo] 解绑异常")
                app.monitoring.reportException(
                    "action", "unbind",
                    monitorClient = monitorClient,
                    exception = e,
                    category = "bluetooth.case_device",
                )
                // errorMessage joins a fixed prefix with the exception message; unbindSuccess
                // stays false, and no disconnect happens on this path.
                mutableState.update {
                    it.copy(isUnbinding = false, errorMessage = ComposeUtils.concatTwo("解绑失败: ", e.message))
                }
            }
    }
}
