/*
 * Handles Bluetooth broadcasts for three owners, with target cast according to kind: kind 0 reacts
 * to bond changes for a ClassicBluetoothManager, kind 1 to the adapter turning on or off for a
 * ScribeConnectionViewModel, and kind 3 to bond changes of one BlePeripheralWrapper's device. Each
 * branch checks the intent action first and ignores other intents. Connecting is launched in the
 * owner's coroutine scope in kinds 0 and 1, so onReceive does not wait for it. Any other kind only
 * logs a warning.
 */
package ai.eltano.bluetooth.core

import ai.eltano.utils.UserSession
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.bluetooth.BlePeripheralWrapper
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.scribe.ui.ScribeConnectionViewModel
import timber.log.Timber

/**
 * Broadcast receiver whose handling is chosen by [kind]; [target] is the object
 * that owns the receiver and reacts to the broadcast.
 */
class MultiEventReceiver(val target: Any, val kind: Int) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            0 -> {
                // Classic Bluetooth pairing state changes
                val manager = target as ClassicBluetoothManager
                if (intent != null && intent.action == "android.bluetooth.device.action.BOND_STATE_CHANGED") {
                    val device = intent.getParcelableExtra<BluetoothDevice>("android.bluetooth.device.extra.DEVICE")
                    // Int.MIN_VALUE as default means a missing extra matches none of the
                    // BluetoothDevice bond constants, so neither branch below fires.
                    val bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", Int.MIN_VALUE)
                    val previousBondState =
                        intent.getIntExtra("android.bluetooth.device.extra.PREVIOUS_BOND_STATE", Int.MIN_VALUE)
                    if (device != null) {
                        Timber.d("配对状态变更: ${device.name} (${device.address}) $previousBondState -> $bondState")
                        if (bondState == BluetoothDevice.BOND_BONDED) {
                            Timber.d("✅ 经典蓝牙设备配对成功: ${device.name}")
                            manager.pairingListener?.onPairingSuccess(device)
                            // Only the device waiting for pairing is connected automatically; with
                            // no pending device the comparison is false and only the listener
                            // hears of the success.
                            if (manager.pendingDevice?.address == device.address) {
                                Timber.d("配对成功，自动连接设备: ${device.name}")
                                manager.scope.launch { manager.connectDevice(device) }
                            }
                        } else if (bondState == BluetoothDevice.BOND_NONE &&
                            previousBondState == BluetoothDevice.BOND_BONDING
                        ) {
                            Timber.w("❌ 设备配对失败: ${device.name}")
                        }
                    }
                }
                return
            }

            1 -> {
                // Bluetooth adapter switched on or off
                val viewModel = target as ScribeConnectionViewModel
                val uiState = viewModel.uiState
                if (intent != null && intent.action == "android.bluetooth.adapter.action.STATE_CHANGED") {
                    val state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Int.MIN_VALUE)
                    // Intermediate states such as turning on or turning off fail both checks and
                    // change nothing.
                    if (state != BluetoothAdapter.STATE_OFF) {
                        // With no logged-in user STATE_ON leaves uiState untouched, so
                        // isBluetoothOff keeps the value the last OFF event set.
                        if (state == BluetoothAdapter.STATE_ON && UserSession.isLoggedIn()) {
                            Timber.d("蓝牙已开启，尝试自动连接保存的设备")
                            uiState.update { it.copy(isBluetoothOff = false) }
                            viewModel.scope.launch { viewModel.tryAutoConnect() }
                        }
                    } else {
                        // Turning off clears the selected device and the connection fields whether
                        // or not a user is logged in.
                        viewModel.getMutableSelectedDevice().value = null
                        uiState.update {
                            it.copy(isConnecting = false, connectedDevice = null, isBluetoothOff = true)
                        }
                    }
                }
                return
            }

            3 -> {
                // Bonding done before connectGatt on a BLE peripheral
                val wrapper = target as BlePeripheralWrapper
                if (intent != null && intent.action == "android.bluetooth.device.action.BOND_STATE_CHANGED") {
                    val device = intent.getParcelableExtra<BluetoothDevice>("android.bluetooth.device.extra.DEVICE")
                    // Broadcasts for other devices are skipped, and a missing device extra also
                    // fails this comparison.
                    if (device?.address == wrapper.device.address) {
                        val bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", Int.MIN_VALUE)
                        Timber.tag("BlePeripheralWrapper").d("preBond 状态变更: bondState=$bondState")
                        // BONDING is ignored; BONDED and NONE both end the wait the same way,
                        // unregistering the bond receiver before connectGatt, and differ only in
                        // the log line.
                        if (bondState != BluetoothDevice.BOND_NONE) {
                            if (bondState == BluetoothDevice.BOND_BONDED) {
                                Timber.tag("BlePeripheralWrapper").d("preBond 配对完成，开始 connectGatt")
                                wrapper.unregisterBondReceiver()
                                wrapper.connectGatt()
                            }
                        } else {
                            Timber.tag("BlePeripheralWrapper")
                                .w("preBond 配对失败或取消，回退到 connectGatt（由 SMP 处理配对）")
                            wrapper.unregisterBondReceiver()
                            wrapper.connectGatt()
                        }
                    }
                }
                return
            }

            // Kinds 2 and up were the merged receivers of gms measurement, WorkManager's constraint
            // trackers and media3; those libraries register their own receivers.
            else -> Timber.w("MultiEventReceiver: unhandled kind $kind")
        }
    }
}
