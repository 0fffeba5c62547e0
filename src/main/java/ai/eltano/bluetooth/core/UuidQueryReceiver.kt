/*
 * Logs the UUIDs reported in ACTION_UUID broadcasts, one line per UUID under the device's name and
 * address; a null intent or any other action is ignored.
 */
package ai.eltano.bluetooth.core

import android.bluetooth.BluetoothDevice
import timber.log.Timber

/**
 * 蓝牙UUID广播接收器
 * 处理设备UUID发现广播
 */
class UuidQueryReceiver : android.content.BroadcastReceiver() {
    
    override fun onReceive(context: android.content.Context?, intent: android.content.Intent?) {
        if (intent == null) return
        
        when (intent.action) {
            BluetoothDevice.ACTION_UUID -> {
                // These strings equal the platform's BluetoothDevice.EXTRA_DEVICE and EXTRA_UUID
                // values.
                val extraDevice = "android.bluetooth.device.extra.DEVICE"
                val extraUuid = "android.bluetooth.device.extra.UUID"
                
                val device = intent.getParcelableExtra<BluetoothDevice>(extraDevice)
                
                // 获取设备支持的UUID列表
                val parcelableArray = intent.getParcelableArrayExtra(extraUuid)
                    ?.map { it as android.os.ParcelUuid }?.toTypedArray()
                
                // Without a device extra nothing is logged, not even the UUIDs.
                device?.let {
                    Timber.d("UUID查询完成: ${it.name} (${it.address})")
                    
                    // A null and an empty list both lead to the no-UUID message.
                    if (parcelableArray != null && parcelableArray.isNotEmpty()) {
                        Timber.d("设备UUID列表:")
                        parcelableArray.forEachIndexed { index, uuid ->
                            Timber.d("  UUID[$index]: ${uuid.uuid}")
                        }
                    } else {
                        Timber.d("设备 ${it.address} 没有UUID")
                    }
                }
            }
        }
    }
}
