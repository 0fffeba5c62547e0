/*
 * Mirrors system Bluetooth on/off broadcasts into the manager's _bluetoothStateOn flag. When the
 * adapter turns off, it first closes the BLE side, then clears the flag.
 */
package ai.eltano.bluetooth.core

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import state.SharedState

internal class BluetoothStateReceiver(
    private val manager: BluetoothManager
) : BroadcastReceiver() {

    override fun onReceive(c: Context, i: Intent?) {
        if (i?.action != BluetoothAdapter.ACTION_STATE_CHANGED) return

        // Only the final OFF and ON states act; transitional states and the ERROR default match no
        // branch and leave the flag unchanged.
        when (i.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
            BluetoothAdapter.STATE_OFF -> {
                SharedState.log.info("[BluetoothManager] 蓝牙已关闭，强制重置 BLE 连接状态")
                // runCatching logs a failing close instead of throwing, so the flag reset below
                // still runs.
                runCatching { manager.bleManager.close() }
                    .onFailure { e ->
                        SharedState.log.errorWithCause(
                            e,
                            "[BluetoothManager] BT关闭时重置 BLE 状态失败"
                        )
                    }
                manager._bluetoothStateOn.value = false
            }

            BluetoothAdapter.STATE_ON -> {
                SharedState.log.info("[BluetoothManager] 蓝牙已开启")
                manager._bluetoothStateOn.value = true
            }
        }
    }
}
