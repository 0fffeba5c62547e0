/*
 * Runs one BLE link to a pen device, from scanning through bonding, GATT connection, notification
 * setup and a queued write channel, and reports each step to a BleCallback and to the deviceFound
 * and scanStopped flows. After connecting, a fixed chain runs through the GATT callbacks: a
 * 512-byte MTU request posted 100 ms after STATE_CONNECTED, then service discovery from
 * onMtuChanged, then the CCCD write on the fd04 characteristic in enableNotifications, and finally
 * READY, which the 5 s CCCD timeout also emits if the write is never confirmed. Outgoing packets
 * pass through sendQueue and processSendQueue one at a time, each freed by onCharacteristicWrite
 * or by a 5 s timeout. Shared flags such as isConnected, isConnecting, isSending and
 * shouldReconnect are read and written from both the GATT callbacks and main-looper tasks. Scan
 * records are also walked as length-type-data structures to pull out an 18-character serial number
 * and a device type.
 */
package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.DeviceInfo
import ai.eltano.bluetooth.core.model.FlowPenDeviceInfo
import ai.eltano.bluetooth.core.model.ProductIdentification
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

/**
 * Permission lint is silenced for the whole class, so nothing here checks the Bluetooth runtime
 * permissions; callers must hold them before scanning, bonding or connecting, or the platform
 * calls throw SecurityException.
 */
@SuppressLint("MissingPermission")
/** 蓝牙低功耗管理器，负责BLE设备的扫描、连接、数据传输和协议处理 */
class BleManager(private val context: Context) : Sender {

    /**
     * Static entry points that let outside runnables and callables reach private members of a
     * given manager instance.
     */
    companion object {
        private const val TAG = "BleManager"
        /**
         * Same UUID as the default value of activeServiceUuid, which holds it as an upper-case
         * string; UUID comparison ignores case, but the string comparisons in logTx and logRawRx
         * do not.
         */
        private val SCRIBE_SERVICE_UUID = UUID.fromString("000002fd-3c17-d293-8e48-14fe2e4da212")
        private val CASE_SERVICE_UUID = UUID.fromString("000002fd-3c17-d293-8e48-14fe2e4da213")

        /** Scan duration elapsed (BleTaskRunnable type 0): stops a scan still running. */
        @JvmStatic
        fun startScanTimeout(manager: BleManager) {
            // Checks isScanning first, so a timeout that fires after a manual stopScan does
            // nothing.
            if (manager.isScanning) manager.stopScan()
        }

        // Hex of one advertisement / broadcast byte for the scan-record dump (BleFunctionSwitch 0-7).
        @JvmStatic
        fun formatBroadcastByte1(b: Byte): String = "%02X".format(b)

        /**
         * "%02X" on a Byte prints the unsigned value in two upper-case hex digits, so 10 gives
         * "0A" and -1 gives "FF"; formatBroadcastByte1 and every formatAdvByte function behave the
         * same.
         */
        @JvmStatic
        fun formatAdvByte10(b: Byte): String = "%02X".format(b)

        @JvmStatic
        fun formatAdvByte11(b: Byte): String = "%02X".format(b)

        @JvmStatic
        fun formatAdvByte12(b: Byte): String = "%02X".format(b)

        @JvmStatic
        fun formatAdvByte13(b: Byte): String = "%02X".format(b)

        @JvmStatic
        fun formatAdvByte14(b: Byte): String = "%02X".format(b)

        @JvmStatic
        fun formatAdvByte15(b: Byte): String = "%02X".format(b)

        @JvmStatic
        fun formatAdvByte16(b: Byte): String = "%02X".format(b)

        // The lazily created system services (BleManagerCallable kinds 0-2).
        @JvmStatic
        fun bluetoothManagerDelegate(manager: BleManager): Any = manager.bluetoothManager

        /**
         * Reading any of these three delegates forces its lazy value to be created on first
         * access.
         */
        @JvmStatic
        fun bluetoothAdapterDelegate(manager: BleManager): Any? = manager.bluetoothAdapter

        @JvmStatic
        fun bluetoothLeScannerDelegate(manager: BleManager): Any? = manager.bluetoothLeScanner

        /** CCCD write not confirmed in time (BleTaskRunnable type 1): reports READY anyway. */
        @JvmStatic
        fun enableNotificationsTimeout(manager: BleManager) = manager.enableNotificationsTimeout()
    }

    /**
     * Copy of the packet currently in flight, set just before writeCharacteristic and cleared on
     * the write callback, on failure or on timeout; onCharacteristicWrite prefers it over
     * characteristic.value for logging and failure reports.
     */
    internal var currentWritePacket: ByteArray? = null

    /**
     * True only between a STATE_CONNECTED callback and the next disconnect, failure or close;
     * processSendQueue refuses to send while it is false.
     */
    internal var isConnected: Boolean = false

    /**
     * Created on first use; the adapter and the LE scanner below depend on it in turn, so none of
     * them exists until something reads them.
     */
    private val bluetoothManager by lazy {
        context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    }
    
    private val bluetoothAdapter: BluetoothAdapter? by lazy { bluetoothManager.adapter }
    /**
     * Null when the device has no Bluetooth adapter, and startScan and stopScan then skip the
     * scanner call through the safe-call operator.
     */
    private val bluetoothLeScanner by lazy { bluetoothAdapter?.bluetoothLeScanner }
    
    /**
     * Only one GATT client is kept; startGattConnection closes the previous one before opening
     * another, and the disconnect and failure paths close it and set this to null.
     */
    internal var bluetoothGatt: BluetoothGatt? = null
    /**
     * Set only when STATE_CONNECTED arrives, so it stays null while bonding or connecting;
     * onConnectionStateChange then accepts callbacks from any device.
     */
    internal var connectedDevice: BluetoothDevice? = null
    internal var bleCallback: BleCallback? = null
    
    /**
     * Prevents a second startScan while one is running and lets stopScan return without calling
     * the scanner when nothing is running.
     */
    private var isScanning = false
    /**
     * Replaced on every startScan, which removes the previous task first so only one scan timeout
     * is ever pending.
     */
    private var scanTimeoutTask: Runnable? = null
    
