/*
 * Adapts low-level BLE events for the manager: each callback logs the event, and many pass it on
 * to manager.bluetoothCallback tagged with BluetoothMode.BLE, with failures turned into onError
 * messages. Notification data goes into the manager's receive queue, marked as coming from BLE.
 * When a device is found, its product type is worked out from the BLE manager's current scan
 * target and stored in pendingDeviceProductTypes before listeners hear of the device. Because
 * bluetoothCallback is nullable, events are only logged while no listener is set. Reads, writes,
 * successful sends, pairing start and failure, service discovery and state changes are only
 * logged.
 */
package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.ProductIdentification
import ai.eltano.bluetooth.core.model.ProductType
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import state.SharedState

class BleCallbackForwarder(val manager: BluetoothManager) : BleCallback {

    override fun onBluetoothDisabled() {
        SharedState.logger.error("❌ BLE蓝牙未开启")
        manager.bluetoothCallback?.onError("蓝牙未开启", BluetoothMode.BLE)
    }

    override fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        // Each byte becomes two uppercase hex digits with no separator, so bytes 0x0A and 0xFF log
        // as "0AFF". A missing cached value logs as "null".
        val hexData = characteristic.value?.joinToString("") { "%02X".format(it) } ?: "null"
        SharedState.logger.debug("BLE特征值变化: ${characteristic.uuid}, 数据: $hexData")
        // The value argument is what gets queued for parsing; the log line above reads the
        // characteristic's cached value instead.
        manager.enqueueReceivedData(value, BluetoothManager.DataSource.BLE)
    }

    override fun onCharacteristicRead(characteristic: BluetoothGattCharacteristic) {
        val text = characteristic.value?.joinToString("") { "%02X".format(it) } ?: "null"
        SharedState.logger.debug("BLE特征值读取成功: ${characteristic.uuid}, 数据: $text")
    }

    override fun onCharacteristicWrite(characteristic: BluetoothGattCharacteristic) {
        val text = characteristic.value?.joinToString("") { "%02X".format(it) } ?: "null"
        SharedState.logger.debug("✏️ BLE特征值写入成功: ${characteristic.uuid}, 数据: $text")
    }

    override fun onConnected(device: BluetoothDevice) {
        SharedState.logger.debug("BLE设备连接成功: ${device.name} (${device.address})")
        manager.bluetoothCallback?.onDeviceConnected(device, BluetoothMode.BLE)
    }

    override fun onConnectionFailed(device: BluetoothDevice, errorCode: Int) {
        SharedState.logger.error("❌ BLE连接失败: ${device.address}, 错误码: $errorCode")
        manager.bluetoothCallback?.onError("连接失败: $errorCode", BluetoothMode.BLE)
    }

    override fun onConnectionStateChanged(device: BluetoothDevice, status: Int, newState: Int) {
        SharedState.logger.debug("🔄 BLE连接状态变化: ${device.name} (${device.address}), status: $status, newState: $newState")
        // The listener is not told here; it learns of connects and disconnects through onConnected
        // and onDisconnected.
        manager.log("onConnectionStateChanged")
    }

    override fun onDataSendFailed(data: ByteArray, errorCode: Int) {
        val text = data.joinToString("") { "%02X".format(it) }
        SharedState.logger.error("❌ BLE数据发送失败: $text, 错误码: $errorCode")
        manager.bluetoothCallback?.onError("数据发送失败: $errorCode", BluetoothMode.BLE)
    }

    override fun onDataSent(data: ByteArray) {
        val text = data.joinToString("") { "%02X".format(it) }
        SharedState.logger.debug("📤 BLE数据发送成功: $text (${data.size}字节)")
    }

    override fun onDeviceFound(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray?) {
        SharedState.logger.debug("发现BLE设备: ${device.name} (${device.address}), RSSI: $rssi")

        // 扫描阶段初步识别产品类型
        val scanTarget = manager.bleManager.currentScanTarget
        // The when covers all three scan targets, so every found device gets a type, falling back
        // to a default when identification returns null.
        val deviceProductType = when (scanTarget) {
            BleManager.ScanTarget.SCRIBE_ONLY -> {
                // 只扫描笔时，可能发现笔或笔套
                val identifiedType = ProductIdentification.identifyProduct(device, scanRecord)?.productType
                // In pen-only scans a case counts as a pen, and an unidentified device also
                // defaults to pen. For example, an identified SCRIBE_CASE is stored as SCRIBE_PEN.
                if (identifiedType == ProductType.SCRIBE_CASE) {
                    ProductType.SCRIBE_PEN  // 发现笔套时当作笔处理
                } else {
                    identifiedType ?: ProductType.SCRIBE_PEN
                }
            }
            // Case-only scans skip identification and label every found device as a case.
            BleManager.ScanTarget.CASE_ONLY -> ProductType.SCRIBE_CASE
            BleManager.ScanTarget.BOTH -> {
                // Only a mixed scan can produce UNKNOWN, when identification yields nothing.
                ProductIdentification.identifyProduct(device, scanRecord)?.productType ?: ProductType.UNKNOWN
            }
        }
        // Keyed by address, so finding the same device again overwrites its type with the latest
        // scan's result.
        manager.pendingDeviceProductTypes[device.address] = deviceProductType
        SharedState.logger.debug("[ProductType] 扫描识别 (target=${manager.bleManager.currentScanTarget}): ${device.address} -> $deviceProductType")

        // This is forwarded after the map entry is written, so a listener reacting to the
        // discovery can already look up the device's type.
        manager.bluetoothCallback?.onDeviceFound(device, rssi, scanRecord, BluetoothMode.BLE)
    }

    override fun onDisconnected(device: BluetoothDevice) {
        SharedState.logger.debug("BLE设备断开连接: ${device.name} (${device.address})")
        manager.bluetoothCallback?.onDeviceDisconnected(BluetoothMode.BLE)
    }

    override fun onError(message: String) {
        SharedState.logger.error("❌ BLE错误: $message")
        manager.bluetoothCallback?.onError(message, BluetoothMode.BLE)
    }

    override fun onMtuChangeFailed(mtu: Int) {
        SharedState.logger.error("❌ BLE MTU协商失败: $mtu")
        manager.bluetoothCallback?.onError("MTU协商失败: $mtu", BluetoothMode.BLE)
    }

    override fun onMtuChanged(mtu: Int) {
        SharedState.logger.debug("📏 BLE MTU协商成功: $mtu 字节")
        manager.bluetoothCallback?.onMtuChanged(mtu, BluetoothMode.BLE)
    }

    /**
     * A pairing failure is logged only; the listener gets no onError for it.
     */
    override fun onPairingFailed(device: BluetoothDevice, errorCode: Int) {
        SharedState.logger.error("❌ SSP配对失败: ${device.address}, 错误码: $errorCode")
    }

    override fun onPairingInfoLost(device: BluetoothDevice) {
        SharedState.logger.warn("BLE pairing info lost: ${device.name} (${device.address})")
        manager.bluetoothCallback?.onPairingInfoLost(BluetoothMode.BLE)
    }

    override fun onPairingStarted(device: BluetoothDevice) {
        SharedState.logger.debug("🔐 SSP配对开始: ${device.name} (${device.address})")
    }

    override fun onPairingSuccess(device: BluetoothDevice) {
        // If reading the device name throws, the address is logged in its place, so the success
        // callback still runs.
        SharedState.logger.debug("✅ SSP配对成功: ${runCatching { device.name }.getOrElse { device.address }} (${device.address})")
        manager.bluetoothCallback?.onPairingSuccess(device)
    }

    override fun onPermissionDenied(permission: String) {
        SharedState.logger.error("❌ BLE权限被拒绝: $permission")
        manager.bluetoothCallback?.onError("权限被拒绝: $permission", BluetoothMode.BLE)
    }

    override fun onScanFailed(errorCode: Int) {
        SharedState.logger.error("❌ BLE扫描失败: $errorCode")
        manager.bluetoothCallback?.onError("扫描失败: $errorCode", BluetoothMode.BLE)
    }

    override fun onScanStarted() {
        SharedState.logger.debug("🔍 BLE扫描开始")
        manager.bluetoothCallback?.onScanStarted(BluetoothMode.BLE)
    }

    override fun onScanStopped() {
        SharedState.logger.debug("⏹️ BLE扫描停止")
        manager.bluetoothCallback?.onScanStopped(BluetoothMode.BLE)
    }

    override fun onServicesDiscovered(status: Int) {
        SharedState.logger.debug("🔍 BLE服务发现完成: status=$status")
    }

    override fun onStateChanged(state: BleState) {
        SharedState.logger.debug("BLE状态变化: $state")
    }
}
