/*
 * Wraps the GATT link to one BLE device. It opens the connection with a callback object that
 * reports back into it, holds the write and notify characteristics, and runs GATT writes, reads
 * and descriptor writes from a queue, so only one queued operation is outstanding at a time.
 * Starting an op sets busy and posts a timeout on the main-looper handler. The next op starts only
 * after the result path or a failure branch calls onOpFinished. Link state, readiness, incoming
 * packets, battery level and one-shot signals are published as flows. reset and cleanup drop
 * pending handler work before the wrapper is reused.
 */
package app.bluetooth

import ai.eltano.bluetooth.core.Logger
import ai.eltano.bluetooth.core.MultiEventReceiver
import ai.eltano.bluetooth.core.PacketLogs
import ai.eltano.bluetooth.core.ProtocolLogFormatter
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothStatusCodes
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import state.SharedState

@SuppressLint("MissingPermission")
class BlePeripheralWrapper(
    val context: Context,
    @JvmField val device: BluetoothDevice,
    val configuration: BleConfiguration,
    @JvmField val logger: Logger,
    @JvmField val debug: Boolean
) {
    // --- GATT 状态 ---
    @JvmField var gatt: BluetoothGatt? = null
    /**
     * Target of every queued WriteCharacteristic op. While it is null, each write is logged as
     * MISSING and dropped, and ready cannot become true.
     */
    var writeCharacteristic: BluetoothGattCharacteristic? = null   // FD03 可写
    /**
     * Null means the device has no notify characteristic, and enableCccd then marks notifications
     * ready at once.
     */
    var notifyCharacteristic: BluetoothGattCharacteristic? = null   // FD04 可通知
    /**
     * Ops wait here until processQueue polls them one by one. ReadyCollector offers them from a
     * coroutine.
     */
    val opQueue = ConcurrentLinkedQueue<BleCharacteristicOp>()
    /**
     * Re-armed for each op that was actually issued, and removed by cancelOpTimeout.
     */
    var opTimeout: TimeoutTask? = null
    /**
     * Armed by enableCccd for NOTIFY_TIMEOUT_MS while the CCCD write is pending.
     */
    @JvmField var notifyTimeout: TimeoutTask? = null
    var stepTimeout: TimeoutTask? = null
    /**
     * Unregistered and cleared by cleanup, which swallows any error from unregistering.
     */
    var receiver: MultiEventReceiver? = null
    /**
     * True once notifications are enabled or found to be unnecessary. Together with
     * writeCharacteristic, it decides ready.
     */
    var notifyReady = false
    /**
     * True from the moment an op is issued until onOpFinished runs. While it is true, processQueue
     * returns at once.
     */
    @JvmField var busy = false
    var failureCount = 0
    var attempt = 0
    /**
     * A copy is kept, so later changes to the op's array do not alter what was recorded as
     * written.
     */
    @JvmField var lastWritten: ByteArray? = null
    /**
     * Stamped by read and write responses; reset sets it back to 0.
     */
    var lastActivityTime: Long = 0L

    /**
     * Every timeout is posted on this one handler, so reset's removeCallbacksAndMessages(null)
     * removes all of them together.
     */
    internal val handler = Handler(Looper.getMainLooper())

    // --- StateFlow + SharedFlow ---
    @JvmField
    val mutableConnectionState = MutableStateFlow<BleConnectionState>(IdleState)
    internal val _connectionState get() = mutableConnectionState
    val connectionState: StateFlow<BleConnectionState> = _connectionState.asStateFlow()

    private val _ready = MutableStateFlow(false)
    internal val mutableReady get() = _ready
    val ready: StateFlow<Boolean> = _ready.asStateFlow()

    /**
     * There is no replay, so packets that arrive while nothing collects are lost. Once 64 packets
     * are buffered for a slow collector, tryEmit fails and the packet is dropped.
     */
    private val _notifications = MutableSharedFlow<ByteArray>(replay = 0, extraBufferCapacity = 64)
    val notifications: SharedFlow<ByteArray> = _notifications.asSharedFlow()

    private val _batteryLevel = MutableStateFlow<Int?>(null)
    val batteryLevel: StateFlow<Int?> = _batteryLevel.asStateFlow()

    /**
     * These signals use a single buffer slot and tryEmit. A second signal emitted before a
     * collector takes the first one is dropped.
     */
    private val _disconnectSignal = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1)
    val disconnectSignal: SharedFlow<Unit> = _disconnectSignal.asSharedFlow()

    private val _bondedSignal = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1)
    val bondedSignal: SharedFlow<Unit> = _bondedSignal.asSharedFlow()

    private val _reconnectSignal = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1)
    /**
     * The same flow as reconnectSignal, exposed mutable so other classes can emit into it.
     */
    @JvmField internal val mutableReconnectSignal: MutableSharedFlow<Unit> = _reconnectSignal
    val reconnectSignal: SharedFlow<Unit> = _reconnectSignal.asSharedFlow()

    /** The UUIDs of this device's services and characteristics. */
    val config: BleConfiguration get() = configuration

    // --- GATT 回调 ---
    private val gattCallback = BleGattCallback(this)

    // --- 公开 API ---

    fun reset() {
        // cleanup runs first to drop the step timeout and the receiver. Then the notify and op
        // timers go, and finally every remaining handler callback, so no stale timeout fires
        // against the fresh state. gatt itself is neither disconnected nor closed here.
        cleanup()
        notifyTimeout?.let { handler.removeCallbacks(it) }
        notifyTimeout = null
        cancelOpTimeout()
        handler.removeCallbacksAndMessages(null)
        attempt = 0
        failureCount = 0
        notifyReady = false
        busy = false
        // Queued ops are discarded without ever being issued.
        opQueue.clear()
        lastActivityTime = 0L
        writeCharacteristic = null
        notifyCharacteristic = null
        // Going back to false lets the next connection's false-to-true change on ready be seen as
        // a new event.
        _ready.value = false
        _batteryLevel.value = null
    }

    fun cleanup() {
        stepTimeout?.let { handler.removeCallbacks(it) }
        stepTimeout = null
        receiver?.let {
            try {
                // Unregistering a receiver that is not registered throws. Catching the exception
                // lets cleanup be called any number of times.
                context.unregisterReceiver(it)
            } catch (_: Exception) {
            }
        }
        receiver = null
    }

    fun connect() {
        // autoConnect false asks for a direct connection attempt, and TRANSPORT_LE forces LE on
        // dual-mode devices. Results arrive through gattCallback.
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
    }

    /**
     * Every op path ends here, including the failures, which keeps the queue draining.
     */
    fun onOpFinished() {
        busy = false
        processQueue()
    }

    /**
     * An op starts only when the wrapper is idle, the queue is non-empty and the link is
     * Connected. Otherwise ops stay queued until a later call.
     */
    fun processQueue() {
        if (busy) return
        if (opQueue.isEmpty()) return
        if (_connectionState.value !is Connected) return
        // poll can still return null if the queue emptied after the isEmpty check.
        val op = opQueue.poll() ?: return
        // Without a gatt, the polled op is discarded and onOpFinished moves straight on to the
        // next one. This repeats until the queue is empty.
        val g: BluetoothGatt = gatt ?: run {
            onOpFinished()
            return
        }
        // busy is set before the GATT call. Each early-failure branch below clears it again
        // through onOpFinished.
        busy = true
        when (op) {
            is WriteCharacteristic -> {
                val char = writeCharacteristic
                if (char == null) {
                    PacketLogs.emitLog(
                        logger,
                        PacketLogs.buildTxLog(
                            debug,
                            device.address,
                            op.data,
                            false,
                            "writeCharacteristic=MISSING"
                        )
                    )
                    onOpFinished()
                    return
                }
                // If the characteristic's properties have the PROPERTY_WRITE_NO_RESPONSE bit set,
                // the write is unacknowledged. Otherwise the default acknowledged write type is
                // used.
                val writeType = if ((char.properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0)
                    BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                else
                    BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                // From API 33 the write returns a status code, which is compared with SUCCESS.
                // Older APIs need the write type and value set on the characteristic and return a
                // boolean.
                val ok = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val status = g.writeCharacteristic(char, op.data, writeType)
                    status == BluetoothStatusCodes.SUCCESS
                } else {
                    @Suppress("DEPRECATION")
                    char.writeType = writeType
                    @Suppress("DEPRECATION")
                    char.value = op.data
                    @Suppress("DEPRECATION")
                    g.writeCharacteristic(char)
                }
                // A rejected write is logged and the op is dropped; it is not retried.
                if (!ok) {
                    PacketLogs.emitLog(
                        logger,
                        PacketLogs.buildTxLog(
                            debug,
                            device.address,
                            op.data,
                            false,
                            "writeCharacteristic=FAILED"
                        )
                    )
                    onOpFinished()
                    return
                }
                lastWritten = op.data.copyOf()
                PacketLogs.emitLog(logger, null)
            }

            is ReadCharacteristic -> {
                // A read whose service or characteristic is missing is skipped. Otherwise the
                // result arrives through onReadResponse, or the op timeout fires.
                val service = g.getService(op.serviceUUID) ?: run {
                    onOpFinished()
                    return
                }
                val characteristic = service.getCharacteristic(op.charUUID) ?: run {
                    onOpFinished()
                    return
                }
                g.readCharacteristic(characteristic)
            }

            is WriteDescriptor -> {
                // The service, characteristic and CCCD must all exist, or the op is skipped.
                // Notifications are enabled locally before ENABLE_NOTIFICATION_VALUE is written to
                // the descriptor.
                val service = g.getService(op.serviceUUID) ?: run {
                    onOpFinished()
                    return
                }
                val characteristic = service.getCharacteristic(op.charUUID) ?: run {
                    onOpFinished()
                    return
                }
                val descriptor = characteristic.getDescriptor(configuration.cccdDescriptorUUID) ?: run {
                    onOpFinished()
                    return
                }
                g.setCharacteristicNotification(characteristic, true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    g.writeDescriptor(
                        descriptor,
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    )
                } else {
                    @Suppress("DEPRECATION")
                    descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    @Suppress("DEPRECATION")
                    g.writeDescriptor(descriptor)
                }
            }
        }
        // This point is reached only after an op was issued. Any earlier op timer is removed
        // first, so one TimeoutTask is pending, due OP_TIMEOUT_MS (5 s) later.
        opTimeout?.let { handler.removeCallbacks(it) }
        opTimeout = TimeoutTask(this, 5)
        handler.postDelayed(opTimeout!!, OP_TIMEOUT_MS)
    }

    fun cancelOpTimeout() {
        opTimeout?.let { handler.removeCallbacks(it) }
        opTimeout = null
    }

    fun updateReadyState() {
        // For example, with writeCharacteristic set and notifyCharacteristicUUID configured as
        // null, ready becomes true at once. With that UUID configured, ready waits until
        // notifyReady is true.
        if (writeCharacteristic != null && (configuration.notifyCharacteristicUUID == null || notifyReady)) {
            // Only the change from false to true sets the flow and logs, so repeated calls have no
            // further effect.
            if (!_ready.value) {
                _ready.value = true
                SharedState.DEFAULT_KEY.apply {
                    tag("BlePeripheralWrapper")
                    debug("特征值就绪 — FD03 + FD04 均可用")
                }
            }
        }
    }

    internal fun handleNotification(characteristic: BluetoothGattCharacteristic, data: ByteArray) {
        // The raw packet is formatted only in debug mode; otherwise null is passed to emitLog.
        PacketLogs.emitLog(
            logger,
            if (debug) ProtocolLogFormatter.rawRxLog(device.address, data) else null
        )
        // The UUID is lowercased, so the match below does not depend on letter case.
        val uuid = characteristic.uuid.toString().lowercase()
        // For this UUID the first byte is read as unsigned, so byte 0x64 gives 100 and byte 0xFF
        // gives 255. Empty data leaves batteryLevel unchanged. Packets from any other
        // characteristic go to notifications.
        if (uuid.contains("00002a19")) {
            data.getOrNull(0)?.let {
                val level = it.toInt() and 0xFF
                _batteryLevel.value = level
            }
        } else {
            _notifications.tryEmit(data)
        }
    }

    internal fun handleGattStatus(status: Int) {
        when (status) {
            // Only status 133 on a bonded device causes any action here. Every other status, and
            // 133 on an unbonded device, is ignored.
            133 -> {
                if (device.bondState == BluetoothDevice.BOND_BONDED) {
                    SharedState.DEFAULT_KEY.apply {
                        tag("BlePeripheralWrapper")
                        info("GATT status=133 + BOND_BONDED，上报给 Manager 累计判定")
                    }
                    // 交给 Manager 累计判定
                    _bondedSignal.tryEmit(Unit)
                }
            }
        }
    }

    /** 启用 FD04 Notify（写入 CCCD）。如果 notifyCharacteristic == null，直接就绪。 */
    internal fun enableCccd() {
        // Without a gatt nothing happens, and readiness does not advance.
        val g = this.gatt ?: return
        val notifyChar = this.notifyCharacteristic
        if (notifyChar == null) {
            // 只有 FD03 的设备，直接就绪
            SharedState.DEFAULT_KEY.apply {
                tag("BlePeripheralWrapper")
                debug("无通知特征值，直接就绪")
            }
            notifyReady = true
            updateReadyState()
            return
        }
        // A notify characteristic that lacks the NOTIFY property is treated as ready without any
        // descriptor write.
        val props = notifyChar.properties
        if ((props and BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
            // FD04 不支持通知，跳过 CCCD 写入
            SharedState.DEFAULT_KEY.apply {
                tag("BlePeripheralWrapper")
                warn("FD04 不支持 Notify")
            }
            notifyReady = true
            updateReadyState()
            return
        }
        // Notifications are enabled locally before the descriptor is looked up, so a missing CCCD
        // still leaves the local flag on.
        g.setCharacteristicNotification(notifyChar, true)
        val descriptor = notifyChar.getDescriptor(configuration.cccdDescriptorUUID)
        if (descriptor == null) {
            // 没有 CCCD 时直接就绪
            SharedState.DEFAULT_KEY.apply {
                tag("BlePeripheralWrapper")
                warn("找不到 CCCD 描述符，强制推进就绪")
            }
            notifyReady = true
            updateReadyState()
            return
        }
        // The same API-33 split as for queued writes applies. This write goes straight to GATT,
        // not through opQueue, so busy is not set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            g.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
        } else {
            @Suppress("DEPRECATION")
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            @Suppress("DEPRECATION")
            g.writeDescriptor(descriptor)
        }
        SharedState.DEFAULT_KEY.apply {
            tag("BlePeripheralWrapper")
            debug("正在写 CCCD (FD04)...")
        }

        // Any earlier notify timer is replaced. TimeoutTask(this, 3) is posted NOTIFY_TIMEOUT_MS
        // (15 s) later.
        notifyTimeout?.let { handler.removeCallbacks(it) }
        notifyTimeout = TimeoutTask(this, 3)
        handler.postDelayed(notifyTimeout!!, NOTIFY_TIMEOUT_MS)
    }

    /** The bond before connectGatt is over (bonded, failed or timed out): its receiver goes. */
    fun unregisterBondReceiver() = cleanup()

    fun connectGatt() = connect()

    /** A descriptor write after the link is ready: a failure status is handled like any GATT error. */
    fun handleGattRecovery(status: Int) {
        // Success is ignored. A failure goes to handleGattStatus, which acts only on 133 for a
        // bonded device.
        if (status != BluetoothGatt.GATT_SUCCESS) handleGattStatus(status)
    }

    /** Result of the queued read: the op is done, a failure status is handled. */
    fun onReadResponse(status: Int, characteristic: BluetoothGattCharacteristic) {
        // The op timer is cancelled first, so it cannot fire after the op has already completed.
        cancelOpTimeout()
        lastActivityTime = System.currentTimeMillis()
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // A successful read is routed through handleNotification, so a battery-level read
            // updates batteryLevel exactly as a notification would.
            @Suppress("DEPRECATION")
            characteristic.value?.let { handleNotification(characteristic, it) }
        } else {
            handleGattStatus(status)
        }
        // The op finishes whether the read succeeded or failed, so the queue continues.
        onOpFinished()
    }

    /**
     * Result of the queued write (posted by [BleGattCallback.onCharacteristicWrite]): the first commit's
     * [WriteCallback] branch 0 logs it, signals bond recovery on an auth/encryption failure of a bonded
     * device, clears the busy flag and runs the next queued op.
     */
    fun onWriteResponse(status: Int, characteristic: BluetoothGattCharacteristic) {
        // Activity time is stamped before the callback runs, for failed writes as well as
        // successful ones.
        lastActivityTime = System.currentTimeMillis()
        WriteCallback(this, status, gattCallback, characteristic).run()
    }

    companion object {
        /**
         * The per-op limit is 5 s and the CCCD-write limit is 15 s; both are posted on the
         * handler.
         */
        const val OP_TIMEOUT_MS = 5000L
        const val NOTIFY_TIMEOUT_MS = 15000L

        // Static forms that BleGattCallback and TimeoutTask call.
        @JvmStatic
        fun handleGattStatus(wrapper: BlePeripheralWrapper, status: Int) = wrapper.handleGattStatus(status)

        @JvmStatic
        fun enableCccd(wrapper: BlePeripheralWrapper) = wrapper.enableCccd()

        @JvmStatic
        fun handleNotification(wrapper: BlePeripheralWrapper, characteristic: BluetoothGattCharacteristic, data: ByteArray) =
            wrapper.handleNotification(characteristic, data)
    }
}
