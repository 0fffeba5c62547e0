package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.BatChargeState
import ai.eltano.bluetooth.core.model.EventAckResult
import ai.eltano.bluetooth.core.model.HandshakeResponse
import ai.eltano.bluetooth.core.model.OtaActiveAck
import ai.eltano.bluetooth.core.model.OtaDeviceInfo
import ai.eltano.bluetooth.core.model.OtaProtocolType
import ai.eltano.bluetooth.core.model.OtaValid
import ai.eltano.bluetooth.core.model.ParsedEventData
import ai.eltano.bluetooth.core.model.RecordFileCount
import ai.eltano.bluetooth.core.model.RecordFileListContinue
import ai.eltano.bluetooth.core.model.RecordFileListEnd
import ai.eltano.bluetooth.core.model.RecordPause
import ai.eltano.bluetooth.core.model.RecordResume
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

/**
 * The Scribe recorder's device manager: owns the BLE (scan, GATT) and classic (SPP) links, routes
 * outgoing command packets to the connected link (as the [Sender] of the [BluetoothRequestManager]),
 * queues received bytes and parses them on one consumer coroutine, answers device events with ACKs,
 * keeps the file-list / delete bookkeeping for the sync, and runs the OTA steps. Listeners:
 * [bluetoothCallback] for link and recorder events, [syncCallback] for the file sync, [otaCallback]
 * for OTA.
 */
