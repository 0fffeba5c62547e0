/*
 * Handles classic Bluetooth discovery broadcasts for a ClassicBluetoothDiscovery. Each found
 * device is logged in detail and an SDP UUID query is started for it. The device is then added to
 * the discovery's shared device map and reported to its listener, but only the first time its
 * address is seen. A discovery-finished broadcast is passed back to the discovery, and a
 * discovery-started broadcast is only logged.
 */
package bluetooth.discovery

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import java.util.concurrent.ConcurrentHashMap

import timber.log.Timber

/**
 * Only the actions this receiver is registered for arrive here; any action other than the three
 * handled below falls through and is ignored.
 */
class DiscoveryReceiver(private val discovery: ClassicBluetoothDiscovery) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            BluetoothDevice.ACTION_FOUND -> {
                val device: BluetoothDevice?

                device = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(
                        BluetoothDevice.EXTRA_DEVICE,
                        BluetoothDevice::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                }
                // RSSI arrives as a short extra, and 0 is used when the broadcast carries none.
                val rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, 0.toShort())
                // A found broadcast without a device extra is skipped entirely.
                if (device!=null) {
                    Timber.tag("Classic").i("Device found: ${device.name} (${device.address}) RSSI: $rssi ${device.uuids}")
                    
                    // 直接更新 devices Map
                    @Suppress("UNCHECKED_CAST")
                    val devices = discovery.getDevices() as ConcurrentHashMap<String, DiscoveredDevice>

                    Timber.tag("Classic").i("=== 蓝牙设备广播信息 ===")
                    Timber.tag("Classic").i("设备名称: ${device.name ?: "Unknown"}")
                    Timber.tag("Classic").i("设备地址: ${device.address}")
                    Timber.tag("Classic").i("信号强度: $rssi dBm")

                    // 设备类型
                    val deviceTypeName = when (ClassicBluetoothDiscovery.deviceTypeOf(device)) {
                        // Type codes 1 to 4 get labels, and any other value from deviceTypeOf is
                        // logged as unknown.
                        1 -> "Flowtica设备"
                        2 -> "耳机"
                        3 -> "音箱"
                        4 -> "智能手表"
                        else -> "未知设备"
                    }
                    Timber.tag("Classic").i("设备类型: $deviceTypeName")

                    // SN码
                    val snCode = ClassicBluetoothDiscovery.snCodeOf(device)
                    Timber.tag("Classic").i("SN码: $snCode")

                    // BluetoothClass信息
                    val bluetoothClass = device.bluetoothClass
                    // Logged only when the device reports a BluetoothClass.
                    bluetoothClass?.let { btClass ->
                        Timber.tag("Classic").i("设备类: ${btClass.majorDeviceClass}")
                        Timber.tag("Classic").i("设备子类: ${btClass.deviceClass}")
                        Timber.tag("Classic").i("服务类: ${btClass.majorDeviceClass}")
                    }

                    // 绑定状态
                    val bondState = device.bondState
                    // Any bond state other than the three platform constants is logged as unknown.
                    val bondStateName = when (bondState) {
                        BluetoothDevice.BOND_NONE -> "未配对"
                        BluetoothDevice.BOND_BONDING -> "配对中"
                        BluetoothDevice.BOND_BONDED -> "已配对"
                        else -> "未知状态"
                    }
                    Timber.tag("Classic").i("绑定状态: $bondStateName")
                    val parsedType = ClassicBluetoothDiscovery.deviceTypeOf(device)
                    val parsedDeviceType = when (parsedType) {
                        1 -> "Flowtica设备"
                        2 -> "耳机"
                        3 -> "音箱"
                        4 -> "智能手表"
                        else -> "未知设备"
                    }
                    Timber.tag("Classic").i("解析的设备类型: $parsedDeviceType ($parsedType)")
                    
                    val parsedSnCode = ClassicBluetoothDiscovery.snCodeOf(device)
                    Timber.tag("Classic").i("解析的SN码: $parsedSnCode")
                    
                    val deviceName = device.name ?: "Unknown Device"
                    Timber.tag("Classic").i("设备名称解析: $deviceName")
                    
                    // Example: "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF". This form is only
                    // logged, and the map key below stays the colon-separated address.
                    val deviceAddress = device.address.replace(":", "").uppercase()
                    Timber.tag("Classic").i("设备地址格式: $deviceAddress")

                    // 获取设备的UUID
                    try {
                        // getUuids returns only UUIDs the system has cached, so it may be null or
                        // empty before any SDP query; an exception here is logged instead of
                        // ending the handler.
                        val uuids = device.uuids
                        if (uuids != null && uuids.isNotEmpty()) {
                            Timber.tag("Classic").i("设备UUID:")
                            uuids.forEachIndexed { index, uuid ->
                                Timber.tag("Classic").i("  UUID[$index]: $uuid")
                            }
                        } else {
                            Timber.tag("Classic").i("设备UUID: 无")
                        }
                    } catch (e: Exception) {
                        Timber.tag("Classic").i("设备UUID: 无法获取")
                    }

                    // 发起 UUID 查询（SDP）
                    try {
                        // A false result means the query was not started. Results arrive later
                        // through a separate broadcast, not in this handler.
                        val started = device.fetchUuidsWithSdp()
                        if (started) {
                            Timber.i("已发起UUID查询: ${device.name} (${device.address})")
                        } else {
                            Timber.w("UUID查询失败: ${device.name} (${device.address})")
                        }
                    } catch (e: Exception) {
                        Timber.e(e, "查询UUID时出错: ${device.name} (${device.address})")
                    }

                    Timber.tag("Classic").i("=== 广播信息结束 ===")
                    // A record is built for every found broadcast, with an empty rawData array.
                    val discoveredDevice = DiscoveredDevice(
                        device = device,
                        snCode = ClassicBluetoothDiscovery.snCodeOf(device),
                        deviceType = ClassicBluetoothDiscovery.deviceTypeOf(device),
                        deviceName = device.name ?: "Unknown Device",
                        rssi = rssi.toInt(),
                        rawData=byteArrayOf()
                    )

                    // Only the first broadcast for an address stores the record and notifies the
                    // listener; later ones, even with a new RSSI, change nothing.
                    if (!devices.containsKey(device.address)) {
                        devices[device.address] = discoveredDevice
                        // When getListener returns null, the device is still stored but no one is
                        // notified.
                        discovery.getListener()?.onDeviceDiscovered(discoveredDevice)
                    }
                }
            }
            BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                Timber.tag("Classic").i("Discovery started")
            }
            BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                Timber.tag("Classic").i("Discovery finished")
                // Apart from the listener call, this is the only place the receiver calls back
                // into the discovery.
                discovery.onDiscoveryFinished()
            }
        }
    }
}
