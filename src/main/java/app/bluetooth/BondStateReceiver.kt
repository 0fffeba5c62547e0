/*
 * Watches bond-state broadcasts for one device and, when that device reaches BOND_NONE, clears the
 * manager's pending bond and then invokes onBonded; other actions, devices and states are ignored.
 */
package app.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import timber.log.Timber

/**
 * 监听指定设备 bond 清除完成。
 */
class BondStateReceiver(
    val device: BluetoothDevice,
    val listener: CaseBtManager,
    val onBonded: () -> Unit,
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != BluetoothDevice.ACTION_BOND_STATE_CHANGED) return
        // API 33 and later use the typed getParcelableExtra, while older versions use the
        // deprecated untyped one.
        val changedDevice = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
        }
        if (changedDevice?.address != device.address) return
        // Defaulting to ERROR means a missing extra can never match BOND_NONE.
        val newState = intent.getIntExtra(
            BluetoothDevice.EXTRA_BOND_STATE,
            BluetoothDevice.ERROR,
        )
        if (newState == BluetoothDevice.BOND_NONE) {
            Timber.tag("CaseBtManager").i("removeBondAsync: bond 已清除 ${device.address}")
            listener.clearPendingBond()
            onBonded()
        }
    }
}
