/*
 * Decides, for each scanned Bluetooth device, whether to drop it, connect it directly as the saved
 * case, or queue it for a prompt. It first prunes expired cooldown entries. It then drops the
 * device if something is already selected or if the address is cooling down, queued or being
 * prompted. A device matching the saved MAC is connected unless it is listed in discoveredDevices.
 * In silent scan, any other device is dropped. Otherwise the MAC embedded in the scan record is
 * checked against seenAddresses and the remote bind status before the device is queued.
 */
package ai.eltano.ui.case_device

import ai.eltano.bluetooth.core.model.ProductIdentification
import android.bluetooth.BluetoothDevice
import kotlinx.coroutines.flow.update
import state.SharedState.logger
import app.util.MmkvManager

suspend fun DeviceFoundHandler(
        viewModel: CaseScanViewModel,
        device: BluetoothDevice,
        scanRecord: ByteArray?,
        rssi: Int
    ) {
        // 清理过期的 cooldownByAddress 条目
        val now = System.currentTimeMillis()
        // An entry is removed once its age reaches cooldownMillis: with 5000, a timestamp from
        // 5000 ms ago goes and one from 4999 ms ago stays.
        viewModel.cooldownByAddress.keys.removeAll { addr ->
            (now - (viewModel.cooldownByAddress[addr] ?: 0L)) >= viewModel.cooldownMillis
        }

        // 检查设备是否已被选中、有 Prompt、或已被 autoConnect 连接
        if (viewModel.mutableState.value.selectedDevice != null) return
        val deviceAddress = device.address

        // 检查冷却期
        if (viewModel.isInCooldown(deviceAddress)) {
            return
        }

        if (viewModel.pendingDevices.any { it.first.address == device.address }) return
        if ((viewModel.mutableState.value.promptDevice?.first as? BluetoothDevice)?.address == device.address) return

        // 关键：检查是否是已绑定设备
        val rawLastMac = runCatching { MmkvManager.getString("case_last_device_address") }.getOrNull()
        // A blank or unreadable stored value counts as no saved device, so the match step is
        // skipped.
        val lastMac = rawLastMac?.takeIf { it.isNotBlank() }

        if (lastMac != null) {
            val embeddedMac = ProductIdentification.extractCaseMacFromScanRecord(scanRecord)
            // The embedded MAC is also compared in reversed byte order, so 11:22:33:44:55:66
            // becomes 66:55:44:33:22:11, and the scan address itself is accepted too. All
            // comparisons ignore case.
            val embeddedMacReversed = embeddedMac?.split(":")?.reversed()?.joinToString(":")
            val isMatch = (embeddedMac?.equals(lastMac, ignoreCase = true) == true) ||
                    (embeddedMacReversed?.equals(lastMac, ignoreCase = true) == true) ||
                    device.address.equals(lastMac, ignoreCase = true)
            logger.info("[CaseScan] MAC对比: saved=$lastMac, embedded=$embeddedMac, embeddedRev=$embeddedMacReversed, rpa=${device.address}, match=$isMatch")

            if (isMatch) {
                // 已绑定设备：跳过之前连接失败的设备
                if (viewModel.discoveredDevices.contains(device.address)) {
                    logger.info("[CaseScan] 设备 ${device.address} 之前连接失败，跳过自动重连")
                    return
                }
                logger.info("[CaseScan] 发现已绑定 Case (embeddedMac=$embeddedMac)，直接连接，跳过弹窗")
                viewModel.connectDevice(device)
                return
            }
        }

        // SILENT_SCAN 模式下跳过 Prompt 模式
        if (viewModel.mutableState.value.isSilentScan) {
            logger.warn("[CaseScan] 静默扫描：MAC对比失败，跳过设备 ${device.address}（saved=$rawLastMac）")
            return
        }

        // 三层缓存检查：提取 MAC → 查缓存 → 查远程API
        val embeddedMac = ProductIdentification.extractCaseMacFromScanRecord(scanRecord)
        if (embeddedMac != null) {
            // 第1层：查 seenAddresses 缓存
            val upperMac = embeddedMac.uppercase(java.util.Locale.ROOT)
            if (viewModel.seenAddresses.contains(upperMac)) {
                logger.info("[CaseScan] 设备 ${device.address} 已知被他人绑定（缓存命中），跳过")
                return
            }
            // 第2层：缓存未命中，查远程API
            val bindStatusResult = viewModel.deviceRepository.getBindStatus(null, embeddedMac, 1)
            bindStatusResult.getOrNull()?.let { rpcReply ->
                if (rpcReply.status >= 2) {
                    // 被他人绑定 → 写入缓存，跳过
                    viewModel.seenAddresses.add(upperMac)
                    logger.info("[CaseScan] 设备 ${device.address} (mac=$embeddedMac) 已被其他账号绑定(status=${rpcReply.status})，跳过")
                    return
                }
            }
        }

        // 第3层：正常流程，添加到 pendingDevices
        val newDevice = Triple(device, rssi, scanRecord)
        viewModel.pendingDevices.add(newDevice)
        viewModel.mutableState.update { current ->
            val updated = if (current.discoveredDevices.none { it.address == device.address }) {
                current.copy(discoveredDevices = listOf(device) + current.discoveredDevices)
            } else {
                current
            }
            updated
        }

        // A new prompt is promoted only when none is showing; otherwise the device waits in
        // pendingDevices.
        if (viewModel.mutableState.value.promptDevice == null) {
            viewModel.promoteNextDevice()
        }
    }