    /** 清理重复配对记录 */
    private fun cleanupDuplicatePairings(address: String) {
        // Removes every bond the adapter holds for this address, matched case-insensitively. Each
        // removal sits in its own try block, so one failure is logged and the loop moves on to the
        // next device.
        try {
            val bondedDevices = bluetoothAdapter?.bondedDevices ?: emptySet()
            val devicesWithSameAddress = bondedDevices.filter { 
                it.address.equals(address, ignoreCase = true)
            }
            
            if (devicesWithSameAddress.isEmpty()) {
                Timber.tag(TAG).d("未找到相同地址的已配对设备: $address")
                return
            }
            
            Timber.tag(TAG).d("发现 ${devicesWithSameAddress.size} 个相同地址的已配对设备: $address")
            
            devicesWithSameAddress.forEach { device ->
                try {
                    Timber.tag(TAG).d("清理重复配对记录: ${device.name} (${device.address}), bondState=${device.bondState}")
                    
                    // A connected device is disconnected before its bond is removed; disconnect
                    // also clears shouldReconnect, so the dropped link is not restored
                    // automatically.
                    if (connectedDevice?.address == device.address && isConnected) {
                        Timber.tag(TAG).d("设备正在连接，先断开连接")
                        disconnect()
                    }
                    
                    // removeBond is looked up by name through reflection; a missing method or an
                    // invocation error lands in the per-device catch.
                    val removeBondMethod = device.javaClass.getMethod("removeBond")
                    val result = removeBondMethod.invoke(device) as Boolean
                    
                    if (result) {
                        Timber.tag(TAG).d("✅ 成功清理重复配对记录: ${device.name} (${device.address})")
                        try {
                            // Blocks the calling thread for 300 ms after each successful removal,
                            // before the next device or createBond runs; an interrupt is
                            // re-flagged rather than swallowed.
                            Thread.sleep(300)
                        } catch (e: InterruptedException) {
                            Thread.currentThread().interrupt()
                        }
                    } else {
                        Timber.tag(TAG).w("⚠️ 清理重复配对记录失败: ${device.name} (${device.address})")
                    }
                } catch (e: Exception) {
                    Timber.tag(TAG).e(e, "清理重复配对记录时发生异常: ${device.name} (${device.address})")
                }
            }
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "清理重复配对记录时发生异常: $address")
        }
    }

    /** 连接到指定的蓝牙设备 */
    fun connect(device: BluetoothDevice, skipBonding: Boolean = false) {
        // A call made while a connection is in progress or already up is ignored silently, with no
        // callback.
        if (isConnecting || isConnected) {
            return
        }
        
        // Scanning is stopped before connecting, which also fires onScanStopped and emits on
        // scanStopped.
        if (isScanning) {
            stopScan()
            Timber.tag(TAG).d("连接设备时自动停止扫描")
        }
        
        try {
            // isConnecting stays true through bonding and the GATT connect; it is cleared only by
            // STATE_CONNECTED, a failure, a disconnect, close or handleDeadGatt.
            isConnecting = true
            bleCallback?.onStateChanged(BleState.CONNECTING)

            // Path used by automatic reconnects: it skips the bond check and returns early, so the
            // log line after the if-chain is not reached.
            if (skipBonding) {
                Timber.tag(TAG).d("skipBonding=true，跳过配对直接 GATT 连接: ${device.name}")
                startGattConnection(device)
                return
            } else if (device.bondState == BluetoothDevice.BOND_NONE) {
                Timber.tag(TAG).d("设备未配对，开始配对流程")
                // Old bonds for this address are removed before a new bond is requested.
                cleanupDuplicatePairings(device.address)

                bleCallback?.onPairingStarted(device)
                // Prevents a second unregisterReceiver on the same receiver, which Android rejects
                // with IllegalArgumentException; it is cleared on every path that unregisters.
                var isRegistered = false

                val bondReceiver = object : android.content.BroadcastReceiver() {
                    override fun onReceive(context: android.content.Context, intent: Intent) {
                        when (intent.action) {
                            BluetoothDevice.ACTION_PAIRING_REQUEST -> {
                                val remoteDevice = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                                // The receiver gets these broadcasts for every device, so anything
                                // whose address does not match the one being bonded is ignored.
                                if (remoteDevice != null && remoteDevice.address == device.address) {
                                    Timber.tag(TAG).w("收到配对请求，设备: ${remoteDevice.name}")
                                    bleCallback?.onPairingRequired(device)
                                }
                            }
                            BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                                val remoteDevice = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                                if (remoteDevice != null && remoteDevice.address == device.address) {
                                    val bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)
                                    val previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE)

                                    Timber.tag(TAG).d("设备配对状态变化: ${previousBondState} -> ${bondState}, 设备: ${remoteDevice.name}")

                                    when (bondState) {
                                        BluetoothDevice.BOND_BONDING -> {
                                            bleCallback?.onPairingStarted(device)
                                        }
                                        BluetoothDevice.BOND_BONDED -> {
                                            Timber.tag(TAG).d("✅ 设备配对成功: ${remoteDevice.name}")
                                            bleCallback?.onPairingCompleted(device)
                                            // The GATT connection starts only once the bond
                                            // completes, and the receiver unregisters itself right
                                            // after, so later bond changes for this device go
                                            // unseen.
                                            startGattConnection(device)
                                            if (isRegistered) {
                                                context.unregisterReceiver(this)
                                                isRegistered = false
                                            }
                                        }
                                        BluetoothDevice.BOND_NONE -> {
                                            // BOND_NONE counts as a failure only when it follows
                                            // BOND_BONDING; any other BOND_NONE broadcast leaves
                                            // the receiver registered and isConnecting set.
                                            if (previousBondState == BluetoothDevice.BOND_BONDING) {
                                                Timber.tag(TAG).w("❌ 设备配对失败: ${remoteDevice.name}")
                                                isConnecting = false
                                                bleCallback?.onPairingFailed(device, BluetoothDevice.BOND_NONE)
                                                if (isRegistered) {
                                                    context.unregisterReceiver(this)
                                                    isRegistered = false
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                val filter = IntentFilter().apply {
                    addAction(BluetoothDevice.ACTION_PAIRING_REQUEST)
                    addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                }
                context.registerReceiver(bondReceiver, filter)
                isRegistered = true

                // createBond returning false means the request was never started, so the receiver
                // is removed here and the caller gets onPairingFailed at once.
                if (!device.createBond()) {
                    Timber.tag(TAG).w("❌ 发起配对失败: ${device.name}")
                    context.unregisterReceiver(bondReceiver)
                    isRegistered = false
                    isConnecting = false
                    bleCallback?.onPairingFailed(device, BluetoothDevice.BOND_NONE)
                    return
                }
                Timber.tag(TAG).d("已发起配对请求，请在弹出的对话框中确认配对")
            } else {
                Timber.tag(TAG).d("设备已配对，直接连接")
                startGattConnection(device)
            }
            
            // Reached on the bonding path right after createBond and on the already-bonded path,
            // but not on the skipBonding path.
            Timber.tag(TAG).d("开始连接到设备: ${device.name} (${device.address})")
        } catch (e: Exception) {
            // Any exception while starting leaves the manager idle (isConnecting cleared) and
            // reports onConnectionFailed with -1 plus an onError message.
            Timber.tag(TAG).e(e, "Failed to connect to device")
            isConnecting = false
            bleCallback?.onConnectionFailed(device, -1)
            bleCallback?.onError("Failed to connect: ${e.message}")
        }
    }

    /** 关闭蓝牙连接并释放资源 */
    fun close() {
        // shouldReconnect is cleared first so that a disconnect callback arriving during or after
        // close does not schedule a reconnect.
        shouldReconnect = false
        stopScan()
        disconnect()
        
        sendQueue.clear()
        receivedPackets.clear()
        
        // The GATT client is closed and all link state is reset here directly, without waiting for
        // the disconnect callback.
        bluetoothGatt?.close()
        bluetoothGatt = null
        connectedDevice = null
        isConnected = false
        isConnecting = false
    }
    
    /** 断开与蓝牙设备的连接 */
    fun disconnect() {
        // Only asks the stack to disconnect; the state cleanup and callbacks happen later in
        // onConnectionStateChange. Clearing shouldReconnect keeps automatic reconnection off until
        // setAutoReconnectEnabled(true) is called again.
        shouldReconnect = false
        bluetoothGatt?.disconnect()
    }

    /**
     * FIFO of whole packets waiting to be written; processSendQueue takes one at a time, and
     * sendData only appends.
     */
    internal val sendQueue = ConcurrentLinkedQueue<ByteArray>()

    private var debugLog = true

    override fun sendData(data: ByteArray) {
        // Queued first, so packets keep their order even when a write is in flight; the queue is
        // processed only when no write is pending.
        sendQueue.offer(data)
        if (!isSending) {
            processSendQueue()
        }
    }

    /**
     * Counts automatic reconnects since the last successful connection; STATE_CONNECTED resets it
     * to 0, and it caps retries at 3.
     */
    internal var reconnectAttempts = 0
    internal var connectedTimestamp = 0L
    /**
     * Used when a GATT call throws DeadObjectException, meaning no disconnect callback can be
     * expected. It resets every flag, drops queued and received data and cancels the CCCD timeout.
     * It closes the client inside runCatching because close on a dead binder may throw. Disconnect
     * callbacks fire only if a device was connected, and no reconnect is scheduled.
     */
    fun handleDeadGatt() {
        Timber.tag(TAG).e("GATT binder 已死，强制触发断连清理")
        isConnected = false
        isConnecting = false
        isSending = false
        sendQueue.clear()
        receivedPackets.clear()
        cccdTimeoutTask?.let { handler.removeCallbacks(it) }
        cccdTimeoutTask = null
        cccdReadyFired = false
        cccdRetryCount = 0
        val device = connectedDevice
        val gatt = bluetoothGatt
        bluetoothGatt = null
        connectedDevice = null
        if (gatt != null) {
            runCatching { gatt.close() }
        }
        if (device != null) {
            bleCallback?.onDisconnected(device)
            bleCallback?.onStateChanged(BleState.DISCONNECTED)
        }
    }

    /**
     * Cleared on disconnect, handleDeadGatt and CCCD success.
     */
    internal var cccdRetryCount = 0

    private fun isBluetoothEnabled(): Boolean {
        return bluetoothAdapter?.isEnabled == true
    }
    
    /**
     * Keyed by an Int, one list of byte chunks per key; cleared on close, disconnect and
     * handleDeadGatt.
     */
    internal val receivedPackets = mutableMapOf<Int, MutableList<ByteArray>>()
    
    /**
     * currentSequence advances in sendCommand and sendEventResponse.
     */
    private var currentPacketNumber = 0
    private var currentSequence = 0
    
    @JvmField
    val pendingCharacteristicReads = ConcurrentHashMap<UUID, (ByteArray?) -> Unit>()

    /**
     * Main-looper handler for every delayed task: the MTU request, reconnects, and the scan, write
     * and CCCD timeouts.
     */
    internal val handler = Handler(Looper.getMainLooper())
    internal var currentTimeoutTask: Runnable? = null
    internal var cccdTimeoutTask: Runnable? = null
    /**
     * Set once READY has been reported through the CCCD write or its timeout, and cleared on
     * disconnect.
     */
    internal var cccdReadyFired = false
    internal var currentScanTarget: ScanTarget = ScanTarget.BOTH
    /**
     * Service that findCharacteristic searches for the fd03 write and fd04 notify characteristics.
     * Packet logging also compares it by exact string against this same upper-case form.
     */
    internal var activeServiceUuid: String = "000002FD-3C17-D293-8E48-14FE2E4DA212"

    private val scanCallback = object : ScanCallback() {
        // Runs for each advertisement that matches the scan filters; every result goes to both the
        // flow and the callback, with no de-duplication by address.
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val device = result.device
            val rssi = result.rssi
            
            val scanRecord = result.scanRecord?.bytes
            
             val deviceInfo = parseFlowPenAdvertisement(device, rssi, scanRecord)

            // tryEmit does not suspend; once 16 results are buffered for a slow collector, further
            // results are dropped from the flow but still reach bleCallback.
            _deviceFound.tryEmit(DiscoveredDevice(device, rssi, scanRecord))

            bleCallback?.onDeviceFound(device, rssi, scanRecord)

             Timber.tag(TAG).d("发现Flow_pen设备: ${device.name} (${device.address})")
        }
        
        // A failed scan clears isScanning but does not emit on scanStopped or call onScanStopped,
        // and the pending scan timeout is left to fire harmlessly.
        override fun onScanFailed(errorCode: Int) {
            Timber.tag(TAG).e("Scan failed with error: $errorCode")
            isScanning = false
            bleCallback?.onError("Scan failed: $errorCode")
        }
    }
    
    /**
     * replay = 0 means a collector sees only devices found after it subscribes; the 16-slot extra
     * buffer is what lets tryEmit succeed without suspending.
     */
    internal val _deviceFound = MutableSharedFlow<DiscoveredDevice>(
        replay = 0,
        extraBufferCapacity = 16
    )

    val deviceFound: SharedFlow<DiscoveredDevice> = _deviceFound.asSharedFlow()

    /**
     * One buffered slot, so the stop signal is kept for a collector that is briefly busy but is
     * lost if no one is collecting.
     */
    private val _scanStopped = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val scanStopped: SharedFlow<Unit> = _scanStopped.asSharedFlow()

    /** 检查设备是否为Flow_pen设备 */
    fun isFlowPenDevice(device: BluetoothDevice): Boolean {
        // The device is identified without a scan record, so the match rests on what the device
        // object alone gives identifyProduct, and the product name must equal "Flow_pen" exactly.
        val config = ProductIdentification.identifyProduct(device, null)
        return config?.productName == "Flow_pen"
    }
    
    private fun createScanFilter(spec: BleScanFilterSpec): ScanFilter {
        val builder = ScanFilter.Builder()
        
        // A service UUID takes precedence; the manufacturer ID is used only when no UUID is given,
        // and an empty data array matches any payload under that ID. A spec with neither builds an
        // empty filter, which matches every device.
        spec.serviceUuid?.let {
            builder.setServiceUuid(ParcelUuid(it))
        } ?: spec.manufacturerId?.let {
            builder.setManufacturerData(it.toInt(), byteArrayOf())
        }
        
        return builder.build()
    }

    private val gattCallback = object : BluetoothGattCallback() {
         // Everything in this callback runs on a Binder thread, not on the main thread.
         override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
             Timber.tag(TAG).d("连接状态变化: status=$status, newState=$newState, 设备: ${gatt.device.address}")

            // Callbacks from a device other than the connected one are dropped; while
            // connectedDevice is still null (during the first connect), callbacks from any device
            // get through.
            val isExpectedDevice = connectedDevice?.address == gatt.device.address
            if (connectedDevice != null && !isExpectedDevice) {
                Timber.tag(TAG).e("忽略非预期设备的连接回调: ${gatt.device.address}")
                return
            }

            // Any non-success status is treated as a failed connection and its GATT is closed,
            // except a drop of an established link, which takes the normal disconnect path.
            if (status == BluetoothGatt.GATT_SUCCESS ||
                (newState == BluetoothProfile.STATE_DISCONNECTED && isConnected)) {
                when (newState) {
                     BluetoothProfile.STATE_CONNECTED -> {
                         Timber.tag(TAG).d("✅ GATT连接成功 (status=GATT_SUCCESS)，准备MTU协商+服务发现")
                        // From here the setup chain continues: the MTU request below, then
                        // onMtuChanged starts service discovery, then onServicesDiscovered enables
                        // notifications.
                        isConnected = true
                        isConnecting = false
                        connectedDevice = gatt.device
                        reconnectAttempts = 0
                        connectedTimestamp = System.currentTimeMillis()

                        bleCallback?.onDeviceConnected(gatt.device)
                        bleCallback?.onStateChanged(BleState.CONNECTED)

                        // The MTU request is delayed by 100 ms on the main handler instead of
                        // being sent inside this callback.
                        handler.postDelayed({
                            Timber.tag(TAG).d("📊 请求MTU=512")
                            gatt.requestMtu(512)
                        }, 100)
                     }
                    
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        val wasConnected = isConnected
                        isConnected = false
                        isConnecting = false
                        // The queue is left as it is; because processSendQueue refuses to run
                        // while disconnected, queued packets wait for the next sendData or write
                        // callback after a reconnect. A pending write timeout is not removed, but
                        // with isSending false its body does nothing when it fires.
                        isSending = false

                        // Cleanup runs if this was the tracked device or if a link was up, so a
                        // disconnect during the first connect with connectedDevice still null is
                        // ignored unless isConnected was set.
                        if (connectedDevice?.address == gatt.device.address || wasConnected) {
                            cccdTimeoutTask?.let { handler.removeCallbacks(it) }
                            cccdTimeoutTask = null
                            cccdReadyFired = false
                            cccdRetryCount = 0
                            receivedPackets.clear()

                            connectedDevice = null
                            bluetoothGatt?.close()
                            bluetoothGatt = null

                            Timber.tag(TAG).d("📤 设备已断开连接 (wasConnected=$wasConnected)")
                            bleCallback?.onDisconnected(gatt.device)
                            bleCallback?.onStateChanged(BleState.DISCONNECTED)

                            // Backoff doubles per attempt: attempts 0, 1 and 2 wait 2000, 4000 and
                            // 8000 ms, and there is no fourth try. Only a drop of an established
                            // link qualifies, and disconnect or close turns shouldReconnect off
                            // first.
                            if (reconnectAttempts < 3 && shouldReconnect && wasConnected) {
                                val delay = 2000L * (1L shl reconnectAttempts)
                                reconnectAttempts++
                                bleCallback?.onStateChanged(BleState.RECONNECTING)
                                Timber.tag(TAG).d("准备自动重连 #$reconnectAttempts, delay=${delay}ms")
                                handler.postDelayed({
                                    // At the time of the retry, it is skipped if Bluetooth is off,
                                    // a device is already connected, or a connect is already
                                    // running.
                                    if (isBluetoothAvailable() && connectedDevice == null && !isConnecting) {
                                        // skipBonding = true goes straight to connectGatt; the
                                        // device was connected before, so the bond step is not
                                        // repeated.
                                        connect(gatt.device, skipBonding = true)
                                    }
                                }, delay)
                            }
                        }
                    }
                    
                    BluetoothProfile.STATE_CONNECTING -> {
                        bleCallback?.onStateChanged(BleState.CONNECTING)
                    }
                    
                    BluetoothProfile.STATE_DISCONNECTING -> {
                        bleCallback?.onStateChanged(BleState.DISCONNECTING)
                    }
                }
             } else {
                 Timber.tag(TAG).e("❌ 连接失败: status=$status, 设备: ${gatt.device.address}")
                // A failed connect attempt closes its GATT client at once; no automatic reconnect
                // is scheduled from this branch.
                isConnecting = false
                isConnected = false
                bluetoothGatt?.close()
                bluetoothGatt = null
                connectedDevice = null
                bleCallback?.onConnectionFailed(gatt.device, status)
                bleCallback?.onError("Connection failed: $status")
            }
        }
        
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // One GuideInfo per discovered service, listing all of its characteristic UUIDs,
                // handed to the callback before notifications are enabled.
                val guideList = mutableListOf<GuideInfo>()
                val services = gatt.services
                
                Timber.tag(TAG).d("发现 ${services.size} 个服务")
                
                services.forEach { service ->
                    val characteristics = service.characteristics
                    Timber.tag(TAG).d("服务: ${service.uuid} (${characteristics.size} 个特征值)")
                    
                    characteristics.forEach { char ->
                        val properties = char.properties
                        val propertiesStr = getCharacteristicProperties(properties)
                        Timber.tag(TAG).d("  特征值: ${char.uuid} [$propertiesStr]")
                    }
                    
                    guideList.add(
                        GuideInfo(
                            serviceUuid = service.uuid,
                            characteristicCount = characteristics.size,
                            characteristics = characteristics.map { it.uuid }
                        )
                    )
                }

                bleCallback?.onServicesDiscovered(guideList)
                
                 // Runs after every successful discovery, including a discovery started by a later
                 // requestMtu call, so READY can be reported more than once per connection.
                 enableNotifications()
             } else {
                 Timber.tag(TAG).e("❌ 服务发现失败: status=$status")
                // A failed discovery reports only onError; READY is never emitted and no CCCD
                // timeout is armed.
                bleCallback?.onError("Service discovery failed: $status")
             }
         }
         
         override fun onCharacteristicRead(
             gatt: BluetoothGatt,
             characteristic: BluetoothGattCharacteristic,
             status: Int
         ) {
             val uuid = characteristic.uuid
             // The pending entry is removed before it is invoked, so each
             // readCharacteristicSuspend call is resumed at most once from here.
             val pendingRead = pendingCharacteristicReads.remove(uuid)
             if (pendingRead != null) {
                 if (status == BluetoothGatt.GATT_SUCCESS) {
                     val value = characteristic.value
                     pendingRead.invoke(value)
                 } else {
                     // A failed read resumes the suspended caller with null rather than throwing.
                     pendingRead.invoke(null)
                 }
             }
             
             if (status == BluetoothGatt.GATT_SUCCESS) {
                 Timber.tag(TAG).d("特征值读取成功: $uuid, 值长度: ${characteristic.value?.size}")
                 // Every successful read also goes to onDataChanged, just like a notification,
                 // whether or not a suspended reader was waiting.
                 bleCallback?.onDataChanged(characteristic.value)
             } else {
                 Timber.tag(TAG).e("特征值读取失败: $uuid, status=$status")
                 bleCallback?.onError("Characteristic read failed: $status")
             }
         }
         
         override fun onCharacteristicWrite(
             gatt: BluetoothGatt,
             characteristic: BluetoothGattCharacteristic,
             status: Int
         ) {
             Timber.tag(TAG).d("onCharacteristicWrite: uuid=${characteristic.uuid} status=$status")
             // Prefers the stored copy, then the characteristic's current value, then an empty
             // array, so failure reports never carry null.
             val packet = currentWritePacket ?: characteristic.value ?: byteArrayOf()
             if (status == BluetoothGatt.GATT_SUCCESS) {
                 // Both outcomes cancel the write timeout, clear isSending and move on to the next
                 // queued packet; only the failure path reports onDataSendFailed, with the GATT
                 // status.
                 currentTimeoutTask?.let { handler.removeCallbacks(it) }
                 currentTimeoutTask = null
                 
                 Timber.tag(TAG).d("发送成功: char=${characteristic.uuid}")
                 logTx(packet, true, "writeStatus=$status, characteristic=${characteristic.uuid}")
                 currentWritePacket = null
                 isSending = false
                 processSendQueue()
             } else {
                 currentTimeoutTask?.let { handler.removeCallbacks(it) }
                 currentTimeoutTask = null
                 logTx(packet, false, "writeStatus=$status, characteristic=${characteristic.uuid}")
                 bleCallback?.onDataSendFailed(packet, status)
                 currentWritePacket = null
                 isSending = false
                 processSendQueue()
             }
         }
         
         override fun onCharacteristicChanged(
             gatt: BluetoothGatt,
             characteristic: BluetoothGattCharacteristic
         ) {
             Timber.tag(TAG).d("数据变化通知: char=${characteristic.uuid}, ${characteristic.value?.size} bytes")
             // Raw bytes are logged before being handed to the callback; a notification with a
             // null value is dropped.
             characteristic.value?.let { data ->
                 logRawRx(data)
                 bleCallback?.onDataChanged(data)
             }
         }

        override fun onDescriptorWrite(
            gatt: BluetoothGatt,
            descriptor: BluetoothGattDescriptor,
            status: Int
        ) {
            Timber.tag(TAG).d("onDescriptorWrite: desc=${descriptor.uuid} char=${descriptor.characteristic.uuid} status=$status")
            // Only a successful write to the CCCD (0x2902) of the fd04 characteristic counts;
            // other descriptors and failed writes fall through and leave the 5 s timeout to report
            // READY.
            if (status == BluetoothGatt.GATT_SUCCESS &&
                descriptor.uuid == UUID.fromString("00002902-0000-1000-8000-00805f9b34fb") &&
                descriptor.characteristic.uuid.toString().equals("0000fd04-0000-1000-8000-00805f9b34fb", ignoreCase = true)) {
                cccdTimeoutTask?.let { handler.removeCallbacks(it) }
                cccdTimeoutTask = null
                cccdReadyFired = true
                cccdRetryCount = 0
                Timber.tag(TAG).w("✅ CCCD写入成功 (${descriptor.characteristic.uuid})，BLE 准备就绪")
                bleCallback?.onStateChanged(BleState.READY)
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // currentMtu changes only on success; on failure it keeps its previous value, 512
                // by default.
                currentMtu = mtu
                Timber.tag(TAG).d("MTU变更成功: $mtu bytes, 状态: $status")
                bleCallback?.onMtuChanged(mtu, status)
            } else {
                Timber.tag(TAG).e("MTU变更失败: 状态: $status")
            }
            // Service discovery starts whether or not the MTU change succeeded, so a rejected MTU
            // does not stall the setup chain.
            gatt.discoverServices()
        }
     }
    
    internal fun startGattConnection(device: BluetoothDevice) {
        try {
            // Closes any previous GATT client before opening a new one, so two clients never exist
            // at once.
            bluetoothGatt?.close()
            bluetoothGatt = null
            
            // autoConnect = false gives a direct connection attempt, and TRANSPORT_LE forces the
            // LE transport for devices that also support classic Bluetooth.
            bluetoothGatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
            Timber.tag(TAG).d("开始GATT连接到Flow_pen设备: ${device.name}")
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "Failed to start GATT connection")
            isConnecting = false
            bleCallback?.onConnectionFailed(device, -1)
        }
    }

    /** 启用特征值通知 */
    internal fun enableNotifications() {
        // Looks for the notify characteristic under activeServiceUuid; if the GATT client or the
        // service is missing, this is null too.
        val notifyChar = findCharacteristic(activeServiceUuid, "0000fd04-0000-1000-8000-00805f9b34fb")
        if (notifyChar == null) {
            Timber.tag(TAG).e("❌ 无法找到通知特征值: 0000fd04-0000-1000-8000-00805f9b34fb")
            // Each early exit still reports READY, so callers waiting on READY are not left
            // hanging when notifications cannot be set up.
            bleCallback?.onStateChanged(BleState.READY)
            return
        }

        if ((notifyChar.properties and android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
            Timber.tag(TAG).e("❌ 特征值不支持通知: 0000fd04-0000-1000-8000-00805f9b34fb")
            bleCallback?.onStateChanged(BleState.READY)
            return
        }

        // Turns on local delivery of notifications; the device sends them only after the CCCD
        // write below.
        bluetoothGatt?.setCharacteristicNotification(notifyChar, true)

        val descriptor = notifyChar.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))
        if (descriptor != null) {
            // Android 13 (API 33) added a writeDescriptor overload that takes the value; older
            // versions need the deprecated set-value-then-write pair.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                bluetoothGatt?.writeDescriptor(
                    descriptor,
                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                )
            } else {
                @Suppress("DEPRECATION")
                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                @Suppress("DEPRECATION")
                bluetoothGatt?.writeDescriptor(descriptor)
            }
            Timber.tag(TAG).d("🔌 正在为特征值启用通知: 0000fd04-0000-1000-8000-00805f9b34fb")

            // Any earlier CCCD timeout is removed, so a repeat call (for example after a second
            // service discovery) keeps only one pending.
            cccdTimeoutTask?.let { handler.removeCallbacks(it) }
            cccdTimeoutTask = Runnable { enableNotificationsTimeout() }
            handler.postDelayed(cccdTimeoutTask!!, 5000L)
        } else {
            Timber.tag(TAG).e("❌ 无法找到客户端特征配置描述符 (CCCD) for 0000fd04-0000-1000-8000-00805f9b34fb")
            bleCallback?.onStateChanged(BleState.READY)
        }
    }

    private fun enableNotificationsTimeout() {
        // A timeout that fires after the link dropped does nothing.
        if (!isConnected) return
        cccdTimeoutTask = null
        cccdReadyFired = true
        Timber.tag(TAG).w("⏰ CCCD写入超时(5s)，强制触发 BLE READY")
        bleCallback?.onStateChanged(BleState.READY)
    }

    private fun findCharacteristic(
        serviceUuid: String,
        charUuid: String
    ): BluetoothGattCharacteristic? {
         // UUID.fromString ignores case, so both the upper-case service string and the lower-case
         // characteristic strings resolve.
         val service = bluetoothGatt?.getService(UUID.fromString(serviceUuid)) ?: return null
         return service.getCharacteristic(UUID.fromString(charUuid))
     }

    /**
     * Written from the main-handler timeout and from Binder-thread callbacks, hence volatile; it
     * marks a single write in flight.
     */
    @Volatile
    internal var isSending = false

    @Synchronized
    internal fun processSendQueue() {
        // Returns while a write is pending; the next packet is taken only after
        // onCharacteristicWrite or the timeout clears isSending.
        if (isSending || sendQueue.isEmpty()) return
        if (!isConnected) {
            Timber.tag(TAG).e("设备未连接，无法发送数据")
            return
        }
        isSending = true
        // The queue is known to be non-empty from the check above, and sendData only adds to it.
        val data = sendQueue.poll()!!
        try {
            Timber.tag(TAG).d("🔄 开始发送数据: ${data.joinToString("") { String.format("%02X", it) }}")
            Timber.tag(TAG).d("📊 当前MTU: $currentMtu, 数据长度: ${data.size}")
            
            val char = findCharacteristic(activeServiceUuid, "0000fd03-0000-1000-8000-00805f9b34fb")
            if (char == null) {
                Timber.tag(TAG).e("❌ 特征值未找到: 000002FD-3C17-D293-8E48-14FE2E4DA212 / 0000fd03-0000-1000-8000-00805f9b34fb")
                logTx(data, false, "writeCharacteristic=MISSING")
                // Failure codes passed to onDataSendFailed here: -3 for a missing characteristic,
                // -2 for a timeout and -1 for a rejected write call or an exception; the write
                // callback passes the GATT status instead.
                bleCallback?.onDataSendFailed(data, -3)
                isSending = false
                processSendQueue()
                return
            }
            
            Timber.tag(TAG).d("✅ 找到特征值: ${char.uuid}")
            Timber.tag(TAG).d("📝 特征值属性: ${getCharacteristicProperties(char.properties)}")
            
            // The whole packet goes in one write; it is not split by currentMtu here.
            char.value = data
            // Stored as a copy so later changes to the caller's array or to the characteristic
            // value do not alter what is logged or reported for this write.
            currentWritePacket = data.copyOf()

            val status = bluetoothGatt?.writeCharacteristic(char)
            Timber.tag(TAG).d("📤 写入特征值结果: $status")
            
            if (status == true) {
                // 写入超时后重置发送状态并继续处理队列
                currentTimeoutTask = Runnable {
                    // Does its work only if the write is still pending; if onCharacteristicWrite
                    // already ran, isSending is false and the task does nothing.
                    if (isSending) {
                        Timber.tag(TAG).w("⏰ 发送超时，重置发送状态")
                        logTx(currentWritePacket ?: data, false, "timeout=5000ms")
                        isSending = false
                        currentWritePacket = null
                        bleCallback?.onDataSendFailed(data, -2)
                        processSendQueue()
                    }
                }
                handler.postDelayed(currentTimeoutTask!!, 5000)
            } else {
                logTx(data, false, "writeCharacteristic=$status")
                bleCallback?.onDataSendFailed(data, -1)
                currentWritePacket = null
                isSending = false
                processSendQueue()
            }
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "❌ 发送数据失败")
            logTx(data, false, "exception=${e.javaClass.simpleName}")
            currentWritePacket = null
            // A dead binder means no write callback will come, so handleDeadGatt resets everything
            // instead of trying the next packet.
            if (e is android.os.DeadObjectException) {
                handleDeadGatt()
                return
            }
            bleCallback?.onDataSendFailed(data, -1)
            isSending = false
            processSendQueue()
        }
    }

    private var logger: Logger? = null

    fun setLogger(logger: Logger?, enabled: Boolean = true) {
        this.logger = logger
        debugLog = enabled
    }

    internal fun logTx(data: ByteArray, sendSucceeded: Boolean, extra: String? = null) {
        // Packet logs are emitted only with debug logging on and only for the Scribe service;
        // otherwise emitLog is passed null.
        PacketLogs.emitLog(logger,
            if (debugLog && activeServiceUuid == "000002FD-3C17-D293-8E48-14FE2E4DA212")
                ProtocolLogFormatter.txLog(connectedDevice?.address, data, sendSucceeded, extra)
            else null)
    }

    internal fun logRawRx(data: ByteArray) {
        PacketLogs.emitLog(logger,
            if (debugLog && activeServiceUuid == "000002FD-3C17-D293-8E48-14FE2E4DA212")
                ProtocolLogFormatter.rawRxLog(connectedDevice?.address, data)
            else null)
    }
    
    private fun storeSnCode(sn: String) {
        // Only logs the serial number; nothing is kept.
        Timber.tag(TAG).d("存储SN码: $sn")
    }

    enum class ScanTarget {
        SCRIBE_ONLY,
        CASE_ONLY,
        BOTH
    }

    fun startScan(
        durationMs: Long = 30_000L,
        target: ScanTarget = ScanTarget.BOTH
    ) {
        if (!isBluetoothEnabled()) {
            bleCallback?.onBluetoothDisabled()
            return
        }
        
        if (isScanning) {
            Timber.tag(TAG).d("扫描已在进行中，跳过重复扫描")
            return
        }
        
        try {
            val scanSettings = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .setReportDelay(0)
                .build()
            
            // ScanTargetUuids supplies the filter specs for the target; each is cast to
            // BleScanFilterSpec, and a value of another type throws here and ends up in the catch
            // below.
            val scanFilters = ScanTargetUuids.buildScanFilters(target).map { createScanFilter(it as BleScanFilterSpec) }
            
            // If the scanner is null the call is skipped, yet isScanning is still set and
            // onScanStarted still fires; the timeout later clears the flag through stopScan.
            bluetoothLeScanner?.startScan(scanFilters, scanSettings, scanCallback)
            // currentScanTarget is recorded only after the scanner call returns, so a start that
            // throws leaves the previous target in place.
            isScanning = true
            currentScanTarget = target
            
            bleCallback?.onScanStarted()
            Timber.tag(TAG).d("开始BLE扫描: target=$target")
            
            scanTimeoutTask?.let { handler.removeCallbacks(it) }
            // Stops the scan after durationMs (30 s by default) unless it was already stopped.
            scanTimeoutTask = Runnable {
                if (isScanning) {
                    Timber.tag(TAG).d("扫描超时，自动停止扫描")
                    stopScan()
                }
            }
            handler.postDelayed(scanTimeoutTask!!, durationMs)
            
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "Failed to start scan")
            isScanning = false
            bleCallback?.onError("Failed to start scan: ${e.message}")
        }
    }

    /** 停止BLE设备扫描 */
    fun stopScan() {
        try {
            if (isScanning) {
                // The stop events (scanStopped and onScanStopped) fire only when a scan was
                // running; the scan timeout task is not removed and finds isScanning false when it
                // runs.
                bluetoothLeScanner?.stopScan(scanCallback)
                isScanning = false
                _scanStopped.tryEmit(Unit)
                
                bleCallback?.onScanStopped()
                Timber.tag(TAG).d("扫描已停止")
            } else {
                Timber.tag(TAG).d("扫描未在进行中")
            }
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "Failed to stop scan")
            // If stopScan throws, the flag is still cleared, but no stop event is sent.
            isScanning = false
        }
    }

    fun requestMtu(mtu: Int) {
        // The reply arrives in onMtuChanged, which starts service discovery again, so the
        // notification setup and READY repeat after a manual MTU request.
        bluetoothGatt?.requestMtu(mtu)
    }
    /**
     * 512 before any negotiation; it holds the last MTU the stack confirmed.
     */
    var currentMtu: Int = 512
        internal set
    /**
     * Starts true; disconnect and close set it false, and only setAutoReconnectEnabled turns it on
     * again.
     */
    internal var shouldReconnect: Boolean = true

    /** 启用或禁用自动重连 */
    fun setAutoReconnectEnabled(enabled: Boolean) {
        shouldReconnect = enabled
    }

    /** 设置BLE事件回调 */
    fun setCallback(callback: BleCallback) {
        bleCallback = callback
    }

    fun getBleCallback(): BleCallback? = bleCallback
    fun setBleCallback(callback: BleCallback?) { bleCallback = callback }
    fun setBluetoothGatt(gatt: BluetoothGatt?) { bluetoothGatt = gatt }
    fun getBluetoothGatt(): BluetoothGatt? = bluetoothGatt
    internal fun getCurrentLogger(): Logger? = logger
    fun getConnectedDevice(): BluetoothDevice? = connectedDevice
    fun getCurrentDevice(): BluetoothDevice? = connectedDevice
    fun getCurrentScanTarget(): ScanTarget = currentScanTarget
    fun isConnected(): Boolean = isConnected

    fun connectToDevice(device: BluetoothDevice, skipBonding: Boolean = false) {
        // Same as connect, including its early return while connecting or connected.
        connect(device, skipBonding)
    }

    fun sendCommand(cmdId: BluetoothProtocol.CmdId, data: ByteArray = byteArrayOf()) {
        // A null packet from createPacket means nothing is sent and the sequence counter does not
        // move.
        val packet = BluetoothProtocol.createPacket(cmdId, data)
        if (packet != null) {
            val cmdPacket = BluetoothProtocol.createCmdPacket(packet.cmdId, packet.data)
            sendData(cmdPacket)
            // Wraps modulo 0xFFFF, so the counter runs from 0 to 0xFFFE: 0xFFFE + 1 gives 0.
            currentSequence = (currentSequence + 1) % 0xFFFF
        }
    }

    fun <T> sendEventResponse(eventId: BluetoothProtocol.EventId, data: ByteArray = byteArrayOf(), callback: (T) -> Unit = {}) {
        val packet = BluetoothProtocol.createEventPacket(eventId, data)
        if (packet != null) {
            // The event packet's data is sent inside a CMD_ACK command packet, queued like any
            // other command.
            val cmdPacket = BluetoothProtocol.createCmdPacket(BluetoothProtocol.CmdId.CMD_ACK, packet.data)
            sendData(cmdPacket)
            currentSequence = (currentSequence + 1) % 0xFFFF
        }
    }

    internal var isConnecting: Boolean = false

    fun release() {
        // Same as close: stops scanning, disconnects, clears the queues and closes GATT.
        close()
    }
    internal fun isDebugLogEnabled(): Boolean = debugLog
    fun getBatteryLevel(): Int? = null
    fun isDeviceBleCapable(device: BluetoothDevice): Boolean {
        // Only DEVICE_TYPE_CLASSIC, or a type value outside these three, returns false; an unknown
        // type is accepted.
        return device.type == BluetoothDevice.DEVICE_TYPE_LE ||
                device.type == BluetoothDevice.DEVICE_TYPE_DUAL ||
                device.type == BluetoothDevice.DEVICE_TYPE_UNKNOWN
    }
    fun getFlowPenDeviceInfo(device: BluetoothDevice): Map<String, String> {
        val info = mutableMapOf<String, String>()
        // The keys are name, address, type and bondState, with readable labels; a missing name
        // becomes "Unknown".
        info["name"] = device.name ?: "Unknown"
        info["address"] = device.address
        info["type"] = when (device.type) {
            BluetoothDevice.DEVICE_TYPE_CLASSIC -> "Classic"
            BluetoothDevice.DEVICE_TYPE_LE -> "BLE"
            BluetoothDevice.DEVICE_TYPE_DUAL -> "Dual"
            BluetoothDevice.DEVICE_TYPE_UNKNOWN -> "Unknown"
            else -> "Other"
        }
        info["bondState"] = when (device.bondState) {
            BluetoothDevice.BOND_BONDED -> "Paired"
            BluetoothDevice.BOND_BONDING -> "Pairing"
            BluetoothDevice.BOND_NONE -> "Unpaired"
            else -> "Unknown"
        }
        return info
    }

    suspend fun readCharacteristicSuspend(characteristic: BluetoothGattCharacteristic): ByteArray? {
        // Returns null at once when there is no GATT client; otherwise null also means a rejected
        // read, a failed read or no reply within 5 s.
        val gatt = bluetoothGatt ?: return null
        return withTimeoutOrNull(5000) {
            suspendCancellableCoroutine { continuation ->
                pendingCharacteristicReads[characteristic.uuid] = { value: ByteArray? ->
                    if (continuation.isActive) continuation.resume(value)
                }
                // Runs on cancellation, including the 5 s timeout, and removes the callback so a
                // late reply does not find a stale entry.
                continuation.invokeOnCancellation { pendingCharacteristicReads.remove(characteristic.uuid) }
                val success = gatt.readCharacteristic(characteristic)
                // readCharacteristic returning false means no callback will come, so the entry is
                // removed and the caller resumes with null at once.
                if (!success) {
                    pendingCharacteristicReads.remove(characteristic.uuid)
                    continuation.resume(null)
                }
            }
        }
    }

    fun isBluetoothAvailable(): Boolean = bluetoothAdapter?.isEnabled == true
    /**
     * Always returns an empty list, so getPairedDevicesInfo is empty as well.
     */
    fun getPairedDevices(): List<BluetoothDevice> = emptyList()
    fun getPairedDevicesInfo(): List<DeviceInfo> = getPairedDevices().map { getDeviceInfo(it) }
    fun getDeviceInfo(device: BluetoothDevice): DeviceInfo {
        return DeviceInfo(
            name = device.name ?: "Unknown",
            address = device.address,
            bondState = device.bondState,
            deviceClass = device.bluetoothClass?.majorDeviceClass ?: 0
        )
    }

    private fun parseFlowPenAdvertisement(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray?): FlowPenDeviceInfo {
    // Without a scan record, the result has an empty SN, type "Unknown" and the generic
    // description; with one, the type and description follow from the extracted SN.
    val deviceName = device.name ?: "Flow_pen"
    val snCode: String
    val deviceType: String
    val deviceDescription: String
    
    if (scanRecord != null) {
        snCode = extractSnCodeFromScanRecord(scanRecord)
        deviceType = determineDeviceTypeFromSn(snCode)
        deviceDescription = getDeviceDescription(deviceType)
    } else {
        snCode = ""
        deviceType = "Unknown"
        deviceDescription = "智能笔设备"
    }
    
    // The bond state becomes a label; any value outside the three known states gives "Unknown".
    val paringStatus = when (device.bondState) {
        BluetoothDevice.BOND_BONDED -> "Paired"
        BluetoothDevice.BOND_BONDING -> "Pairing"
        BluetoothDevice.BOND_NONE -> "Unpaired"
        else -> "Unknown"
    }
    
    return FlowPenDeviceInfo(
        device = device,
        snCode = snCode,
        deviceType = deviceType,
        deviceName = deviceName,
        rssi = rssi,
        bondState = paringStatus,
        description = deviceDescription
    )
}

    private fun printBleAdvertisementData(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray?) {
    Timber.tag(TAG).d("=== BLE设备广播信息 ===")
    Timber.tag(TAG).d("设备名称: ${device.name ?: "Unknown"}")
    Timber.tag(TAG).d("设备地址: ${device.address}")
    Timber.tag(TAG).d("信号强度: $rssi dBm")
    val bondStatus = when (device.bondState) {
        BluetoothDevice.BOND_NONE -> "未配对"
        BluetoothDevice.BOND_BONDING -> "配对中"
        BluetoothDevice.BOND_BONDED -> "已配对"
        else -> "未知状态"
    }
    Timber.tag(TAG).d("绑定状态: $bondStatus")
    if (scanRecord != null) {
        // A 40-byte record, for example, shows its first 32 bytes as 64 hex characters followed by
        // "...".
        Timber.tag(TAG).d("原始广播数据长度: ${scanRecord.size} 字节")
        // 超过32字节时只预览前32字节
        val preview = if (scanRecord.size > 32) {
            scanRecord.take(32).joinToString("") { String.format("%02X", it) } + "..."
        } else {
            scanRecord.joinToString("") { String.format("%02X", it) }
        }
        Timber.tag(TAG).d("原始广播数据预览: $preview")
        parseAdvertisementDataSimple(scanRecord)
    } else {
        Timber.tag(TAG).d("原始广播数据: 无")
    }
    Timber.tag(TAG).d("=== BLE广播信息结束 ===")
}
    
    private fun parseAdvertisementData(scanRecord: ByteArray) {
    var index = 0
    // Walks advertising structures laid out as [length][type][length-1 data bytes]. The walk stops
    // at a zero length or at a structure that would run past the end. For example, 02 01 06 is
    // read as length 2, type 0x01 and data [06], and the index then moves on by 3.
    while (index < scanRecord.size) {
        if (index + 1 >= scanRecord.size) break
        val length = scanRecord[index].toInt() and 0xFF
        if (length == 0) break
        if (index + 1 + length > scanRecord.size) break
        val type = scanRecord[index + 1].toInt() and 0xFF
        val data = scanRecord.sliceArray(index + 2 until index + 1 + length)
        
        when (type) {
            0x01 -> {
                Timber.tag(TAG).d("  Flags: ${data.joinToString("") { String.format("%02X", it) }}")
            }
            0x02, 0x03 -> Timber.tag(TAG).d("  UUID16: ${parseUuid16(data)}")
            0x04, 0x05 -> Timber.tag(TAG).d("  UUID32: ${parseUuid32(data)}")
            0x06, 0x07 -> Timber.tag(TAG).d("  UUID128: ${parseUuid128(data)}")
            0x08, 0x09 -> Timber.tag(TAG).d("  Local Name: ${String(data)}")
            0x0A -> Timber.tag(TAG).d("  TX Power: ${data[0]} dBm")
            0x0D -> Timber.tag(TAG).d("  Class of Device: ${parseClassOfDevice(data)}")
            0x0E -> Timber.tag(TAG).d("  SSP Hash: ${data.joinToString("") { String.format("%02X", it) }}")
            0x0F -> Timber.tag(TAG).d("  SSP Randomizer: ${data.joinToString("") { String.format("%02X", it) }}")
            0x10 -> Timber.tag(TAG).d("  Device ID: ${data.joinToString("") { String.format("%02X", it) }}")
            0x12 -> Timber.tag(TAG).d("  Slave Connection Interval Range: ${data.joinToString("") { String.format("%02X", it) }}")
            0x14 -> Timber.tag(TAG).d("  Solicitation UUID16: ${parseUuid16(data)}")
            0x15 -> Timber.tag(TAG).d("  Solicitation UUID128: ${parseUuid128(data)}")
            0x16 -> {
                Timber.tag(TAG).d("  Service Data: ${data.joinToString("") { String.format("%02X", it) }}")
                parseSnCodeFromServiceData(data)
            }
            0x17 -> Timber.tag(TAG).d("  Public Target Address: ${data.joinToString("") { String.format("%02X", it) }}")
            0x18 -> Timber.tag(TAG).d("  Random Target Address: ${data.joinToString("") { String.format("%02X", it) }}")
            0x19 -> Timber.tag(TAG).d("  Appearance: ${parseAppearance(data)}")
            0x1A -> Timber.tag(TAG).d("  Advertising Interval: ${parseAdvertisingInterval(data)} ms")
            0x1B -> Timber.tag(TAG).d("  LE Bluetooth Device Address: ${data.joinToString("") { String.format("%02X", it) }}")
            0x1C -> {
                val role = when (data[0].toInt()) {
                     0 -> "Only Peripheral"
                    1 -> "Only Central"
                    2 -> "Both"
                    else -> "Unknown"
                }
                Timber.tag(TAG).d("  LE Role: $role")
            }
            0x1D -> Timber.tag(TAG).d("  SSP Hash P-256: ${data.joinToString("") { String.format("%02X", it) }}")
            0x1E -> Timber.tag(TAG).d("  SSP Randomizer P-256: ${data.joinToString("") { String.format("%02X", it) }}")
            0x1F -> Timber.tag(TAG).d("  Solicitation UUID32: ${parseUuid32(data)}")
            0x20 -> Timber.tag(TAG).d("  Service Data UUID32: ${data.joinToString("") { String.format("%02X", it) }}")
            0x21 -> Timber.tag(TAG).d("  Service Data UUID128: ${data.joinToString("") { String.format("%02X", it) }}")
            0x22 -> Timber.tag(TAG).d("  LE Secure Connections Confirmation Value: ${data.joinToString("") { String.format("%02X", it) }}")
            0x23 -> Timber.tag(TAG).d("  LE Secure Connections Random Value: ${data.joinToString("") { String.format("%02X", it) }}")
            0x24 -> Timber.tag(TAG).d("  URI: ${String(data)}")
            0x25 -> Timber.tag(TAG).d("  Indoor Positioning: ${data.joinToString("") { String.format("%02X", it) }}")
            0x26 -> Timber.tag(TAG).d("  Transport Discovery Data: ${data.joinToString("") { String.format("%02X", it) }}")
            0x27 -> Timber.tag(TAG).d("  LE Supported Features: ${data.joinToString("") { String.format("%02X", it) }}")
            0x28 -> Timber.tag(TAG).d("  Channel Map Update Indication: ${data.joinToString("") { String.format("%02X", it) }}")
            0x29 -> Timber.tag(TAG).d("  PB-ADV: ${data.joinToString("") { String.format("%02X", it) }}")
            0x2A -> Timber.tag(TAG).d("  Mesh Message: ${data.joinToString("") { String.format("%02X", it) }}")
            0x2B -> Timber.tag(TAG).d("  Mesh Beacon: ${data.joinToString("") { String.format("%02X", it) }}")
            0x3D -> {
                Timber.tag(TAG).d("  3D Information Data: ${data.joinToString("") { String.format("%02X", it) }}")
            }
            0xFF -> {
                if (data.size >= 2) {
                    // The company ID is the first two data bytes, little-endian: data 34 12 gives
                    // 0x1234; the remaining bytes are the payload, which is checked for an SN.
                    val companyId = ((data[1].toInt() and 0xFF) shl 8) or (data[0].toInt() and 0xFF)
                    val manufacturerData = data.sliceArray(2 until data.size)
                    Timber.tag(TAG).d("  Manufacturer Specific Data:")
                    Timber.tag(TAG).d("    Company ID: 0x${companyId.toString(16).uppercase()}")
                    Timber.tag(TAG).d("    Data: ${manufacturerData.joinToString("") { String.format("%02X", it) }}")
                    parseSnCodeFromManufacturerData(manufacturerData)
                }
            }
            else -> Timber.tag(TAG).d("  Unknown Type (0x${type.toString(16).uppercase()}): ${data.joinToString("") { String.format("%02X", it) }}")
        }
        index += 1 + length
        }
    }
    
    private fun parseUuid16(data: ByteArray): String {
    return if (data.size >= 2) {
        // Infix functions in Kotlin have equal precedence and group from the left, so this is ((b1
        // and 0xFF) shl 8) or b0: bytes 0D 18 give "180D".
        val uuid16 = (data[1].toInt() and 0xFF shl 8) or (data[0].toInt() and 0xFF)
        String.format("%04X", uuid16)
    } else "Invalid"
}
    
    private fun parseUuid32(data: ByteArray): String {
    return if (data.size >= 4) {
        // Same little-endian assembly over four bytes; 78 56 34 12 gives "12345678".
        val uuid32 = (data[3].toInt() and 0xFF shl 24) or 
                    (data[2].toInt() and 0xFF shl 16) or 
                    (data[1].toInt() and 0xFF shl 8) or 
                    (data[0].toInt() and 0xFF)
        String.format("%08X", uuid32)
    } else "Invalid"
}
    
    private fun parseUuid128(data: ByteArray): String {
    return if (data.size >= 16) {
        val sb = StringBuilder()
        // The 16 bytes are printed in the order received, not reversed, with dashes after bytes 3,
        // 5, 7 and 9 to form the 8-4-4-4-12 layout.
        for (i in 0 until 16) {
            sb.append(String.format("%02X", data[i].toInt() and 0xFF))
            if (i == 3 || i == 5 || i == 7 || i == 9) {
                sb.append("-")
            }
        }
        sb.toString()
    } else "Invalid"
}
    
    private fun parseClassOfDevice(data: ByteArray): String {
    return if (data.size >= 3) {
        // Three bytes, little-endian; 0C 02 5A gives "0x5A020C".
        val classOfDevice = (data[2].toInt() and 0xFF shl 16) or 
                           (data[1].toInt() and 0xFF shl 8) or 
                           (data[0].toInt() and 0xFF)
        String.format("0x%06X", classOfDevice)
    } else "Invalid"
}
    
    private fun parseAppearance(data: ByteArray): String {
    return if (data.size >= 2) {
        val appearance = (data[1].toInt() and 0xFF shl 8) or (data[0].toInt() and 0xFF)
        String.format("0x%04X", appearance)
    } else "Invalid"
}
    
    private fun parseAdvertisingInterval(data: ByteArray): String {
    return if (data.size >= 2) {
        // The raw 16-bit value is returned as is; the caller appends "ms".
        val interval = (data[1].toInt() and 0xFF shl 8) or (data[0].toInt() and 0xFF)
        interval.toString()
    } else "Invalid"
}
    
    internal fun extractManufacturerId(scanRecord: ByteArray?): Int? {
    if (scanRecord == null) return null
    var i = 0
    while (i < scanRecord.size) {
        if (i + 1 >= scanRecord.size) break
        val length = scanRecord[i].toInt() and 0xFF
        if (length == 0) break
        if (i + 1 + length > scanRecord.size) break
        val type = scanRecord[i + 1].toInt() and 0xFF

        // 返回第一个 Manufacturer Specific Data 记录中的公司ID（小端序）
        if (type == 0xFF && length >= 3 && i + 3 < scanRecord.size) {
            val idLo = scanRecord[i + 2].toInt() and 0xFF
            val idHi = scanRecord[i + 3].toInt() and 0xFF
            return idLo or (idHi shl 8)
        }
        i += 1 + length
    }
    return null
}
    
    private fun determineDeviceTypeFromSn(snCode: String): String {
    // Prefixes are tested before the pattern, so "FP" followed by anything is Pro; the Standard
    // pattern needs exactly two upper-case letters and 16 digits (18 characters), for example "AB"
    // plus 16 digits.
    if (snCode.isEmpty()) return "Unknown"
    
    // 根据SN码前缀判断设备类型
    return when {
        snCode.startsWith("FP") -> "Flow_Pen_Pro"
        snCode.startsWith("FN") -> "Flow_Pen_Note"
        snCode.startsWith("FB") -> "Flow_Pen_Basic"
        // 两个大写字母加16位数字视为标准版
        snCode.matches(java.util.regex.Pattern.compile("^[A-Z]{2}[0-9]{16}$").toRegex()) -> "Flow_Pen_Standard"
        else -> "Flow_Pen_Unknown"
    }
}
    
    private fun getDeviceDescription(deviceType: String): String {
    // Any type without its own entry, "Unknown" and "Flow_Pen_Unknown" included, gets the generic
    // description.
    return when (deviceType) {
        "Flow_Pen_Pro" -> "专业版智能笔，支持高级功能"
        "Flow_Pen_Note" -> "笔记版智能笔，专注笔记功能"
        "Flow_Pen_Basic" -> "基础版智能笔，入门级功能"
        "Flow_Pen_Standard" -> "标准版智能笔，平衡性能与功能"
        else -> "智能笔设备"
    }
}
    
    private fun extractSnCodeFromScanRecord(scanRecord: ByteArray): String {
    // 解析BLE广播数据包，提取18位字母数字SN序列号
    var i = 0
    while (i < scanRecord.size) {
        if (i + 1 >= scanRecord.size) break
        val length = scanRecord[i].toInt() and 0xFF
        if (length == 0) break

        // A structure whose declared length runs past the end of the record stops the search
        // instead of being read partly.
        if (i + 1 + length > scanRecord.size) break
        val type = scanRecord[i + 1].toInt() and 0xFF

        // 查找Service Data字段 (0x16)
        if (type == 0x16 && length >= 18) {
            val data = scanRecord.sliceArray(i + 2 until i + 1 + length)
            
            if (data.size >= 18) {
                // 提取前18个字节作为SN码
                val snBytes = data.sliceArray(0 until 18)
                // Decoded with the platform default charset; the pattern then accepts only 18
                // ASCII letters and digits, of either case.
                val snCode = String(snBytes)
                
                // 验证SN码格式（18位字母数字字符）
                if (snCode.matches(Regex("^[A-Za-z0-9]{18}$"))) {
                    return snCode
                }
            }
        }

        // 也检查Manufacturer Specific Data (0xFF)
        if (type == 0xFF && length >= 20) {
            val data = scanRecord.sliceArray(i + 2 until i + 1 + length)
            // 跳过公司ID (2 bytes)
            if (data.size >= 20) {
                val snBytes = data.sliceArray(2 until 20)
                val snCode = String(snBytes)
                
                if (snCode.matches(Regex("^[A-Za-z0-9]{18}$"))) {
                    return snCode
                }
            }
        }

        i += 1 + length
    }
    
    // 如果无法从广播数据中提取SN码，返回空字符串
    return ""
}
    
    // 从制造商数据中提取SN码
    private fun parseSnCodeFromManufacturerData(data: ByteArray) {
    // 在制造商数据中查找可能的SN码
    if (data.size >= 18) {
        // The caller has already removed the 2-byte company ID, so these first 18 bytes line up
        // with bytes 2 to 19 that extractSnCodeFromScanRecord reads.
        val potentialSnBytes = data.sliceArray(0 until 18)
        val potentialSn = String(potentialSnBytes)
        
        if (potentialSn.matches(Regex("^[A-Za-z0-9]{18}$"))) {
            Timber.tag(TAG).d("  🎯 发现Flow_pen SN序列号: $potentialSn")
            storeSnCode(potentialSn)
        }
    }
    
    // 详细记录数据以便调试
    if (data.size >= 9) {
        // The first 9 bytes are logged as hex whether or not they formed a valid SN.
        val hexData = data.take(9).joinToString("") { String.format("%02X", it) }
        Timber.tag(TAG).d("  📝 可能的SN数据: $hexData")
    }
}
    
    // 从服务数据中提取SN码
    private fun parseSnCodeFromServiceData(data: ByteArray) {
    // 查找18位字母数字SN码
    if (data.size >= 18) {
        // Here the SN is the first 18 bytes of the service data itself, the same offset that
        // extractSnCodeFromScanRecord uses.
        val snBytes = data.sliceArray(0 until 18)
        val sn = String(snBytes)
        
        if (sn.matches(Regex("^[A-Za-z0-9]{18}$"))) {
            Timber.tag(TAG).d("  🎯 发现Flow_pen SN序列号: $sn")
            storeSnCode(sn)
        }
    }
    
    // 也记录扩展数据用于调试
    if (data.size >= 20) {
        // Bytes from offset 18 onward are logged only when there are at least 20 bytes, so a
        // single trailing byte after the SN is not shown.
        val extendedData = data.sliceArray(18 until data.size)
        Timber.tag(TAG).d("  📝 扩展查询响应数据: ${extendedData.joinToString("") { String.format("%02X", it) }}")
    }
}

    internal fun getCharacteristicProperties(properties: Int): String {
    val props = mutableListOf<String>()
    // Named infix functions bind tighter than !=, so each test is (properties and FLAG) != 0; a
    // value of 0x12 gives "READ, NOTIFY".
    if (properties and android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ != 0) {
        props.add("READ")
    }
    if (properties and android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE != 0) {
        props.add("WRITE")
    }
    if (properties and android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE != 0) {
        props.add("WRITE_NO_RESPONSE")
    }
    if (properties and android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0) {
        props.add("NOTIFY")
    }
    if (properties and android.bluetooth.BluetoothGattCharacteristic.PROPERTY_INDICATE != 0) {
        props.add("INDICATE")
    }
    if (properties and android.bluetooth.BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE != 0) {
        props.add("SIGNED_WRITE")
    }
    if (properties and android.bluetooth.BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS != 0) {
        props.add("EXTENDED_PROPS")
    }
    
    return props.joinToString(", ")
}
    
    private fun parseAdvertisementDataSimple(scanRecord: ByteArray) {
    var index = 0
    while (index < scanRecord.size) {
        if (index + 1 >= scanRecord.size) break
        val length = scanRecord[index].toInt() and 0xFF
        if (length == 0) break
        if (index + 1 + length > scanRecord.size) break
        val type = scanRecord[index + 1].toInt() and 0xFF
        val data = scanRecord.sliceArray(index + 2 until index + 1 + length)
        
        // A shorter version of parseAdvertisementData that logs only flags, 128-bit UUIDs, names,
        // TX power and manufacturer data; other types are skipped silently, and no SN is looked
        // for.
        when (type) {
            0x01 -> Timber.tag(TAG).d("  Flags: ${data.joinToString("") { String.format("%02X", it) }}")
            0x06, 0x07 -> Timber.tag(TAG).d("  UUID128: ${parseUuid128(data)}")
            0x08, 0x09 -> Timber.tag(TAG).d("  Local Name: ${String(data)}")
            0x0A -> Timber.tag(TAG).d("  TX Power: ${data[0]} dBm")
            0xFF -> {
                if (data.size >= 2) {
                    val companyId = ((data[1].toInt() and 0xFF) shl 8) or (data[0].toInt() and 0xFF)
                    val manufacturerData = data.sliceArray(2 until data.size)
                    Timber.tag(TAG).d("  Manufacturer Specific Data:")
                    // The company ID is padded to four hex digits here, so 0x4C prints as 0x004C.
                    Timber.tag(TAG).d("    Company ID: 0x${String.format("%04X", companyId)}")
                    Timber.tag(TAG).d("    Data: ${manufacturerData.joinToString("") { String.format("%02X", it) }}")
                }
            }
        }
        index += 1 + length
        }
    }

    /**
     * Device cutoff: ends the device's recording file [fileNum] (the record stop command with the
     * file number, 4 bytes little endian), which also ends its live transfer to the app. Fails
     * without sending when no device is connected.
     */
    fun stopFileAndTransfer(fileNum: Int): Result<Unit> {
        // The Scribe's files come over its classic data link: the owning BluetoothManager routes the
        // command to the link that is up (classic first); without an owner only this BLE link counts.
        val owner = scribeLink
        // With an owner, its link state decides and this BLE link's isConnected is ignored;
        // without one, only this link's isConnected counts.
        if (!(owner?.isConnected() ?: isConnected)) {
            return Result.failure(IllegalStateException("No connected device to stop file $fileNum"))
        }
        return runCatching {
            // Four bytes little-endian: fileNum 258 gives 02 01 00 00.
            val payload = java.nio.ByteBuffer.allocate(4).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(fileNum).array()
            val packet = BluetoothProtocol.createCmdPacket(BluetoothProtocol.CmdId.CMD_STOP_RECORD, payload)
            // runCatching turns an exception from packet building or sending into Result.failure;
            // on the BLE path, success only means the packet was queued, not that it was written.
            if (owner != null) owner.sendData(packet) else sendData(packet)
        }
    }

    /** The BluetoothManager that owns this BLE manager (set in its init), for commands of the Scribe's data link. */
    @Volatile
    internal var scribeLink: ai.eltano.bluetooth.core.BluetoothManager? = null
}
