/*
 * Keeps one RFCOMM link to a classic Bluetooth device and reports its lifecycle through callback.
 * connect hands off to connectToDevice on the IO scope. That method drops any previous link, opens
 * the socket and starts a read job; the job feeds parseIncomingData, which cuts the bytes into
 * frames for callback. sendData queues outgoing packets for a single send coroutine, and sendLock
 * coordinates when that coroutine starts and ends. When the current socket's read loop ends,
 * scheduleReconnect closes everything and may post a delayed connect on the main looper. The bond
 * and UUID receivers are registered once in init.
 */
package ai.eltano.bluetooth.core

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.annotation.RequiresPermission
import bluetooth.discovery.ClassicBluetoothDiscovery
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import state.SharedState
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue

class ClassicBluetoothManager(private val context: Context) : Sender {

    private val lazyHelper = lazy { ClassicBluetoothDiscovery(context) }
    /**
     * Resolved on first access and may be null on hardware without Bluetooth, so every use goes
     * through a null check.
     */
    private val adapterLazy = lazy {
        val bm = context.getSystemService(Context.BLUETOOTH_SERVICE) as android.bluetooth.BluetoothManager
        bm.adapter
    }

    /**
     * Every close clears connectedDevice, but lastDevice survives, so scheduleReconnect still has
     * a target after the link is gone.
     */
    private var connectedDevice: BluetoothDevice? = null
    private var socket: BluetoothSocket? = null
    private var inputStream: InputStream? = null
    private var outputStream: OutputStream? = null
    /**
     * Gates the read loop, sendData and the disconnect step in cleanDuplicateBonds;
     * closeConnection, a failed connect and a failed write clear it.
     */
    private var connected = false

    var callback: ClassicBluetoothCallbackAdapter? = null

