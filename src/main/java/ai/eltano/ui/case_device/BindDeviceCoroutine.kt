/*
 * Completes binding for a case that has sent its device info. It acknowledges the binding over
 * Bluetooth, then either reuses an existing server device ID or registers the device through
 * deviceRepository. Both paths save the ID, MAC, serial number and firmware to MMKV, request
 * system parameters, mark the UI state BOUND, and navigate unless this is an auto-connect or OTA
 * reconnect. Failures are logged, reported to monitorClient and shown through showError.
 */
package ai.eltano.ui.case_device

import ai.eltano.R
import ai.eltano.bluetooth.core.model.PelvoRoInfoSend
import ai.eltano.bluetooth.core.protocol.CaseProtocol
import ai.eltano.server.model.request.DeviceCreateReq
import ai.eltano.ui.case_device.CaseScanViewModel.ScanStep
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import state.SharedState
import app.util.MmkvManager as MmkvStorage

internal suspend fun CaseScanViewModel.bindDeviceCoroutine(deviceInfo: PelvoRoInfoSend) {
	try {
		// 发送绑定确认 ACK
		caseBluetoothManager.caseSession?.sendCommand(
			CaseProtocol.CaseCmdId.CMD_BINDING_ACK, byteArrayOf(1)
		)

		// A non-null existingServerDeviceId means the server already knows this device, so
		// createDevice is skipped.
		val existingId = _uiState.value.existingServerDeviceId
		if (existingId != null) {
			// 若服务端已存在该设备则跳过重复注册
			SharedState.debug("[CaseScan] 设备已绑定，复用 serverDeviceId=$existingId")
			// These MMKV keys and values match the success path below, so both branches must be
			// changed together.
			MmkvStorage.putString("case_last_device_id", existingId.toString())
			MmkvStorage.putString("case_last_device_address", deviceInfo.btMac)
			MmkvStorage.putString("case_last_device_sn", deviceInfo.serialNumber)
			MmkvStorage.putString("case_last_device_firmware", deviceInfo.firmwareVersion)
			caseBluetoothManager.caseSession?.sendCommand(CaseProtocol.CaseCmdId.CMD_SYSTEM_PARAM_GET, ByteArray(0))
			_uiState.update { it.copy(hasBoundDevice = true, step = ScanStep.BOUND) }
			// 自动重连或 OTA 后重连时不导航
			if (!isAutoConnect && !isOtaReconnecting) {
				// The Exception is only built to log a stack trace and is never thrown.
				SharedState.trace("[Case-Debug] NAV=true isAutoConnect=${isAutoConnect} isOtaReconnecting=${isOtaReconnecting}", Exception("stacktrace"))
				_navigationEvent.value = true
			}
			// 重置标志
			isAutoConnect = false
			isOtaReconnecting = false
			return
		}

		// 在服务端注册设备
		val deviceName = _uiState.value.connectedDevice?.name
			?.takeIf { !it.isBlank() }
			?: deviceInfo.productModel

		val result = deviceRepository.createDevice(
			DeviceCreateReq(
				serial_number = deviceInfo.serialNumber,
				name = deviceName,
				version = deviceInfo.firmwareVersion,
				mac_address = deviceInfo.btMac,
				type = 1
			)
		)
		result.onSuccess { idRes ->
			MmkvStorage.putString("case_last_device_id", idRes.id.toString())
			MmkvStorage.putString("case_last_device_address", deviceInfo.btMac)
			MmkvStorage.putString("case_last_device_sn", deviceInfo.serialNumber)
			MmkvStorage.putString("case_last_device_firmware", deviceInfo.firmwareVersion)
			caseBluetoothManager.caseSession?.sendCommand(CaseProtocol.CaseCmdId.CMD_SYSTEM_PARAM_GET, ByteArray(0))
			_uiState.update { it.copy(hasBoundDevice = true, step = ScanStep.BOUND) }
			// 自动重连或 OTA 后重连时不导航
			if (!isAutoConnect && !isOtaReconnecting) {
				SharedState.trace("[Case-Debug] NAV=true isAutoConnect=${isAutoConnect} isOtaReconnecting=${isOtaReconnecting}", Exception("stacktrace"))
				_navigationEvent.value = true
			}
			// 重置标志
			isAutoConnect = false
			isOtaReconnecting = false
		}.onFailure { throwable ->
			SharedState.error(throwable, "[CaseScan] 服务端注册设备失败")
			monitorClient.captureException(
				throwable = throwable,
				tag = "bluetooth.case_scan",
				tags = mapOf("action" to "server_register_device")
			)
			showError(getString(R.string.case_scan_bind_failed))
		}
	} catch (e: CancellationException) {
		throw e
	} catch (e: Exception) {
		SharedState.error(e, "[CaseScan] finishBinding 异常")
		monitorClient.captureException(
			throwable = e,
			tag = "bluetooth.case_scan",
			tags = mapOf("action" to "finish_binding")
		)
		// If the exception has no message, the generic bind-failed string is shown.
		showError(e.message ?: getString(R.string.case_scan_bind_failed))
	}
}
