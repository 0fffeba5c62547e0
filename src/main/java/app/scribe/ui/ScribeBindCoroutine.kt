/*
 * Binds a Scribe pen after Bluetooth discovery by walking one long sequence: make sure the device
 * is bonded, ask the backend for its bind status, read the pen's own info, resolve a backend
 * device id, then run the handshake and binding acknowledgement on the pen. After that it sends
 * the phone key, flushes queued file deletions, persists the last device, starts a firmware check
 * and publishes success to the view model state. Every step shares `mutableState`,
 * `bluetoothManager` and `deviceRepository` with the rest of the view model. Any non-cancellation
 * exception after the bond step disconnects the pen and writes the failure reason into `error`.
 */
package app.scribe.ui

import ai.eltano.R
import ai.eltano.server.model.request.DeviceCreateReq
import ai.eltano.server.model.request.DeviceUpdateReq
import ai.eltano.utils.DeviceFileDeletionQueue
import ai.eltano.utils.LocaleHelper as LanguageManager
import ai.eltano.utils.UserSession
import android.bluetooth.BluetoothDevice
import android.provider.Settings
import androidx.lifecycle.viewModelScope
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.MmkvManager
import timber.log.Timber
import tracking.ScribeTracking

internal suspend fun ScribeConnectionViewModel.bindScribe(device: BluetoothDevice) {
    // `awaitBond` is only reached when the device is not already bonded, so an already paired pen
    // skips the wait entirely.
    val bondOk = device.bondState == BluetoothDevice.BOND_BONDED || awaitBond(device)
    if (!bondOk) {
        mutableState.update {
            it.copy(
                isConnecting = false,
                error = context.getString(R.string.scribe_pairing_incomplete_retry),
            )
        }
        return
    }

    // Without a user id the function returns silently and leaves `isConnecting` as it was.
    val userId = UserSession.getUserId() ?: return
    val address = device.address
    try {
        // A failed status call yields a null `bindStatus`, so `status` is null. That gives
        // `bindType` 1 and `firstBind` false, the same result as an explicit status 1.
        val bindRes = deviceRepository.getBindStatus(null, address, 0)
        val bindStatus = bindRes.getOrNull()
        val status = bindStatus?.status
        val serverItem = bindStatus?.device_info
        // 0 when the server reports status 0, otherwise 1
        val bindType = if (status == 0) 0 else 1

        monitorClient.addBreadcrumb(
            ScribeTracking.bindStartBreadcrumb(
                deviceDisplayName(device, connectSource),
                address!!.takeLast(5),
                connectSource,
            ),
        )

        if (status == 2) {
            // The pen is already bound elsewhere: drop the connection and forget the last device
            runCatching { bluetoothManager.userDisconnect() }
            mutableState.value = mutableState.value.copy(
                selectedDevice = null,
                isConnecting = false,
                connectedDevice = null,
                error = LanguageManager.localizedContext(context).getString(R.string.scribe_bind_error_another),
                hasBoundDevice = false,
            )
            runCatching {
                MmkvManager.removeKey("pen_last_device_id")
                MmkvManager.removeKey("pen_last_device_address")
                MmkvManager.removeKey("pen_last_device_name")
                MmkvManager.removeKey("pen_last_device_sn")
                MmkvManager.removeKey("pen_last_device_firmware")
                MmkvManager.removeKey("pen_last_device_model")
            }
            return
        }

        // Device info must be read before resolving the backend id, because the serial number is
        // the key used to match the device list.
        val deviceInfo = awaitDeviceInfo()
        // A Scribe that reconnects after an update reports its new version: a pending OTA completion is verified.
        getOtaCompletionDispatcher().verifyVersion(address, deviceInfo.firmwareVersion)
        val serialNumber = deviceInfo.serialNumber
        // An empty serial number throws `IllegalStateException`. The outer catch turns it into the
        // user-visible error.
        check(serialNumber.isNotEmpty()) { "设备序列号为空" }

        val deviceName = device.name?.takeIf { !it.isBlank() } ?: "Scribe"
        val devices = deviceRepository.listDevices().getOrNull() ?: emptyList()
        val knownDevice = devices.firstOrNull { it.serial_number == serialNumber }

        var membershipPlanCode: String? = null
        var deviceId: Long? = null
        val firstBind = status == 0
        // The backend id is chosen in this order: a listed device with the same serial, then the
        // server's item when status is 1, and otherwise a newly created record. A failed version
        // update is only logged.
        if (knownDevice != null) {
            deviceId = knownDevice.id.toLong()
            val firmwareVersion = deviceInfo.firmwareVersion
            if (!firmwareVersion.isBlank() && knownDevice.version != firmwareVersion) {
                runCatching {
                    deviceRepository.updateDevice(
                        knownDevice.id.toString(),
                        DeviceUpdateReq(null, firmwareVersion),
                    )
                }.onFailure { Timber.w(it, "Failed to update device version on backend") }
            }
        } else if (status == 1 && serverItem != null) {
            deviceId = serverItem.id.toLong()
        } else {
            val req = DeviceCreateReq(
                serialNumber,
                deviceName,
                deviceInfo.firmwareVersion,
                deviceInfo.btMac,
                0,
                null,
            )
            // If creation fails, `deviceId` stays null and binding still continues.
            // `membershipPlanCode` is only set from a successful creation.
            deviceRepository.createDevice(req).onSuccess {
                deviceId = it.id.toLong()
                membershipPlanCode = it.membershipPlanCode
            }
        }

        // A failed handshake or acknowledgement first sends `awaitBindingAck(0)` to the pen, then
        // rethrows with the same message. If that rollback ack throws itself, its exception
        // propagates instead.
        try {
            awaitHandshake(userId, serialNumber, bindType, deviceInfo.firmwareVersion)
            awaitBindingAck(1)
            // A missing `mac_config_info` means non-file transfer mode. The result arrives through
            // callbacks that only log.
            val transToFileMode = bindStatus?.mac_config_info?.isTransToFileMode ?: false
            getRequestManager().setTransferMode(
                transToFileMode,
                { Timber.d("Transfer mode set, fileMode=%s", transToFileMode) },
                { _, _ -> Timber.w("Failed to set transfer mode") },
            )
        } catch (e: Exception) {
            awaitBindingAck(0)
            throw IllegalStateException(e.message.toString())
        }

        // The phone key is a name-based UUID derived from `ANDROID_ID` and uppercased, so the same
        // phone always sends the same key.
        val phoneUuid = UUID.nameUUIDFromBytes(
            Settings.Secure.getString(context.contentResolver, "android_id")!!.toByteArray(Charsets.UTF_8),
        ).toString().uppercase(Locale.ROOT)
        awaitSendUniqueKey(phoneUuid)

        // Only `Long` ids are replayed. Each one is removed from the queue right after sending,
        // without waiting for the pen's reply.
        val pendingDeletes = DeviceFileDeletionQueue.loadPendingIds().filterIsInstance<Long>()
        if (pendingDeletes.isNotEmpty()) {
            Timber.d("绑定成功，fire-and-forget 处理 " + pendingDeletes.size + " 个离线缓存删除")
            for (fileId in pendingDeletes) {
                bluetoothManager.sendDeleteCommandFireAndForget(fileId)
                DeviceFileDeletionQueue.removeRecord(fileId)
            }
        }

        // Copying into a `val` allows a smart cast, since `deviceId` is reassigned inside the
        // `onSuccess` lambda.
        val newDeviceId = deviceId
        // A listed device is saved with the backend's stored version. The firmware just read from
        // the pen is not used here.
        if (knownDevice != null) {
            saveLastDevice(
                knownDevice.id.toLong(),
                knownDevice.mac_address,
                knownDevice.name,
                knownDevice.serial_number,
                knownDevice.version,
                deviceInfo.productModel,
            )
        } else if (newDeviceId != null) {
            saveLastDevice(
                newDeviceId,
                address!!,
                deviceName,
                serialNumber,
                deviceInfo.firmwareVersion,
                deviceInfo.productModel,
            )
        } else if (status == 1 && serverItem != null) {
            saveLastDevice(
                serverItem.id.toLong(),
                address!!,
                deviceName,
                serialNumber,
                deviceInfo.firmwareVersion,
                deviceInfo.productModel,
            )
        }

        val firmwareVersion = deviceInfo.firmwareVersion
        val deviceAddress = device.address
        // A blank firmware version skips both the cache and the update check. The check runs in
        // `viewModelScope` and is not awaited.
        if (!firmwareVersion.isBlank()) {
            firmwareVersionCache.put(deviceAddress!!, firmwareVersion)
            viewModelScope.launch { checkFirmwareUpdate(deviceAddress, firmwareVersion) }
        }

        // `onBindSucceeded` runs on the main dispatcher, immediately if the caller is already on
        // it.
        withContext(Dispatchers.Main.immediate) { onBindSucceeded(device, firstBind) }

        monitorClient.addBreadcrumb(
            ScribeTracking.bindSuccessBreadcrumb(
                deviceDisplayName(device, connectSource),
                address!!.takeLast(5),
                bindType.toString(),
            ),
        )
        onDeviceConnected()
        loadLastDevicePresence()
        // The serial number is only a fallback status text; existing text is kept.
        if (mutableStatusText.value.isEmpty()) {
            mutableStatusText.value = serialNumber
        }
        val planCode = membershipPlanCode
        // Only a non-blank plan code from a newly created device reaches the state flow.
        if (planCode != null && !planCode.isBlank()) {
            mutableMembershipPlanCode.value = planCode
        }
        // System parameters are requested last, and results come back through the two callbacks.
        bluetoothManager.getRequestManager().getSystemParam({ onSystemParam(it) }, { code, msg -> onSystemParamError(code, msg) })
    } catch (e: Exception) {
        // Cancellation is rethrown so that a cancelled coroutine is not reported as a bind
        // failure.
        if (e is CancellationException) throw e
        monitorClient.captureBusinessError(
            ScribeTracking.bindFailedError(deviceDisplayName(device, connectSource), connectSource),
        )
        monitorClient.captureException(
            e,
            "bluetooth.scribe_scan",
            mapOf(
                "action" to "connection_handshake",
                "device_address_suffix" to device.address.takeLast(5),
                "bond_state" to device.bondState.toString(),
            ),
        )
        // Disconnect errors are swallowed so the state update below always runs.
        runCatching { bluetoothManager.userDisconnect() }
        mutableState.value = mutableState.value.copy(
            isConnecting = false,
            connectedDevice = null,
            error = context.getString(R.string.scribe_bind_failed_with_reason_format, e.message.orEmpty()),
        )
    }
}