    // 发送队列 + 协程
    private val sendQueue = ConcurrentLinkedQueue<ByteArray>()
    /**
     * Makes the "is a send job running" check in sendData atomic with the send job's "queue empty,
     * stop" step.
     */
    private val sendLock = Any()
    private var sendJob: Job? = null
    /**
     * SupervisorJob keeps a failing read, send or connect child from cancelling the scope's other
     * jobs.
     */
    internal val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Read only in scheduleReconnect; setting it false stops new retries but does not remove a
     * retry that is already posted.
     */
    internal var autoReconnect = true
    /**
     * Incremented each time a retry is posted and reset to 0 only by a successful connect; once it
     * reaches 5, no further retry is posted.
     */
    private var reconnectAttempts = 0
    private var reconnectRunnable: Runnable? = null
    private var lastDevice: BluetoothDevice? = null
    /**
     * Retries run on the main looper; connect then moves the blocking work back onto scope.
     */
    private val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())
    private var connectJob: Job? = null
    /**
     * connectToDevice clears this on both success and failure.
     */
    internal var pendingDevice: BluetoothDevice? = null
    // 主动断开标记（避免误触发自动重连）
    internal var disconnectExpected: Boolean = false
    /**
     * Holds received bytes that do not yet form a complete frame. Only parseIncomingData, called
     * from the read job, touches it (one call at a time: the read job of a link being replaced may
     * still be reading while the next link's starts).
     */
    private var receiveBuffer = ByteArray(0)

    // 系统广播注册标记
    private var bondReceiverRegistered = false
    /**
     * Set only after registerReceiver returns without throwing, so a failed registration leaves it
     * false.
     */
    private var uuidReceiverRegistered = false

    // 直接保存 Receiver 实例
    private val bondStateReceiver = object : BroadcastReceiver() {
        @SuppressLint("SuspiciousIndentation")
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    // With BOND_NONE as the default, a missing extra reads as unbonded.
                    val bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)
                    val previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE)
                    
                    // 处理配对状态变更
                    device?.let { handleBondStateChanged(it, bondState, previousBondState) }
                }
            }
        }
    }

    /**
     * Receives ACTION_UUID broadcasts, which carry the results of the SDP query started in
     * queryUuids.
     */
    private val uuidReceiver = UuidQueryReceiver()

    /**
     * Registration runs at construction, so both receivers are live before any connect; a failed
     * registration is logged rather than failing the constructor.
     */
    init {
        registerBondReceiver()
        // 初次注册UUID监听广播
        if (!uuidReceiverRegistered) {
            try {
                context.registerReceiver(uuidReceiver, IntentFilter(BluetoothDevice.ACTION_UUID))
                uuidReceiverRegistered = true
                SharedState.log.info("注册UUID查询监听广播成功")
            } catch (e: Exception) {
                SharedState.log.error(e, "注册UUID查询监听广播失败")
            }
        }
    }

    /**
     * Only the adapter is checked on the caller's thread; the blocking socket connect runs on
     * scope, so main-thread callers such as reconnect runnables are not held up.
     */
    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH])
    fun connect(device: BluetoothDevice) {
        val adapter = bluetoothAdapter
        if (adapter == null || !adapter.isEnabled) {
            callback?.onError("蓝牙不可用")
            return
        }

            scope.launch { connectToDevice(device) }
    }
    // 统一关闭连接并释放资源，triggerCallback 为 true 时回调断开
    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH])
    private fun closeConnection(triggerCallback: Boolean) {
        // 取消重连
        cancelReconnect()
        // 更新状态
        connected = false
        connectedDevice = null
        // 取消后台任务
        connectJob?.cancel()
        // connected is already false, so the read loop stops at its next check; closing the
        // streams and socket below is what unblocks a read that is still waiting.
        connectJob = null
        sendJob?.cancel()
        sendJob = null
        // Queued but unsent packets are dropped, not carried over to the next link.
        sendQueue.clear()
        // 关闭流与套接字
        inputStream?.close(); outputStream?.close()
        inputStream = null; outputStream = null
        // An exception from any close escapes; disconnect logs it, and inside connectToDevice it
        // becomes a connection failure.
        socket?.close(); socket = null

        // connectToDevice passes false, so replacing a link reports CONNECTING without a
        // disconnect in between.
        if (triggerCallback) {
            callback?.onDisconnected()
            callback?.onStateChanged(ClassicBluetoothState.DISCONNECTED)
        }
    }
    // 对外可调用的主动断开接口
    fun disconnect() {
        try {
            // closeConnection nulls socket, so the old read job then sees socket !== newSocket and
            // only clears disconnectExpected; it does not schedule a reconnect.
            closeConnection(triggerCallback = true)
            SharedState.log.info("断开连接成功")
        } catch (e: Exception) {
            SharedState.log.error(e, "断开连接失败")
        }
    }

    /**
     * Removes every bonded entry whose address matches ignoring case, so "aa:bb:…" matches
     * "AA:BB:…". Each failure is logged and swallowed, and the caller gets no result; the only
     * suspension is the 300 ms pause after each device.
     */
    suspend fun cleanDuplicateBonds(address: String) {
        try {
            // 手动遍历bondedDevices，筛选相同地址的设备
            val bondedDevices = bluetoothAdapter?.bondedDevices ?: emptySet()
            val duplicateDevices = mutableListOf<BluetoothDevice>()
            for (device in bondedDevices) {
                if (device.address.equals(address, ignoreCase = true)) {
                    duplicateDevices.add(device)
                }
            }
            
            if (duplicateDevices.isEmpty()) {
                SharedState.log.info("未找到相同地址的已配对设备: $address")
                return
            }
            
            SharedState.log.info("发现 ${duplicateDevices.size} 个相同地址的已配对设备: $address")
            
            for (device in duplicateDevices) {
                try {
                    val deviceName = device.name
                    val deviceAddress = device.address
                    val bondState = device.bondState
                    SharedState.log.info("清理重复配对记录: $deviceName ($deviceAddress), bondState=$bondState")
                    
                    // 如果当前设备正在连接，先断开
                    if (connectedDevice?.address == device.address && connected) {
                        SharedState.log.info("设备正在连接，先断开连接")
                        disconnect()
                    }
                    
                    // 清理配对记录
                    @Suppress("DEPRECATION")
                    val removed = device.javaClass.getMethod("removeBond").invoke(device) as Boolean
                    if (removed) {
                        SharedState.log.info("✅ 成功清理重复配对记录: ${device.name} (${device.address})")
                    } else {
                        SharedState.log.warning("⚠️ 清理重复配对记录失败: ${device.name} (${device.address})")
                    }
                    
                    // 两次清理之间稍作等待
                    delay(300)
                } catch (e: Exception) {
                    SharedState.log.error(e, "清理重复配对记录时发生异常: ${device.name} (${device.address})")
                }
            }
        } catch (e: Exception) {
            SharedState.log.error(e, "清理重复配对记录时发生异常: $address")
        }
    }


    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH])
    private fun connectToDevice(device: BluetoothDevice) {
        try {
            SharedState.log.info("执行设备连接: ${device.name} (${device.address})")
            // CONNECTING is reported before the old link is closed; closeConnection(false) adds no
            // DISCONNECTED in between.
            callback?.onStateChanged(ClassicBluetoothState.CONNECTING)

            // 先关闭之前的连接
            closeConnection(triggerCallback = false)

            // A failure to stop discovery is ignored so that it cannot block the connect.
            try { bluetoothAdapter?.cancelDiscovery() } catch (_: Throwable) {}

            // The socket is stored before the blocking connect(), so closeConnection can reach it
            // meanwhile; connect() throws on failure and lands in the catch below.
            val newSocket = device.createRfcommSocketToServiceRecord(SPP_UUID)
            socket = newSocket
            socket?.connect()
            inputStream = socket?.inputStream
            outputStream = socket?.outputStream

            connectedDevice = device
            connected = true
            // 成功建立连接后更新 lastDevice 并重置尝试次数
            lastDevice = device
            // A successful link resets the retry count, so the next drop starts counting from 1
            // again.
            reconnectAttempts = 0
            pendingDevice = null
            SharedState.log.info("设备连接成功: ${device.name} ${device.address}")
            callback?.onConnected(device)
            callback?.onStateChanged(ClassicBluetoothState.CONNECTED)

            // 查询远端支持的 UUID，便于诊断 SPP 服务是否存在
            queryUuids(device)

            // 启动数据监听（接收）
            connectJob = scope.launch(Dispatchers.IO) {
                // Each read copies only len bytes out of the buffer, so the same 1024-byte buffer
                // is reused.
                val buf = ByteArray(1024)
                // The loop runs while connected is true. A read result of -1 (end of stream) or 0,
                // or an IOException, ends it. An exit while this socket is still the current one
                // then goes to scheduleReconnect.
                while (connected) {
                    try {
                        val len = inputStream?.read(buf) ?: -1
                        if (len > 0) {
                            val data = buf.copyOf(len)
                            parseIncomingData(data)
                        } else {
                            break
                        }
                    } catch (e: IOException) {
                        SharedState.log.error(e, "读取数据失败")
                        break
                    }
                }
                // 若本连接仍为当前连接时循环退出，视为断开，触发重连决策
                if (socket === newSocket) scheduleReconnect("读取退出/断开") else disconnectExpected = false
            }
        } catch (e: Exception) {
            // Any exception, including one from closing the previous link, resets every link field
            // and reports failure with code -1; no retry is scheduled from this path.
            e.printStackTrace()
            SharedState.log.error(e, "连接设备失败: ${device.address}")
            try { socket?.close() } catch (_: Throwable) {}
            socket = null
            inputStream = null; outputStream = null
            connected = false; connectedDevice = null; pendingDevice = null
            callback?.onConnectionFailed(device, -1)
            callback?.onError("连接失败: ${e.message}")
            callback?.onStateChanged(ClassicBluetoothState.DISCONNECTED)
        }
    }

    /**
     * Reached only when the read loop of the current socket exits; disconnect() below closes the
     * link and fires onDisconnected and DISCONNECTED before any retry decision.
     */
    private fun scheduleReconnect(reason: String) {

        // 记录目标设备与预期断开标记，并执行关闭流程
        val target = connectedDevice ?: lastDevice
        // Target, flag and adapter state are read before disconnect() runs, because disconnect()
        // nulls connectedDevice.
        val expected = disconnectExpected
        val enabled = bluetoothAdapter?.isEnabled == true
        cancelReconnect()
        // 彻底关闭并释放资源
        disconnect()

        // 若系统蓝牙已关闭/正在关闭，则不安排任何重试
        if (!enabled) {
            SharedState.log.warn("系统蓝牙已关闭/正在关闭，不进行重连: $reason")
            if (expected) {
                disconnectExpected = false
            }
            return
        }

        // 预期断开不自动重连
        if (expected) {
            SharedState.log.warn("预期内断开，不进行重连: $reason")
            disconnectExpected = false
            return
        }

        if (target == null) return
        if (!autoReconnect) return

        // 兜底：再次确认适配器可用
        val adapter = bluetoothAdapter
        if (adapter == null || !adapter.isEnabled) {
            return
        }

        // The delay is 30000 ms times the count after the increment: a count of 1 waits 30 s, a
        // count of 3 waits 90 s. With a count of 5 already reached, nothing is posted.
        if (reconnectAttempts < 5) {
            reconnectAttempts += 1
            lastDevice = target
            val delayMs = 30000L * reconnectAttempts
            SharedState.log.info("经典蓝牙🔄 尝试重连 (第${reconnectAttempts}次, 延迟=${delayMs}ms) -> ${target.address}")
            cancelReconnect()
            // The runnable calls connect, which checks the adapter again and then launches
            // connectToDevice on scope.
            reconnectRunnable = Runnable {
                connect(target)
            }
            mainHandler.postDelayed(reconnectRunnable!!, delayMs)
        }
    }

    internal fun cancelReconnect() {
        // removeCallbacks drops only this stored retry from mainHandler.
        reconnectRunnable?.let { mainHandler.removeCallbacks(it) }
        reconnectRunnable = null
    }


    @Synchronized
    private fun parseIncomingData(data: ByteArray) {

        // 累积接收缓冲
        receiveBuffer += data

        while (true) {
            // 寻找起始帧 0xAA
            val startIndex = receiveBuffer.indexOfFirst { it == 0xAA.toByte() }
            // With no 0xAA anywhere, nothing in the buffer can start a frame, so all of it is
            // discarded.
            if (startIndex < 0) {
                // 缓冲区没有起始帧，清空
                receiveBuffer = ByteArray(0)
                break
            }
            if (startIndex > 0) {
                // 丢弃起始帧前的无效数据
                receiveBuffer = receiveBuffer.copyOfRange(startIndex, receiveBuffer.size)
            }
            // 不足 8 字节时等待更多数据
            if (receiveBuffer.size < 8) break
            val dir = receiveBuffer[3].toInt() and 0xFF
            // Sliding one byte drops this 0xAA, so the next pass searches for the next 0xAA after
            // it.
            if (dir != 0x01) {
                // 方向错误，滑动1字节继续
                receiveBuffer = receiveBuffer.copyOfRange(1, receiveBuffer.size)
                continue
            }
            val payloadLen = (receiveBuffer[4].toInt() and 0xFF) or ((receiveBuffer[5].toInt() and 0xFF) shl 8)
            // Lengths 0 and 1 are rejected. Example: bytes 4–5 = 0x02, 0x01 give 2 | (1 shl 8) =
            // 258.
            if (payloadLen - 2 < 0) {
                // payloadLen 无效，滑动继续
                receiveBuffer = receiveBuffer.copyOfRange(1, receiveBuffer.size)
                continue
            }
            // Example: a length of 4 needs 10 bytes; with 8 bytes buffered, parsing waits for the
            // next read.
            if (receiveBuffer.size < 6 + payloadLen) {
                // 帧未接收完
                break
            }
            // 取出完整帧
            val frameLen = 6 + payloadLen
            // The frame handed to callback includes the 6-byte header.
            val frame = receiveBuffer.copyOfRange(0, frameLen)
            // 回调给上层做命令级解析
            callback?.onDataReceived(frame)
            // 从缓冲区移除本帧
            receiveBuffer = receiveBuffer.copyOfRange(frameLen, receiveBuffer.size)
        }
    }

    /**
     * Only starts an SDP query; the results arrive later through uuidReceiver. A false return or
     * an exception is only logged.
     */
    @SuppressLint("MissingPermission")
    private fun queryUuids(device: BluetoothDevice) {
        try {
            val result = device.fetchUuidsWithSdp()
            if (result) {
                SharedState.log.info("已发起UUID查询: ${device.name} (${device.address})")
            } else {
                SharedState.log.warning("UUID查询失败: ${device.name} (${device.address})")
            }
        } catch (e: Exception) {
            SharedState.log.error(e, "查询UUID时出错: ${device.name} (${device.address})")
        }
    }

    // 使用属性访问获取适配器
    private val bluetoothAdapter get() = adapterLazy.value

    /**
     * Returns a new list copied from the bonded set, empty when the adapter is null.
     */
    fun getBondedDevices(): List<BluetoothDevice> {
        val discoveredDevices = bluetoothAdapter?.bondedDevices ?: emptySet()
        val devices = mutableListOf<BluetoothDevice>()
        SharedState.log.info("ClassicBluetoothManager: bluetoothAdapter=$bluetoothAdapter, bondedDevices数量=${discoveredDevices.size}")
        
        // 已配对设备
        discoveredDevices.forEach { device ->
            SharedState.log.info("ClassicBluetoothManager: 已配对设备 - ${device.name} (${device.address})")
            devices.add(device)
        }
        return devices
    }

    // 注册配对状态广播接收器，标记注册状态
    private fun registerBondReceiver() {
        // The flag keeps repeated calls from registering the same receiver twice.
        if (!bondReceiverRegistered) {
            try {
                context.registerReceiver(
                    bondStateReceiver,
                    IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                )
                bondReceiverRegistered = true
                SharedState.log.info("注册配对状态监听广播成功")
            } catch (e: Exception) {
                SharedState.log.error(e, "注册配对状态监听广播失败")
            }
        }
    }
    /** Told of a completed bond (MultiEventReceiver kind 0). */
    internal val pairingListener: ClassicBluetoothCallback?
        get() = callback

    /** Connects a device that just bonded while it was awaited as [pendingDevice]. */
    internal fun connectDevice(device: BluetoothDevice) = connectToDevice(device)

    private fun handleBondStateChanged(device: BluetoothDevice, newState: Int, prevState: Int) {

    }
    /**
     * Refused with onError when not connected; otherwise the packet is queued, and a send job is
     * started only if none is running.
     */
    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH])
    @SuppressLint("MissingPermission")
    override fun sendData(data: ByteArray) {
        if (!connected) {
            callback?.onError("未连接到设备")
            return
        }

        sendQueue.offer(data)
        synchronized(sendLock) {
            // A job that set sendJob to null, or that ended after an IOException, counts as not
            // running, so a new one starts.
            if (sendJob == null || sendJob?.isActive == false) {
                startSending()
            }
        }
    }

    /**
     * Writes queued packets in FIFO order one at a time. It exits when the queue is found empty
     * under sendLock, or on the first IOException; that error clears connected, reports the
     * disconnect, and leaves the remaining packets queued until the next closeConnection.
     */
    private fun startSending() {
        sendJob = scope.launch {
            while (true) {
                val data = sendQueue.poll()
                if (data != null) {
                    try {
                        outputStream?.write(data)
                        outputStream?.flush()
                    } catch (e: IOException) {
                        SharedState.log.error(e, "发送数据失败")
                        connected = false
                        callback?.onError("发送失败: ${e.message}")
                        callback?.onDisconnected()
                        callback?.onStateChanged(ClassicBluetoothState.DISCONNECTED)
                        break
                    }
                } else {
                    // poll() returned null, but sendData may have offered a packet since. Under
                    // the lock, that packet is either found here, so the loop continues, or
                    // sendData later sees sendJob null and starts a new job.
                    val drained = synchronized(sendLock) {
                        if (sendQueue.isEmpty()) {
                            sendJob = null
                            true
                        } else {
                            false
                        }
                    }
                    if (drained) break
                }
            }
        }
    }

    companion object {
        /**
         * The RFCOMM socket looks up this service UUID on the remote device, so connect succeeds
         * only if the remote advertises it.
         */
        val SPP_UUID = UUID.fromString("6A24EEAB-4B65-4693-986B-3C26C352264F")
    }
}
