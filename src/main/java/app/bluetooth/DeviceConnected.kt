/*
 * BleEvent that carries a single Android BluetoothDevice.
 */
package app.bluetooth

import android.bluetooth.BluetoothDevice

data class DeviceConnected(val device: BluetoothDevice) : BleEvent()