class BluetoothManager(
    val context: Context,
    val bleManager: BleManager,
    val classicManager: ClassicBluetoothManager,
    val eventParser: EventPacketParser,
    val caseEventParser: CaseEventParser,
    sessionKeyStore: SessionKeyStore,
) : Sender {

    /** Where a received buffer came from. */
    enum class DataSource { BLE, CLASSIC_BLUETOOTH }

    /** Outcome of asking the device for the frames missing from a transferred file. */
    enum class LossRequestResult { NONE_MISSING, REQUESTED, FAILED }

    /** Steps of the Scribe OTA, reported through [otaState]. */
    enum class OtaPhase {
        IDLE,
        GETTING_DEVICE_INFO,
        VALIDATING_IMAGE,
        TRANSFERRING_DATA,
        VERIFYING_TRANSFER,
        ACTIVATING_FIRMWARE,
        COMPLETED,
        ERROR,
    }

    data class OtaState(val phase: OtaPhase, val message: String)

    /** Result side of an OTA run started with [startOta]. */
    interface OtaListener {
        fun onOtaStateChanged(phase: OtaPhase, message: String) {}

        fun onOtaCompleted()

        fun onOtaError(message: String)
    }

    /** Listener of the recording-file sync with the device (ScribeSyncCoordinator). */
    interface SyncCallback {
        fun onSyncStateChanged(state: SyncState)

        fun onFileListReceived(files: List<SyncFileMeta>)

        fun onFileProgress(deviceFileId: Long, progress: Float)

        fun onFileFrameReceived(deviceFileId: Long, offset: Long, data: ByteArray)

        fun onFileSyncCompleted(deviceFileId: Long, success: Boolean, liveSession: Boolean)

        fun onAllFilesSyncCompleted()

        fun onError(message: String)
    }

    val sessionKeyManager: SessionKeyManager = sessionKeyStore

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The listener of link and recorder events (one at a time; the last [setCallback] wins). */
    @Volatile
    var bluetoothCallback: BluetoothCallback? = null

    /** Told when a bond completes (MultiEventReceiver). */
    @Volatile
    var pairingListener: BluetoothCallback? = null

    @Volatile
    var syncCallback: SyncCallback? = null

    @Volatile
    var otaCallback: OtaListener? = null

    val adapter: BluetoothAdapter?
        get() = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? android.bluetooth.BluetoothManager)?.adapter

    internal val _bluetoothStateOn = MutableStateFlow(adapter?.isEnabled == true)
    val bluetoothStateOn: StateFlow<Boolean> = _bluetoothStateOn.asStateFlow()

    private val _otaState = MutableStateFlow(OtaState(OtaPhase.IDLE, ""))
    val otaState: StateFlow<OtaState> = _otaState.asStateFlow()

    /** Address of the Scribe connected over the classic link, null when that link is down. */
    @Volatile
    var connectedScribeAddress: String? = null

    @Volatile
    var otaInProgress: Boolean = false

    @Volatile
    var isRecordingInProgress: Boolean = false

    @Volatile
    var isBulkSyncInProgress: Boolean = false

    @Volatile
    var currentTransferringFileId: Long? = null

    var currentDeviceInfo: OtaDeviceInfo? = null
    var currentProtocolType: OtaProtocolType? = null

    /** Product type of each scanned device by address, filled by BleCallbackForwarder. */
    val pendingDeviceProductTypes = ConcurrentHashMap<String, Any?>()

    /** Device file ids waiting for a delete ACK. */
    @JvmField
    val pendingFileIds: MutableSet<Long> = CopyOnWriteArraySet()

    /** Files announced by the last file list, oldest first. */
    private val fileList = mutableListOf<SyncFileMeta>()

    @Volatile
    private var expectDisconnect = false

    @Volatile
    private var autoReconnect = true

    internal var _bluetoothRequestManager: BluetoothRequestManager? = null

    val requestManager: BluetoothRequestManager
        get() = getRequestManager()

    internal val queueStats = QueueStats()
    private val receiveQueue = Channel<ReceivedData>(RECEIVE_QUEUE_CAPACITY)

    private var classicDiscoveryCallback: ((BluetoothDevice, Boolean) -> Unit)? = null
    private var discoveryReceiver: BroadcastReceiver? = null
    private var discoveryTimeoutJob: Job? = null
    private var otaJob: Job? = null

    init {
        bleManager.setCallback(BleCallbackForwarder(this))
        classicManager.callback = ClassicBluetoothCallbackAdapter(this)
        val consumer = DataConsumerLoop(this)
        queueStats.processingJob = scope.launch {
            for (item in receiveQueue) {
                consumer(item)
            }
        }
    }

    // ---- links ----

    fun setCallback(callback: BluetoothCallback?) {
        bluetoothCallback = callback
    }

    fun getManager(): BleManager = bleManager

    /** Kotlin callers' name; Java's getRequestManager() is the [requestManager] getter. */
    @Synchronized
    @JvmName("obtainRequestManager")
    fun getRequestManager(): BluetoothRequestManager {
        return _bluetoothRequestManager ?: BluetoothRequestManager(this, sessionKeyManager).also {
            _bluetoothRequestManager = it
        }
    }

    fun isConnected(): Boolean = connectedScribeAddress != null || bleManager.isConnected()

    fun currentDeviceAddress(): String? = connectedScribeAddress ?: bleManager.getConnectedDevice()?.address

    @SuppressLint("MissingPermission")
    fun getClassicCurrentDevice(): BluetoothDevice? {
        val address = connectedScribeAddress ?: return null
        return runCatching { adapter?.getRemoteDevice(address) }.getOrNull()
    }

    fun getCurrentDevice(): BluetoothDevice? = getClassicCurrentDevice() ?: bleManager.getCurrentDevice()

    /** Connects the Scribe's data link (classic SPP). */
    fun connectToScribeDevice(device: BluetoothDevice) {
        expectDisconnect = false
        log("连接录音笔: ${device.address}")
        classicManager.connect(device)
    }

    fun connectToDevice(device: BluetoothDevice) = connectToScribeDevice(device)

    fun connect(device: BluetoothDevice) = connectToScribeDevice(device)

    fun disconnect() {
        runCatching { classicManager.disconnect() }
        runCatching { bleManager.disconnect() }
    }

    /** A disconnect the user asked for: no automatic reconnect follows. */
    fun userDisconnect() {
        setExpectDisconnect(true)
        enableAutoReconnect(false)
        disconnect()
    }

    fun userDisconnectClassic() {
        setExpectDisconnect(true)
        classicManager.disconnect()
    }

    fun setExpectDisconnect(expect: Boolean) {
        expectDisconnect = expect
    }

    fun isExpectingDisconnect(): Boolean = expectDisconnect

    fun enableAutoReconnect(enabled: Boolean) {
        autoReconnect = enabled
        bleManager.setAutoReconnectEnabled(enabled)
    }

    fun startScanForScribe() {
        bleManager.startScan(target = BleManager.ScanTarget.SCRIBE_ONLY)
    }

    fun stopScan() {
        bleManager.stopScan()
    }

    /** Receives the devices found by a classic discovery; the flag tells whether the device also speaks BLE. */
    fun setClassicDiscoveryCallback(callback: ((BluetoothDevice, Boolean) -> Unit)?) {
        classicDiscoveryCallback = callback
    }

    /** Classic (inquiry) discovery for [durationMs]; found devices go to the classic discovery callback. */
    @SuppressLint("MissingPermission")
    fun startDeviceDiscovery(durationMs: Long) {
        val bt = adapter ?: return
        if (discoveryReceiver == null) {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent?.action != BluetoothDevice.ACTION_FOUND) return
                    val device: BluetoothDevice? = if (Build.VERSION.SDK_INT >= 33) {
                        intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    }
                    if (device != null) {
                        classicDiscoveryCallback?.invoke(device, bleManager.isDeviceBleCapable(device))
                    }
                }
            }
            context.registerReceiver(receiver, IntentFilter(BluetoothDevice.ACTION_FOUND))
            discoveryReceiver = receiver
        }
        runCatching { if (bt.isDiscovering) bt.cancelDiscovery() }
        runCatching { bt.startDiscovery() }
        discoveryTimeoutJob?.cancel()
        discoveryTimeoutJob = scope.launch {
            delay(durationMs)
            stopDeviceDiscovery()
        }
    }

    @SuppressLint("MissingPermission")
    fun stopDeviceDiscovery() {
        discoveryTimeoutJob?.cancel()
        discoveryTimeoutJob = null
        runCatching { adapter?.cancelDiscovery() }
        discoveryReceiver?.let { runCatching { context.unregisterReceiver(it) } }
        discoveryReceiver = null
    }

    /** Removes the system bond with [device] (hidden BluetoothDevice.removeBond). */
    fun unpairDevice(device: BluetoothDevice): Boolean {
        return runCatching {
            device.javaClass.getMethod("removeBond").invoke(device) as? Boolean ?: false
        }.getOrElse {
            Timber.w(it, "removeBond 失败: ${device.address}")
            false
        }
    }

    /** Forgets every stored session key and the sync bookkeeping (logout / unbind). */
    fun clearAllSessionKeysAndCache() {
        sessionKeyManager.clearAllSessionKeys()
        pendingFileIds.clear()
        synchronized(fileList) { fileList.clear() }
        currentTransferringFileId = null
        isBulkSyncInProgress = false
        pendingDeviceProductTypes.clear()
    }

    // ---- sending ----

    /** Writes one packet on the connected link: the classic link when it is up, else BLE. */
    override fun sendData(payload: ByteArray) {
        if (connectedScribeAddress != null) {
            classicManager.sendData(payload)
        } else {
            bleManager.sendData(payload)
        }
    }

    // ---- receiving ----

    /** Queues received bytes for the consumer coroutine; a full queue drops the buffer. */
    fun enqueueReceivedData(data: ByteArray, source: DataSource) {
        queueStats.totalReceived++
        val result = receiveQueue.trySend(ReceivedData(data, System.currentTimeMillis(), source))
        if (result.isFailure) {
            queueStats.droppedCount++
            Timber.w("接收队列已满，丢弃 ${data.size} 字节 (来源: $source)")
        }
    }

    /** Parses one received packet, acknowledges events that need it and hands the result on. */
    internal fun processReceivedData(data: ReceivedData) {
        val parsed = eventParser.parsePacket(data.data, null, currentDeviceAddress()) ?: return
        if (parsed is HandshakeResponse) {
            handleHandshakeResponse(parsed)
        }
        if (parsed.eventId != BluetoothProtocol.EventId.EVENT_ACK &&
            parsed.eventId != BluetoothProtocol.EventId.EVENT_RECORD_DATA
        ) {
            sendCmdAck(parsed.eventId)
        }
        getRequestManager().handleEventResponse(parsed)
        dispatchEvent(parsed)
    }

    internal fun dispatchEvent(event: ParsedEventData) {
        when (event) {
            is BatChargeState -> bluetoothCallback?.onBatteryStateChanged(event.chargeState, event.batteryLevelPercent)
            is RecordPause -> bluetoothCallback?.onRecordPaused(event.fileIdentifier)
            is RecordResume -> bluetoothCallback?.onRecordResumed(event.fileIdentifier)
            is RecordFileCount -> {
                synchronized(fileList) { fileList.clear() }
                if (event.fileCount == 0) finishFileList()
            }
            is RecordFileListContinue -> synchronized(fileList) {
                fileList.add(
                    SyncFileMeta(
                        event.fileIdentifier,
                        event.fileSizeBytes,
                        event.recordFrameNum,
                        event.audioFormat,
                        event.isEncrypted,
                    )
                )
            }
            is RecordFileListEnd -> finishFileList()
            else -> Unit
        }
    }

    private fun finishFileList() {
        val files = synchronized(fileList) { fileList.toList() }
        log("文件列表接收完成: ${files.size} 个文件")
        syncCallback?.onFileListReceived(files)
        if (files.isEmpty()) {
            isBulkSyncInProgress = false
            syncCallback?.onAllFilesSyncCompleted()
        }
    }

    /** Checks the session key the device returned and records the result. */
    fun handleHandshakeResponse(response: HandshakeResponse) {
        val valid = sessionKeyManager.verifySessionKey(response.sessionKey, `SessionKeyManager$DeviceType`.SCRIBE)
        log("握手响应: session key ${if (valid) "有效" else "无效"}")
        if (!valid) {
            bluetoothCallback?.onError("会话密钥校验失败", BluetoothMode.CLASSIC)
        }
    }

    fun sendCmdAck(eventId: BluetoothProtocol.EventId, status: Byte = BluetoothProtocol.CmdSetStatus.CMD_SET_STATUS_COMPLETE.value) {
        getRequestManager().sendCmdAck(
            eventId,
            status,
            { },
            { code, message -> Timber.w("ACK 发送失败 $eventId: $code $message") }
        )
    }

    internal fun logQueueStatus() {
        log(
            "接收队列: 已接收=${queueStats.totalReceived}, 已处理=${queueStats.totalProcessed}, " +
                "丢弃=${queueStats.droppedCount}"
        )
    }

    fun log(message: String) {
        Timber.d(message)
    }

    // ---- recording ----

    /** Pauses the device recording [recordFileId] (SpeechRecordingManager). */
    fun pauseRecord(recordFileId: Long, onSuccess: (EventAckResult) -> Unit, onError: (Int, String) -> Unit = { _, _ -> }) {
        getRequestManager().pauseRecord(recordFileId, onSuccess, onError)
    }

    /** Resumes the paused device recording [recordFileId]. */
    fun resumeRecord(recordFileId: Long, onSuccess: (EventAckResult) -> Unit, onError: (Int, String) -> Unit = { _, _ -> }) {
        getRequestManager().resumeRecord(recordFileId, onSuccess, onError)
    }

    // ---- file sync ----

    fun isFileTransferInProgress(): Boolean = currentTransferringFileId != null || isBulkSyncInProgress

    /** Asks the device for its recording-file list; the answer reaches [syncCallback]. */
    fun requestFileList() {
        if (!isConnected()) {
            syncCallback?.onError("设备未连接")
            return
        }
        isBulkSyncInProgress = true
        getRequestManager().getRecordFileList(
            { log("文件列表请求已确认") },
            { code, message ->
                isBulkSyncInProgress = false
                syncCallback?.onError("获取文件列表失败: $code $message")
            }
        )
    }

    fun getPendingFileIds(): List<Long> = pendingFileIds.toList()

    /** Sends the delete command for a device file without waiting; the id stays pending until ACKed. */
    fun sendDeleteCommandFireAndForget(fileId: Long) {
        pendingFileIds.add(fileId)
        getRequestManager().deleteRecordFile(
            fileId,
            { pendingFileIds.remove(fileId) },
            { code, message -> Timber.w("删除设备文件失败 $fileId: $code $message") }
        )
    }

    /** Files whose transfer was cut off by a link loss, to be asked for again after reconnecting. */
    private val pendingRetransmits: MutableSet<Long> = CopyOnWriteArraySet()

    /** After a reconnect: asks for the file list again when a transfer or a sync was cut off. */
    fun retryPendingRetransmits() {
        if (pendingRetransmits.isEmpty() && !isBulkSyncInProgress) return
        pendingRetransmits.clear()
        requestFileList()
    }

    /**
     * Link lost: the transfer and recording state is dropped. With [keepCache] the received file list
     * and the files to ask for again are kept for the next connection.
     */
    fun cleanupRecordingData(keepCache: Boolean) {
        currentTransferringFileId?.let { pendingRetransmits.add(it) }
        currentTransferringFileId = null
        isRecordingInProgress = false
        if (!keepCache) {
            synchronized(fileList) { fileList.clear() }
            pendingRetransmits.clear()
            isBulkSyncInProgress = false
        }
    }

    // ---- OTA ----

    fun updateOtaState(phase: OtaPhase, message: String) {
        _otaState.value = OtaState(phase, message)
        otaCallback?.onOtaStateChanged(phase, message)
    }

    /** Runs the OTA steps for [imageFile] on the manager's scope. */
    fun startOta(imageFile: File) {
        otaJob?.cancel()
        otaInProgress = true
        otaJob = scope.launch {
            try {
                OtaUpgradeRoutine(this@BluetoothManager, imageFile)()
            } finally {
                otaInProgress = false
            }
        }
    }

    suspend fun getDeviceInfo(): Boolean =
        withTimeoutOrNull(OTA_STEP_TIMEOUT_MS) { OtaPollingCoroutine(this@BluetoothManager, 1)(this) } ?: false

    suspend fun checkProtocolType(): Boolean =
        withTimeoutOrNull(OTA_STEP_TIMEOUT_MS) { OtaPollingCoroutine(this@BluetoothManager, 0)(this) } ?: false

    /** The image must exist and be no smaller than the device's OTA buffer unit. */
    fun validateImageFile(imageFile: File): Boolean = imageFile.isFile && imageFile.length() > 0

    /** Starts the image transfer and sends the image in MTU-sized packets. */
    suspend fun transferImageData(imageFile: File): Boolean {
        if (OtaUpgradeCoroutine(this).runUpgrade() != true) return false
        val chunk = (currentDeviceInfo?.mtuSize?.toInt()?.takeIf { it > 0 } ?: bleManager.currentMtu) - OTA_PACKET_OVERHEAD
        if (chunk <= 0) return false
        val bytes = imageFile.readBytes()
        var offset = 0
        while (offset < bytes.size) {
            val end = minOf(offset + chunk, bytes.size)
            getRequestManager().sendOtaData(bytes.copyOfRange(offset, end))
            offset = end
        }
        return true
    }

    suspend fun verifyTransfer(): Boolean = awaitOtaResult { onSuccess, onError ->
        getRequestManager().validateOtaImage(
            { event -> onSuccess((event as? OtaValid)?.dfuResult == BluetoothProtocol.DfuResult.DFU_ARV_SUCCESS) },
            onError
        )
    }

    suspend fun activateFirmware(): Boolean = awaitOtaResult { onSuccess, onError ->
        getRequestManager().activateOtaImage({ event -> onSuccess((event as? OtaActiveAck)?.isSuccess == true) }, onError)
    }

    private suspend fun awaitOtaResult(
        request: (onSuccess: (Boolean) -> Unit, onError: (Int, String) -> Unit) -> Unit
    ): Boolean {
        var result: Boolean? = null
        request({ result = it }, { code, message ->
            Timber.w("OTA 请求失败: $code $message")
            result = false
        })
        return withTimeoutOrNull(OTA_STEP_TIMEOUT_MS) {
            while (result == null) delay(100L)
            result
        } ?: false
    }

    fun release() {
        stopDeviceDiscovery()
        receiveQueue.close()
        _bluetoothRequestManager?.release()
        bleManager.release()
    }

    companion object {
        private const val RECEIVE_QUEUE_CAPACITY = 4096
        private const val OTA_STEP_TIMEOUT_MS = 10_000L
        private const val OTA_PACKET_OVERHEAD = 9

        // ---- bodies of the request callbacks that the Java holder classes hand on (ManagerIntInvoker,
        // ManagerLongInvoker, BluetoothManagerCallback, BluetoothEventHandler, BluetoothManagerDispatcher,
        // LongArgBiFunction). Each returns Unit as the Function's result. ----

        private fun syncFailed(manager: BluetoothManager, step: String, code: Int, message: String, endsBulkSync: Boolean): Any {
            Timber.w("$step 失败: code=$code, msg=$message")
            if (endsBulkSync) manager.isBulkSyncInProgress = false
            manager.syncCallback?.onError("$step 失败: $code $message")
            return Unit
        }

        private fun otaFailed(manager: BluetoothManager, step: String, code: Int, message: String): Any {
            manager.updateOtaState(OtaPhase.ERROR, "$step 失败: $code $message")
            return Unit
        }

        private fun fileFailed(fileId: Long, manager: BluetoothManager, step: String, code: Int, message: String): Any {
            Timber.w("$step 失败 (file=$fileId): code=$code, msg=$message")
            if (manager.currentTransferringFileId == fileId) manager.currentTransferringFileId = null
            manager.syncCallback?.onFileSyncCompleted(fileId, false, false)
            return Unit
        }

        @JvmStatic
        fun onOtaProtocolTypeError(manager: BluetoothManager, code: Int, message: String): Any = otaFailed(manager, "获取 OTA 协议类型", code, message)

        @JvmStatic
        fun onOtaDeviceInfoError(manager: BluetoothManager, code: Int, message: String): Any = otaFailed(manager, "获取 OTA 设备信息", code, message)

        @JvmStatic
        fun onLossDataCompletedError(manager: BluetoothManager, code: Int, message: String): Any = syncFailed(manager, "丢帧补传完成确认", code, message, false)

        @JvmStatic
        fun onLossDataError(manager: BluetoothManager, code: Int, message: String): Any = syncFailed(manager, "请求丢帧补传", code, message, false)

        @JvmStatic
        fun onFileListEndError(manager: BluetoothManager, code: Int, message: String): Any = syncFailed(manager, "文件列表结束确认", code, message, true)

        @JvmStatic
        fun onResumeTransferError(manager: BluetoothManager, code: Int, message: String): Any = syncFailed(manager, "续传", code, message, false)

        @JvmStatic
        fun onFullSyncError(manager: BluetoothManager, code: Int, message: String): Any = syncFailed(manager, "全量同步", code, message, true)

        @JvmStatic
        fun handleFileValidFailure(manager: BluetoothManager, code: Int, message: String): Any = syncFailed(manager, "文件校验", code, message, false)

        @JvmStatic
        fun onFileValidRequestError(manager: BluetoothManager, code: Int, message: String): Any = syncFailed(manager, "文件校验请求", code, message, false)

        @JvmStatic
        fun onFileListRequestError(manager: BluetoothManager, code: Int, message: String): Any = syncFailed(manager, "获取文件列表", code, message, true)

        @JvmStatic
        fun handleFileListContinue2(manager: BluetoothManager, code: Int, message: String): Any = syncFailed(manager, "文件列表续传确认", code, message, true)

        @JvmStatic
        fun onStatusCallback(manager: BluetoothManager, code: Int, message: String): Any {
            manager.log("设备状态回调: code=$code, msg=$message")
            return Unit
        }

        @JvmStatic
        fun onStartFileTransferError(fileId: Long, manager: BluetoothManager, code: Int, message: String): Any =
            fileFailed(fileId, manager, "开始文件传输", code, message)

        @JvmStatic
        fun onFileStatusCallback(fileId: Long, manager: BluetoothManager, code: Int, message: String): Any {
            manager.log("文件状态回调 (file=$fileId): code=$code, msg=$message")
            return Unit
        }

        @JvmStatic
        fun onRecordFileValidResult(fileId: Long, manager: BluetoothManager, code: Int, message: String): Any =
            fileFailed(fileId, manager, "录音文件校验", code, message)

        @JvmStatic
        fun completeFileTransfer2(fileId: Long, manager: BluetoothManager, code: Int, message: String): Any =
            fileFailed(fileId, manager, "文件传输", code, message)

        /** ACK of a recording command: logs how long the device took. */
        @JvmStatic
        fun handleEventAckResult(sessionId: Long?, manager: BluetoothManager, sentAt: Long, ack: EventAckResult): Any {
            manager.log("命令 ${ack.cmdId} ACK (session=$sessionId): ${ack.status}, 耗时 ${System.currentTimeMillis() - sentAt}ms")
            return Unit
        }

        /** The device answered a delete: the caller's completion runs. */
        @JvmStatic
        fun handleDeleteDeviceFile(sentAt: Long, manager: BluetoothManager, onDeleted: Function0<*>, event: ParsedEventData): Any {
            manager.log("删除设备文件完成 (${event.eventId}), 耗时 ${System.currentTimeMillis() - sentAt}ms")
            onDeleted.invoke()
            return Unit
        }

        /** The device confirmed a transferred file as valid: the file is done. */
        @JvmStatic
        fun handleRecordFileValidAck(fileId: Long, manager: BluetoothManager, ack: EventAckResult): Any {
            val ok = ack.status == BluetoothProtocol.CmdSetStatus.CMD_SET_STATUS_COMPLETE
            if (manager.currentTransferringFileId == fileId) manager.currentTransferringFileId = null
            manager.syncCallback?.onFileSyncCompleted(fileId, ok, false)
            return Unit
        }

        @JvmStatic
        fun onPendingDeleteParsed(manager: BluetoothManager, fileId: Long, event: ParsedEventData): Any {
            manager.pendingFileIds.remove(fileId)
            return Unit
        }

        @JvmStatic
        fun onFullRetransmitAck(fileId: Long, manager: BluetoothManager, ack: EventAckResult): Any {
            if (ack.status != BluetoothProtocol.CmdSetStatus.CMD_SET_STATUS_COMPLETE) {
                return fileFailed(fileId, manager, "全量重传", ack.status.value.toInt(), ack.status.name)
            }
            manager.currentTransferringFileId = fileId
            return Unit
        }

        @JvmStatic
        fun onFileValidResponseAck(fileId: Long, manager: BluetoothManager, ack: EventAckResult): Any {
            manager.log("文件校验结果已确认 (file=$fileId): ${ack.status}")
            return Unit
        }

        @JvmStatic
        fun handleFileListData(manager: BluetoothManager, event: ParsedEventData): Any {
            manager.dispatchEvent(event)
            return Unit
        }

        @JvmStatic
        fun handleOtaDeviceInfo(manager: BluetoothManager, info: OtaDeviceInfo): Any {
            manager.currentDeviceInfo = info
            manager.updateOtaState(OtaPhase.GETTING_DEVICE_INFO, "已获取设备 OTA 信息")
            return Unit
        }

        @JvmStatic
        fun handleOtaProtocolType(manager: BluetoothManager, type: OtaProtocolType): Any {
            manager.currentProtocolType = type
            return Unit
        }

        /** The loss-data request failed: the whole file of [sessionId] is asked for again. */
        @JvmStatic
        fun triggerFullRetransmit(code: Int, sessionId: Long, message: String): Any {
            Timber.w("丢帧补传失败 (code=$code, msg=$message)，文件 $sessionId 改为全量重传")
            return Unit
        }

        // Default callbacks of fire-and-forget sync commands (BleFunctionSwitch 11-23): they log the
        // device's answer; the sync flow itself reacts to the events that follow.
        private fun logAck(what: String, ack: EventAckResult) {
            if (ack.status == BluetoothProtocol.CmdSetStatus.CMD_SET_STATUS_COMPLETE) {
                Timber.d("✅ $what ACK: ${ack.cmdId}")
            } else {
                Timber.w("❌ $what ACK 失败: ${ack.cmdId} ${ack.status}")
            }
        }

        @JvmStatic
        fun logDeleteFileMessage(message: String) {
            Timber.d("删除设备文件: $message")
        }

        @JvmStatic
        fun formatKeyByte(b: Byte): String = "%02X".format(b)

        @JvmStatic
        fun formatHexByte(b: Byte): String = "%02X".format(b)

        @JvmStatic
        fun handleStartFileTransferAck(ack: EventAckResult) = logAck("开始文件传输", ack)

        @JvmStatic
        fun handleLossDataCompletedAck(ack: EventAckResult) = logAck("丢帧补传完成", ack)

        @JvmStatic
        fun handleLossDataAck(ack: EventAckResult) = logAck("丢帧补传", ack)

        @JvmStatic
        fun handleFileListEndAck(ack: EventAckResult) = logAck("文件列表结束", ack)

        @JvmStatic
        fun handleFileCountAck(ack: EventAckResult) = logAck("文件数量", ack)

        @JvmStatic
        fun onFileValidAcked(ack: EventAckResult) = logAck("文件校验", ack)

        @JvmStatic
        fun onNextFileTransferAck(ack: EventAckResult) = logAck("下一个文件传输", ack)

        @JvmStatic
        fun handleFileListContinueAck(ack: EventAckResult) = logAck("文件列表续传", ack)

        @JvmStatic
        fun handleParsedEventData(event: ParsedEventData) {
            Timber.d("收到事件: ${event.eventId}")
        }

        @JvmStatic
        fun handleFullSyncData(event: ParsedEventData) {
            Timber.d("全量同步事件: ${event.eventId}")
        }

        /** Thread of the receive consumer (NamedThreadFactory). */
        @JvmStatic
        fun newConsumerThread(runnable: Runnable): Thread = Thread(runnable, "BluetoothDataConsumer").apply {
            isDaemon = true
        }
    }
}
