/*
 * One BroadcastReceiver whose behaviour is chosen by kind. Kind 0 follows bond-state changes and
 * pairing requests for the device a BleManager is connecting to. Kind 1 resumes a suspended
 * coroutine with the bond outcome. Any other kind posts a Runnable to a Handler when audio becomes
 * noisy. The untyped subject, handler and owner fields are cast inside onReceive according to
 * kind, so every constructor call must pair a kind with matching argument types, or a
 * ClassCastException follows on the first broadcast.
 */
package ai.eltano.bluetooth.core

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.monitoring.BondResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * 广播接收器，按 [kind] 处理不同的广播：
 * 0：监听 BleManager 连接过程中的设备配对状态变化；
 * 1：等待配对结果并恢复挂起的协程；
 * 其余：收到 AUDIO_BECOMING_NOISY 广播时投递处理任务。
 */
class BluetoothEventReceiver private constructor(
    private val kind: Int,
    private val subject: Any?,
    private val handler: Any?,
    private val owner: Any?,
) : BroadcastReceiver() {

    /**
     * Used for kinds 0 and 1, with the device as subject. For kind 0, handler must be a BleManager
     * and owner a Ref.BooleanRef. For kind 1, handler must be a CancellableContinuation<Boolean>
     * and owner a BondResult.
     */
    constructor(device: BluetoothDevice, handler: Any?, owner: Any?, kind: Int) : this(kind, device, handler, owner)

    /**
     * Fixes kind to 2, which falls into the else branch and posts listener on eventHandler.
     */
    constructor(listener: Runnable, eventHandler: android.os.Handler) : this(2, listener, eventHandler, null)

    /** 注销自身并以配对结果恢复等待中的协程 */
    fun complete(bonded: Boolean) {
        @Suppress("UNCHECKED_CAST")
        val continuation = handler as CancellableContinuation<Boolean>
        val bondResult = owner as BondResult
        // runCatching keeps a receiver that is not registered, or is already removed, from
        // blocking the resume below.
        runCatching { bondResult.context.unregisterReceiver(this) }
        // Guards against resuming twice, for example when a second final bond broadcast reaches
        // this receiver before unregistering takes effect.
        if (continuation.isActive) {
            continuation.resume(bonded)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            0 -> {
                val device = subject as BluetoothDevice
                val manager = handler as BleManager
                // The flag is shared with whoever registered the receiver, so both sides see the
                // same registration state after it is cleared here.
                val isPairingReceiverRegistered = owner as Ref.BooleanRef
                if (intent == null) return
                when (intent.action) {
                    BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                        val bondedDevice = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                        // A missing state falls back to BluetoothDevice.ERROR, which matches no
                        // branch below and is ignored.
                        val bondState = intent.getIntExtra(
                            BluetoothDevice.EXTRA_BOND_STATE,
                            BluetoothDevice.ERROR
                        )

                        // 确保是我们正在连接的设备
                        if (bondedDevice?.address == device.address) {
                            when (bondState) {
                                // Bond removed or rejected: this reports both pairing failure and
                                // connection failure with code -1, clears isConnecting, disables
                                // reconnect and then detaches.
                                BluetoothDevice.BOND_NONE -> {
                                    ts.c_2.a.m("BleManager")
                                    ts.c_2.a.b("设备配对失败")
                                    manager.bleCallback?.onPairingFailed(
                                        device,
                                        -1
                                    )
                                    manager.isConnecting = false
                                    manager.bleCallback?.onConnectionFailed(
                                        device,
                                        -1
                                    )
                                    manager.shouldReconnect = false
                                    try {
                                        // Unregisters only while still flagged. An exception from
                                        // unregistering is swallowed and the flag is cleared
                                        // anyway.
                                        if (isPairingReceiverRegistered.element && context != null) {
                                            context.unregisterReceiver(this)
                                        }
                                    } catch (e: Exception) {
                                    }
                                    isPairingReceiverRegistered.element = false
                                }
                                BluetoothDevice.BOND_BONDING -> {
                                    ts.c_2.a.m("BleManager")
                                    ts.c_2.a.b("设备配对中...")
                                }
                                // On success the receiver detaches before the GATT connection
                                // starts, so later bond broadcasts for this device no longer reach
                                // it.
                                BluetoothDevice.BOND_BONDED -> {
                                    ts.c_2.a.m("BleManager")
                                    ts.c_2.a.b("设备配对成功")
                                    manager.bleCallback?.onPairingSuccess(device)
                                    try {
                                        if (isPairingReceiverRegistered.element && context != null) {
                                            context.unregisterReceiver(this)
                                        }
                                    } catch (e: Exception) {
                                    }
                                    isPairingReceiverRegistered.element = false
                                    // 继续 GATT 连接
                                    manager.startGattConnection(device)
                                }
                            }
                        }
                    }
                    // Only tells the callback to ask for manual confirmation; the pairing request
                    // itself is not answered here.
                    BluetoothDevice.ACTION_PAIRING_REQUEST -> {
                        val requestDevice = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)

                        if (requestDevice?.address == device.address) {
                            ts.c_2.a.m("BleManager")
                            ts.c_2.a.b("收到配对请求，需要用户手动确认")
                            manager.bleCallback?.onError("请在系统蓝牙设置中手动确认配对")
                        }
                    }
                }
            }

            1 -> {
                val device = subject as BluetoothDevice
                if (intent == null) return
                val bondedDevice = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                if (bondedDevice?.address == device.address) {
                    // BOND_BONDING and missing states are ignored, so the coroutine stays
                    // suspended until BOND_NONE or BOND_BONDED arrives.
                    when (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)) {
                        BluetoothDevice.BOND_NONE -> complete(false)
                        BluetoothDevice.BOND_BONDED -> complete(true)
                    }
                }
            }

            else -> {
                // Comparing the literal with intent?.action tolerates a null intent, which simply
                // gives no match.
                if ("android.media.AUDIO_BECOMING_NOISY" == intent?.action) {
                    (handler as android.os.Handler).post(subject as Runnable)
                }
            }
        }
    }
}
