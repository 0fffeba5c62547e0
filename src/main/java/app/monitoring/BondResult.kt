package app.monitoring

import ai.eltano.bluetooth.core.BluetoothEventReceiver
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.IntentFilter
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A wait for the bond with one device: [awaitBond] registers a BluetoothEventReceiver (kind 1) on
 * [context], starts the bond and resumes with true on BOND_BONDED, false on BOND_NONE. The
 * receiver unregisters itself from [context] when it completes.
 */
class BondResult(val context: Context) {

    @SuppressLint("MissingPermission")
    suspend fun awaitBond(device: BluetoothDevice): Boolean {
        if (device.bondState == BluetoothDevice.BOND_BONDED) return true
        return suspendCancellableCoroutine { continuation ->
            val receiver = BluetoothEventReceiver(device, continuation, this, 1)
            context.registerReceiver(receiver, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
            continuation.invokeOnCancellation { runCatching { context.unregisterReceiver(receiver) } }
            if (!device.createBond() && device.bondState != BluetoothDevice.BOND_BONDING) {
                receiver.complete(false)
            }
        }
    }
}
