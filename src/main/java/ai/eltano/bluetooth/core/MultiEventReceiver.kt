package ai.eltano.bluetooth.core

import ai.eltano.utils.UserSession
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.bluetooth.BlePeripheralWrapper
import com.google.android.gms.internal.measurement.u8_2
import java.util.concurrent.Executor
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.scribe.ui.ScribeConnectionViewModel
import timber.log.Timber

/**
 * Broadcast receiver whose handling is chosen by [kind]; [target] is the object
 * that owns the receiver and reacts to the broadcast.
 */
class MultiEventReceiver(val target: Any, val kind: Int) : BroadcastReceiver() {

    /**
     * This constructor always uses kind 2, so receivers built from it take the measurement branch.
     */
    constructor(measurement: dh.s1_2) : this(measurement, 2)

    /**
     * Each branch casts target to the type its kind expects, so a target of another type throws
     * ClassCastException on the first broadcast. Every branch returns, so kinds never fall through
     * to each other.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            0 -> {
                // Classic Bluetooth pairing state changes
                val manager = target as ClassicBluetoothManager
                if (intent != null && intent.action == "android.bluetooth.device.action.BOND_STATE_CHANGED") {
                    val device = intent.getParcelableExtra<BluetoothDevice>("android.bluetooth.device.extra.DEVICE")
                    // Int.MIN_VALUE is used when an extra is missing. It matches no bond state, so
                    // neither branch below runs for it.
                    val bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", Int.MIN_VALUE)
                    val previousBondState =
                        intent.getIntExtra("android.bluetooth.device.extra.PREVIOUS_BOND_STATE", Int.MIN_VALUE)
                    if (device != null) {
                        Timber.d("配对状态变更: ${device.name} (${device.address}) $previousBondState -> $bondState")
                        if (bondState == BluetoothDevice.BOND_BONDED) {
                            Timber.d("✅ 经典蓝牙设备配对成功: ${device.name}")
                            manager.pairingListener?.onPairingSuccess(device)
                            // Every bonded device is reported to the listener, but only the device
                            // the manager is waiting for, matched by address, is connected
                            // automatically.
                            if (manager.pendingDevice?.address == device.address) {
                                Timber.d("配对成功，自动连接设备: ${device.name}")
                                manager.scope.launch { manager.connectDevice(device) }
                            }
                        } else if (bondState == BluetoothDevice.BOND_NONE &&
                            previousBondState == BluetoothDevice.BOND_BONDING
                        ) {
                            // A failure is only logged, and only for BONDING to NONE. A removal
                            // from BONDED to NONE is not treated as a failure, and the listener is
                            // not called.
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
                    // TURNING_ON and TURNING_OFF fall into this branch and change nothing.
                    // isBluetoothOff is cleared only on STATE_ON when auto-connect is allowed, so
                    // it stays true otherwise.
                    if (state != BluetoothAdapter.STATE_OFF) {
                        if (state == BluetoothAdapter.STATE_ON && UserSession.canAutoConnect()) {
                            Timber.d("蓝牙已开启，尝试自动连接保存的设备")
                            uiState.update { it.copy(isBluetoothOff = false) }
                            viewModel.scope.launch { viewModel.autoConnectSavedDevice() }
                        }
                    } else {
                        // When the adapter is off, the held GATT and device are dropped and the UI
                        // is marked disconnected, whatever the previous state was.
                        viewModel.currentGatt = null
                        viewModel.currentDevice = null
                        uiState.update {
                            it.copy(isConnected = false, connectedDevice = null, isBluetoothOff = true)
                        }
                    }
                }
                return
            }

            2 -> {
                val measurement = target as dh.s1_2
                // A null intent or a null action is logged and never thrown.
                if (intent == null) {
                    val log = measurement.f
                    dh.s1_2.m(log)
                    log.j.b("App receiver called with null intent")
                } else {
                    val action = intent.action
                    if (action == null) {
                        val log = measurement.f
                        dh.s1_2.m(log)
                        log.j.b("App receiver called with null action")
                    } else {
                        when (action) {
                            "com.google.android.gms.measurement.BATCHES_AVAILABLE" -> {
                                val log = measurement.f
                                dh.s1_2.m(log)
                                log.o.b("[sgtm] App Receiver notified batches are available")
                                val worker = measurement.g
                                dh.s1_2.m(worker)
                                // The batches job receives this receiver, while the triggers job
                                // below receives the measurement target.
                                worker.Q(c2.p0_2(this, 8))
                                return
                            }

                            "com.google.android.gms.measurement.TRIGGERS_AVAILABLE" -> {
                                u8_2.a()
                                // If this check fails, the triggers broadcast is dropped without
                                // any log.
                                if (!measurement.d.R(null, dh.f0_2.Q0)) {
                                    return
                                }
                                val log = measurement.f
                                dh.s1_2.m(log)
                                log.o.b("App receiver notified triggers are available")
                                val worker = measurement.g
                                dh.s1_2.m(worker)
                                worker.Q(c2.p0_2(measurement, 9))
                                return
                            }
                        }
                        // This line is reached only by actions not matched above, because matched
                        // actions return.
                        val log = measurement.f
                        dh.s1_2.m(log)
                        log.j.b("App receiver called with unknown action")
                    }
                }
                return
            }

            3 -> {
                // Bonding done before connectGatt on a BLE peripheral
                val wrapper = target as BlePeripheralWrapper
                if (intent != null && intent.action == "android.bluetooth.device.action.BOND_STATE_CHANGED") {
                    val device = intent.getParcelableExtra<BluetoothDevice>("android.bluetooth.device.extra.DEVICE")
                    // Broadcasts for other devices, or with no device, are ignored.
                    if (device?.address == wrapper.device.address) {
                        val bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", Int.MIN_VALUE)
                        Timber.tag("BlePeripheralWrapper").d("preBond 状态变更: bondState=$bondState")
                        // BONDING keeps waiting. BONDED and NONE both unregister before
                        // connectGatt, so connectGatt runs once and later bond broadcasts are not
                        // handled.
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

            4 -> {
                // tracker.g chooses the watched broadcasts: 0 is power and charging, 1 is battery
                // level, anything else is storage.
                val tracker = target as hd.a_2
                when (tracker.g) {
                    0 -> {
                        // intent!! throws on a null intent, and a null action returns without
                        // effect.
                        val action = intent!!.action ?: return
                        ad.u_2.d().a(hd.b_2.a, "Received $action")
                        when (action) {
                            "android.intent.action.ACTION_POWER_DISCONNECTED" -> tracker.d(false)
                            "android.os.action.DISCHARGING" -> tracker.d(false)
                            "android.os.action.CHARGING" -> tracker.d(true)
                            "android.intent.action.ACTION_POWER_CONNECTED" -> tracker.d(true)
                        }
                    }

                    1 -> {
                        if (intent!!.action == null) {
                            return
                        }
                        ad.u_2.d().a(hd.c_2.a, "Received ${intent.action}")
                        when (intent.action) {
                            "android.intent.action.BATTERY_OKAY" -> tracker.d(true)
                            "android.intent.action.BATTERY_LOW" -> tracker.d(false)
                        }
                    }

                    else -> {
                        if (intent!!.action == null) {
                            return
                        }
                        ad.u_2.d().a(hd.j.a, "Received ${intent.action}")
                        when (intent.action) {
                            "android.intent.action.DEVICE_STORAGE_LOW" -> tracker.d(false)
                            "android.intent.action.DEVICE_STORAGE_OK" -> tracker.d(true)
                        }
                    }
                }
                return
            }

            // The work is handed to executor c along with the context, and onReceive returns
            // without waiting for it.
            5 -> {
                ((target as o9.q_2).c as Executor).execute(o9.n_2(1, this, context))
                return
            }

            else -> {
                // The sticky broadcast replayed at registration is skipped, so only later changes
                // reach b.
                if (!isInitialStickyBroadcast) {
                    val audioReceiver = target as vp.y_2
                    audioReceiver.b(
                        w9.b_2.b(context, intent, audioReceiver.j as l9.d_2, audioReceiver.i as v8.a_2)
                    )
                }
                return
            }
        }
    }
}
