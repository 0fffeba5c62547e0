/*
 * Relays classic Bluetooth events into BluetoothManager. It updates the manager's connection
 * address and pending work, then forwards the event to manager.bluetoothCallback tagged
 * BluetoothMode.CLASSIC. Received bytes go into the manager's common receive path, while sent data
 * and errors are only logged.
 */
package ai.eltano.bluetooth.core

import android.bluetooth.BluetoothDevice
import state.c_2

/**
 * 经典蓝牙回调适配器
 * 将ClassicBluetoothCallback回调转发到BluetoothManager的BluetoothCallback接口
 */
class ClassicBluetoothCallbackAdapter(
    val manager: BluetoothManager
) : ClassicBluetoothCallback {

    override fun onConnected(device: BluetoothDevice) {
        // The address is recorded and pending retransmits are retried before listeners hear of the
        // connection through onDeviceConnected.
        manager.connectedScribeAddress = device.address
        // If reading the device name throws, the address is used instead.
        val name = runCatching { device.name }.getOrElse { device.address }
        c_2.a.b("经典蓝牙设备连接成功: $name (${device.address})")
        // 连接成功后补发积压的重传数据
        manager.retryPendingRetransmits()
        manager.bluetoothCallback?.onDeviceConnected(device, BluetoothMode.CLASSIC)
    }

    override fun onDisconnected() {
        // Teardown runs before onDeviceDisconnected: the address is cleared, pending requests are
        // cleared with any exception swallowed, and recording data is cleaned up while keeping the
        // cache.
        c_2.a.b("经典蓝牙设备断开连接")
        // 清除连接地址记录
        manager.connectedScribeAddress = null
        // 断开时取消所有挂起请求，失败时忽略
        runCatching { manager._bluetoothRequestManager?.clearAllRequests() }
        // 断开时清理录音数据
        c_2.a.b("cleanupRecordingData 调用: Classic onDisconnected keepCache=true")
        manager.cleanupRecordingData(keepCache = true)  // 保留缓存
        manager.bluetoothCallback?.onDeviceDisconnected(BluetoothMode.CLASSIC)
    }

    override fun onDataReceived(data: ByteArray) {
        // Each byte is logged as two hex digits, so bytes 0x0A and 0xFF log as 0AFF (2字节).
        manager.log("接收到经典蓝牙数据: ${data.joinToString("") { "%02X".format(it) }} (${data.size}字节)")
        // 经典蓝牙数据统一进入BluetoothManager的接收处理流程
        manager.enqueueReceivedData(data, BluetoothManager.DataSource.CLASSIC_BLUETOOTH)
    }

    override fun onDataSent(data: ByteArray) {
        manager.log("经典蓝牙数据发送成功: ${data.joinToString("") { "%02X".format(it) }} (${data.size}字节)")
    }

    override fun onStateChanged(state: ClassicBluetoothState) {
        c_2.a.b("经典蓝牙状态变化: $state")
        manager.bluetoothCallback?.onStateChanged(state, BluetoothMode.CLASSIC)
    }

    override fun onError(message: String) {
        manager.log("经典蓝牙错误: $message")
        // 不向上游报告错误
    }

    override fun onPairingSuccess(device: BluetoothDevice) {
        c_2.a.b("配对成功: ${runCatching { device.name }.getOrElse { device.address }} (${device.address})")
        // 通知上层配对成功
        manager.bluetoothCallback?.onPairingSuccess(device)
    }

    override fun onConnectionFailed(device: BluetoothDevice, status: Int) {
        // There is no dedicated listener method for a failed connection; it is reported through
        // onError with the status in the message.
        c_2.a.c("经典蓝牙连接失败: ${device.address}, 错误码: $status")
        // 通知上层连接失败
        manager.bluetoothCallback?.onError("连接失败: $status", BluetoothMode.CLASSIC)
    }
}
