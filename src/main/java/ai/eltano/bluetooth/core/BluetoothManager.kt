package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.BatChargeState
import ai.eltano.bluetooth.core.model.ChargeState
import ai.eltano.bluetooth.core.model.OpusAudioParams
import ai.eltano.bluetooth.core.model.PcmAudioParams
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
import ai.eltano.bluetooth.core.model.RecordAudioFormat
import ai.eltano.bluetooth.core.model.RecordFileValidRequest
import ai.eltano.bluetooth.core.model.RecordLossDataInquire
import ai.eltano.bluetooth.core.model.RecordLossDataTransferCompleted
import ai.eltano.bluetooth.core.recording.RecordingDataSink
import com.tencent.mmkv.MMKV
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentLinkedDeque
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import recording.NoOpDataSink
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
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

    /** The recording manager's listener of link and recorder events: it hands each on to the app's listeners registered with it. */
    @Volatile
    var recordingCallback: BluetoothCallback? = null

    /** One more listener, set with [setCallback] (the keep-alive service while it runs; the last one set wins). */
    @Volatile
    private var extraCallback: BluetoothCallback? = null

    /** The listener set with [setCallback] as the link hears it: on the main thread ([MainThreadCallback]). */
    private val extraOnMain: BluetoothCallback = MainThreadCallback { extraCallback }

    /** Who hears link and recorder events: the recording manager's listener, then the one set with [setCallback]. */
    val bluetoothCallback: BluetoothCallback?
        get() {
            val first = recordingCallback
            val second = extraCallback?.let { extraOnMain }
            return if (first != null && second != null) BothCallbacks(first, second) else first ?: second
        }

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

    /** Device file ids listed by the device and not transferred yet (the transfer queue and the file in flight). */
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
        bleManager.scribeLink = this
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
        extraCallback = callback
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
        setExpectDisconnect(false)
        log("连接录音笔: ${device.address}")
        classicManager.connect(device)
    }

    /**
     * The keep-alive service's connect (its start, restore and reconnect): a Scribe whose link is up stays as it is, a
     * link the user closed stays closed; else the link's own retry, if one waits, gives way to this connect, so no two
     * connects open the link at once.
     */
    fun connectToDevice(device: BluetoothDevice) {
        if (device.address.equals(connectedScribeAddress, ignoreCase = true)) return log("录音笔已连接: ${device.address}")
        // A link the user closed (unbind, disconnect) is not opened again behind the user's back.
        if (expectDisconnect) return log("用户已断开，保活不重连: ${device.address}")
        classicManager.cancelReconnect()
        connectToScribeDevice(device)
    }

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

    /** A disconnect that is asked for (the user's, a shutdown): the link's own retry does not follow it. */
    fun setExpectDisconnect(expect: Boolean) {
        expectDisconnect = expect
        classicManager.disconnectExpected = expect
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
        pendingFileTransferQueue.clear()
        fileMetaByIdForQueue.clear()
        deletedFileIds.clear()
        runCatching { recordingDataSink.clearAllStoredFiles() }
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

    /**
     * Parses one received packet, acknowledges events that need it and hands the result on. Packets of
     * the Scribe's data link go through [ReceivedDataHandler] (recording frames, file list and transfer);
     * BLE packets only carry link and status events. Runs on the consumer coroutine (DataConsumerLoop);
     * a null item (a resumed frame without its item) is skipped.
     */
    suspend fun processReceivedData(data: ReceivedData?) {
        data ?: return
        if (data.source != DataSource.BLE) {
            ReceivedDataHandler(scope, this, data.data, data.source).handle()
            return
        }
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
            syncCallback?.onSyncStateChanged(SyncState.SYNC_COMPLETED)
            syncCallback?.onAllFilesSyncCompleted()
        }
    }

    /** Checks the session key the device returned and records the result. */
    fun handleHandshakeResponse(response: HandshakeResponse) {
        val valid = sessionKeyManager.verifySessionKey(response.sessionKey, `SessionKeyManager$DeviceType`.SCRIBE)
        log("握手响应: session key ${if (valid) "有效" else "无效"}")
        if (!valid) {
            bluetoothCallback?.onError("会话密钥校验失败", BluetoothMode.CLASSIC)
            return
        }
        // The sync listener's device state (ScribeSyncCoordinator.onSyncStateChanged) leaves PROBING only
        // on IDLE / SYNC_COMPLETED: a verified link with nothing in flight is idle, so the sync waiting
        // for IDLE (FileListSyncSuspend) can ask for the file list.
        syncCallback?.onSyncStateChanged(SyncState.HANDSHAKE_SUCCESS)
        if (!isFileTransferInProgress() && !isRecordingInProgress) syncCallback?.onSyncStateChanged(SyncState.IDLE)
    }

    /** [sendCmdAck] telling the caller whether the ACK went out: [onSent] (event, status) or [onFailed] (code, message). */
    fun sendCmdAck(
        eventId: BluetoothProtocol.EventId,
        status: Byte,
        onSent: (BluetoothProtocol.EventId, Byte) -> Unit,
        onFailed: (Int, String) -> Unit,
    ) {
        getRequestManager().sendCmdAck(
            eventId,
            status,
            { onSent(eventId, status) },
            { code, message ->
                Timber.w("ACK 发送失败 $eventId: $code $message")
                onFailed(code, message)
            }
        )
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
        syncCallback?.onSyncStateChanged(SyncState.FILE_LIST_REQUESTING)
        getRequestManager().getRecordFileList(
            { log("文件列表请求已确认") },
            { code, message ->
                isBulkSyncInProgress = false
                syncCallback?.onError("获取文件列表失败: $code $message")
                // FILE_LIST_REQUESTING put the sync listener at SYNCING: a failed request leaves it idle again.
                if (currentTransferringFileId == null && !isRecordingInProgress) syncCallback?.onSyncStateChanged(SyncState.IDLE)
            }
        )
    }

    fun getPendingFileIds(): List<Long> = pendingFileIds.toList()

    /** Sends the delete command for a device file without waiting; its frames are ignored from now on. */
    fun sendDeleteCommandFireAndForget(fileId: Long) {
        deletedFileIds.add(fileId)
        pendingFileIds.remove(fileId)
        pendingFileTransferQueue.remove(fileId)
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
        // Open files are closed but their caches stay: the next file list transfers them again and the
        // sink resumes from what it holds.
        runCatching { recordingDataSink.onPauseAll("link_lost") }
        activeRecordingFiles.clear()
        transferSinkStartedFiles.clear()
        frameTrackers.clear()
        awaitingLossData.clear()
        lossRequestCount.clear()
        pendingFileValidRequests.clear()
        pendingFileTransferQueue.clear()
        isTransferPausedForRecording = false
        if (!keepCache) {
            synchronized(fileList) { fileList.clear() }
            pendingRetransmits.clear()
            isBulkSyncInProgress = false
            fileMetaByIdForQueue.clear()
            fileListAggregator.files.clear()
        }
    }

    // ---- recording frames and file transfer (ReceivedDataHandler) ----

    /** The packet parser, as ReceivedDataHandler names it. */
    val dataParser: EventPacketParser
        get() = eventParser

    /**
     * Where the audio frames of device recordings and transferred files go; SpeechRecordingManager
     * puts its sink here (until then frames are dropped).
     */
    @Volatile
    var recordingDataSink: RecordingDataSink = NoOpDataSink

    /** Files the device is recording now (from RECORD_AUDIO_PARAM until the file is confirmed). */
    val activeRecordingFiles: MutableSet<Long> = ConcurrentHashMap.newKeySet()

    /** Received frames per file. */
    val frameTrackers = ConcurrentHashMap<Long, FrameTracker>()

    /** Whether the frames of a file are encrypted (RECORD_AUDIO_PARAM, the file list or the saved profile). */
    val fileEncryptionFlag = ConcurrentHashMap<Long, Boolean>()

    /** Bytes of one Opus frame per file; a payload of twice that holds two frames. */
    val opusExpectedFrameLen = ConcurrentHashMap<Long, Int>()

    /** Entries of the file list being received. */
    val fileListAggregator = FileAggregator()

    /** Files of the last file list still to transfer, in order. */
    val pendingFileTransferQueue: ConcurrentLinkedDeque<Long> = ConcurrentLinkedDeque()

    /** The last file list's entries by file id (files queued or in flight). */
    val fileMetaByIdForQueue = ConcurrentHashMap<Long, FileAggregator.FileMeta>()

    /** Transferred files whose sink was opened by the first data frame (no RECORD_AUDIO_PARAM came). */
    val transferSinkStartedFiles: MutableSet<Long> = ConcurrentHashMap.newKeySet()

    /** Files the app deleted on the device: their frames are dropped. */
    val deletedFileIds: MutableSet<Long> = ConcurrentHashMap.newKeySet()

    /** The device records: no file transfer is started until the recording ends. */
    @Volatile
    var isTransferPausedForRecording: Boolean = false

    /** Files whose full retransmit was asked for already (asked once per file). */
    private val fullRetransmitRequested: MutableSet<Long> = ConcurrentHashMap.newKeySet()

    /** FILE_VALID requests for files not known yet; answered once the file list tells whether the device still holds them. */
    private val pendingFileValidRequests = ConcurrentHashMap<Long, RecordFileValidRequest>()

    /** FILE_VALID requests waiting for the lost frames asked for. */
    private val awaitingLossData = ConcurrentHashMap<Long, RecordFileValidRequest>()

    /** Loss-data requests made per file. */
    private val lossRequestCount = ConcurrentHashMap<Long, Int>()

    /** The audio profile of the last recording of each device, kept across restarts. */
    private val audioProfileStore: MMKV? by lazy {
        runCatching { MMKV.mmkvWithID(AUDIO_PROFILE_STORE_ID) }
            .onFailure { Timber.w(it, "音频参数存储不可用") }
            .getOrNull()
    }

    /** Remembers [profile] as the last audio profile of the device at [address]. */
    fun saveLastAudioProfile(address: String?, profile: AudioProfile) {
        val store = audioProfileStore ?: return
        val value = listOf(
            profile.format.name,
            profile.isEncrypted.toString(),
            profile.sampleRate?.toString().orEmpty(),
            profile.channelNum?.toString().orEmpty(),
            profile.frameLength?.toString().orEmpty(),
            profile.bitWidth?.toString().orEmpty(),
        ).joinToString("|")
        store.encode(audioProfileKey(address), value)
    }

    /** The last audio profile saved for the device at [address], null when none was saved. */
    fun loadLastAudioProfile(address: String?): AudioProfile? {
        val value = audioProfileStore?.decodeString(audioProfileKey(address)) ?: return null
        val parts = value.split("|")
        if (parts.size < 6) return null
        val format = RecordAudioFormat.entries.find { it.name == parts[0] } ?: return null
        return AudioProfile(
            format,
            parts[1].toBoolean(),
            parts[2].toIntOrNull(),
            parts[3].toIntOrNull(),
            parts[4].toIntOrNull(),
            parts[5].toIntOrNull(),
        )
    }

    private fun audioProfileKey(address: String?): String = "audio_profile_" + (address ?: "unknown")

    /**
     * Decrypts one frame of an encrypted file (AES-CTR under the Scribe session key, the counter
     * block starting at the frame index); frames of plain files, and frames that can't be decrypted,
     * are returned as they are.
     */
    fun tryDecryptIfNeeded(fileId: Long, frameIndex: Long, data: ByteArray): ByteArray {
        if (fileEncryptionFlag[fileId] != true) return data
        val key = runCatching {
            sessionKeyManager.sessionStore.store.mmkv.decodeBytes(
                `SessionKeyManager$DeviceType`.SCRIBE.prefix + "session_key_bytes"
            )
        }.getOrNull()
        if (key == null || key.size != 16) {
            Timber.w("加密帧无可用 session key: fileId=$fileId frame=$frameIndex")
            return data
        }
        return try {
            val iv = ByteBuffer.allocate(16).putLong(0L).putLong(frameIndex).array()
            val cipher = Cipher.getInstance("AES/CTR/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
            cipher.doFinal(data)
        } catch (e: Exception) {
            Timber.w(e, "帧解密失败: fileId=$fileId frame=$frameIndex")
            data
        }
    }

    /**
     * Hands one frame to the data sink at its offset in the file. A frame seen before is written again
     * only over a placeholder of the sink; a sink that takes frames only in order gets frames that
     * arrive ahead of a gap once the gap is filled. The sync listener gets the frame and the file's
     * progress.
     */
    fun processSingleFrame(fileId: Long, frameIndex: Long, data: ByteArray, tracker: FrameTracker) {
        val offset = tracker.offsetOf(frameIndex)
        if (offset < 0 || offset > Int.MAX_VALUE) {
            Timber.w("帧序号越界: fileId=$fileId frame=$frameIndex base=${tracker.indexBase}")
            return
        }
        val sink = recordingDataSink
        synchronized(tracker) {
            if (tracker.seen.get(offset.toInt())) {
                if (sink.isPlaceholderAt(fileId, offset)) sink.patchFrame(fileId, offset, data)
                return
            }
            tracker.seen.set(offset.toInt())
            if (sink.supportsOutOfOrderWrite()) {
                if (offset < tracker.nextOffset) {
                    sink.patchFrame(fileId, offset, data)
                } else {
                    sink.onData(fileId, offset, data)
                    tracker.nextOffset = offset + 1
                }
            } else if (offset < tracker.nextOffset) {
                sink.patchFrame(fileId, offset, data)
            } else {
                tracker.pending[offset] = data
                while (true) {
                    val next = tracker.pending.remove(tracker.nextOffset) ?: break
                    sink.onData(fileId, tracker.nextOffset, next)
                    tracker.nextOffset++
                }
            }
        }
        syncCallback?.onFileFrameReceived(fileId, offset, data)
        reportFileProgress(fileId, tracker)
    }

    private fun reportFileProgress(fileId: Long, tracker: FrameTracker) {
        val total = fileMetaByIdForQueue[fileId]?.frameNum ?: return
        if (total <= 0L) return
        val progress = (tracker.seen.cardinality().toFloat() / total).coerceIn(0f, 1f)
        val percent = (progress * 100).toInt()
        if (percent == tracker.lastReportedPercent) return
        tracker.lastReportedPercent = percent
        syncCallback?.onFileProgress(fileId, progress)
    }

    /**
     * Right after a sink opened [fileId]: when the sink found its cached copy unusable, the whole file is
     * asked for again (once per file; a file being recorded is asked for once its recording ended).
     */
    fun maybeTriggerFullRetransmit(fileId: Long) {
        if (!recordingDataSink.needsFullRetransmit(fileId)) return
        if (fileId in activeRecordingFiles || !fullRetransmitRequested.add(fileId)) return
        log("缓存不可用，请求全量重传: fileId=$fileId")
        frameTrackers[fileId] = FrameTracker()
        val meta = fileMetaByIdForQueue[fileId]
        getRequestManager().transferSpecifyFile(
            fileId,
            0L,
            meta?.format ?: RecordAudioFormat.OPUS,
            0,
            meta?.fileSize ?: 0L,
            0L,
            meta?.frameLength ?: (opusExpectedFrameLen[fileId] ?: 0),
            bleManager.currentMtu,
            0L,
            { ack -> onFullRetransmitAck(fileId, this, ack) },
            { code, message -> onStartFileTransferError(fileId, this, code, message) }
        )
    }

    /** A recording started on the device: the file in flight goes back to the head of the queue. */
    fun pauseFileTransferForRecording() {
        isTransferPausedForRecording = true
        syncCallback?.onSyncStateChanged(SyncState.PAUSED_BY_RECORDING)
        val inFlight = currentTransferringFileId ?: return
        if (inFlight in activeRecordingFiles) return
        log("录音开始，暂停文件传输: fileId=$inFlight")
        currentTransferringFileId = null
        transferSinkStartedFiles.remove(inFlight)
        pendingFileTransferQueue.remove(inFlight)
        pendingFileTransferQueue.addFirst(inFlight)
    }

    /** The recording ended: the queued transfers go on. */
    fun resumeFileTransferAfterRecording() {
        isTransferPausedForRecording = false
        startNextPendingFileTransfer()
    }

    /**
     * Asks the device for the next queued file (none while a file is in flight or a recording runs). An
     * empty queue ends the sync round.
     */
    fun startNextPendingFileTransfer() {
        if (isTransferPausedForRecording || currentTransferringFileId != null) return
        var next: Long? = pendingFileTransferQueue.pollFirst()
        while (next != null && (next in deletedFileIds || next in activeRecordingFiles)) {
            pendingFileIds.remove(next)
            next = pendingFileTransferQueue.pollFirst()
        }
        if (next == null) {
            if (isBulkSyncInProgress) {
                isBulkSyncInProgress = false
                syncCallback?.onSyncStateChanged(SyncState.SYNC_COMPLETED)
                syncCallback?.onAllFilesSyncCompleted()
            }
            return
        }
        val fileId: Long = next
        val meta = fileMetaByIdForQueue[fileId]
        currentTransferringFileId = fileId
        isBulkSyncInProgress = true
        if (meta != null) {
            fileEncryptionFlag[fileId] = meta.isEncrypted
            if (meta.format == RecordAudioFormat.OPUS && meta.frameLength > 0) {
                opusExpectedFrameLen[fileId] = meta.frameLength
            }
        }
        log("开始传输文件: fileId=$fileId, 剩余=${pendingFileTransferQueue.size}")
        syncCallback?.onSyncStateChanged(SyncState.SYNCING_FILES)
        syncCallback?.onFileProgress(fileId, recordingDataSink.progressAt(fileId) ?: 0f)
        getRequestManager().transferSpecifyFile(
            fileId,
            0L,
            meta?.format ?: RecordAudioFormat.OPUS,
            0,
            meta?.fileSize ?: 0L,
            0L,
            meta?.frameLength ?: 0,
            bleManager.currentMtu,
            0L,
            { ack -> handleStartFileTransferAck(ack) },
            { code, message -> onStartFileTransferError(fileId, this, code, message) }
        )
    }

    /**
     * The file list is complete: the sync listener gets it (and sends the delete commands it keeps
     * for files already uploaded); files deleted on the device leave the queue.
     */
    fun processPendingDeletes() {
        val listed = pendingFileTransferQueue.mapNotNull { fileMetaByIdForQueue[it]?.toSyncFileMeta() }
        pendingFileIds.clear()
        pendingFileIds.addAll(pendingFileTransferQueue)
        syncCallback?.onFileListReceived(listed)
        pendingFileTransferQueue.removeAll { it in deletedFileIds }
        pendingFileIds.removeAll { it in deletedFileIds }
    }

    /**
     * FILE_VALID requests that came for files unknown at the time: a file the device still lists is
     * answered "not valid" (it stays on the device and the queue transfers it); the others are dropped.
     */
    fun resolvePendingFileValidAckUnknown(listedIds: Set<Long>) {
        for (fileId in pendingFileValidRequests.keys.toList()) {
            pendingFileValidRequests.remove(fileId) ?: continue
            if (fileId in listedIds) {
                getRequestManager().sendRecordFileValidResponse(
                    fileId,
                    FILE_NOT_VALID,
                    { ack -> onFileValidResponseAck(fileId, this, ack) },
                    { code, message -> onFileValidRequestError(this, code, message) }
                )
            } else {
                log("设备已不再持有文件，丢弃其校验请求: fileId=$fileId")
            }
        }
    }

    /** RECORD_FILE_COUNT starts a file-list round: acknowledged here; an empty device ends the round. */
    fun handleFileCount(event: RecordFileCount) {
        sendCmdAck(event.eventId)
        fileListAggregator.files.clear()
        log("设备文件数量: ${event.fileCount}")
        if (event.fileCount == 0) {
            pendingFileTransferQueue.clear()
            fileMetaByIdForQueue.clear()
            pendingFileIds.clear()
            resolvePendingFileValidAckUnknown(emptySet())
            syncCallback?.onFileListReceived(emptyList())
            if (currentTransferringFileId == null && isBulkSyncInProgress) {
                isBulkSyncInProgress = false
                syncCallback?.onSyncStateChanged(SyncState.SYNC_COMPLETED)
                syncCallback?.onAllFilesSyncCompleted()
            }
        }
    }

    /** The device asks which frames of [event]'s file are missing: none, or the ranges to send again. */
    fun handleRecordLossDataInquire(event: RecordLossDataInquire) {
        val fileId = event.fileIdentifier
        val tracker = frameTrackers[fileId]
        val missing = tracker?.missingFrames(event.totalFrameNum) ?: emptyList()
        if (tracker == null || missing.isEmpty()) {
            getRequestManager().sendRecordLossDataResponse(fileId, LOSS_NONE, { ack -> handleLossDataAck(ack) })
            return
        }
        getRequestManager().sendRecordLossDataResponse(fileId, LOSS_PRESENT, { ack -> handleLossDataAck(ack) })
        requestLossFrames(fileId, missing)
    }

    private fun requestLossFrames(fileId: Long, missing: List<Long>) {
        val ranges = FrameTracker.toRanges(missing).take(MAX_LOSS_RANGES)
        log("请求补传丢失帧: fileId=$fileId, 帧数=${missing.size}, 段数=${ranges.size}")
        getRequestManager().transferSpecifyLossData(
            fileId,
            ranges.size,
            ranges,
            // The first commit's ack callback of this request (EventAckHandler kind 0 -> onMissingFramesAcked).
            { ack -> EventAckHandler(fileId, missing).invoke(ack) },
            { code, message -> onLossDataError(this, code, message) }
        )
    }

    /** The lost frames asked for were sent: a file waiting for its confirmation is checked again. */
    fun handleRecordLossDataTransferCompleted(event: RecordLossDataTransferCompleted) {
        val request = awaitingLossData.remove(event.fileIdentifier)
        if (request == null) {
            log("丢帧补传完成: fileId=${event.fileIdentifier}")
            return
        }
        checkFileValid(request)
    }

    /**
     * The device finished sending a file (or a recording) and asks whether the app holds it whole.
     * Frames still missing are asked for again (up to [MAX_LOSS_REQUESTS] times); a request for a file
     * that is not known yet waits for the file list.
     */
    fun handleRecordFileValidRequest(request: RecordFileValidRequest) {
        val fileId = request.fileIdentifier
        if (fileId in deletedFileIds) {
            getRequestManager().sendRecordFileValidResponse(fileId, FILE_VALID, { ack -> onFileValidAcked(ack) })
            return
        }
        val known = frameTrackers.containsKey(fileId) || fileId in activeRecordingFiles || currentTransferringFileId == fileId
        if (!known) {
            log("未知文件的校验请求，等待文件列表: fileId=$fileId")
            pendingFileValidRequests[fileId] = request
            return
        }
        checkFileValid(request)
    }

    private fun checkFileValid(request: RecordFileValidRequest) {
        val fileId = request.fileIdentifier
        val tracker = frameTrackers[fileId] ?: FrameTracker()
        val missing = tracker.missingFrames(request.recordFrameNum)
        if (missing.isEmpty()) {
            completeFile(fileId, true)
            return
        }
        val attempts = lossRequestCount[fileId] ?: 0
        if (attempts >= MAX_LOSS_REQUESTS) {
            Timber.w("文件仍缺 ${missing.size} 帧，放弃: fileId=$fileId")
            completeFile(fileId, false)
            return
        }
        lossRequestCount[fileId] = attempts + 1
        awaitingLossData[fileId] = request
        requestLossFrames(fileId, missing)
    }

    /**
     * Answers the device's FILE_VALID request and closes the file: a whole file ends in the data sink
     * (which writes the recording out) and counts as completed; an incomplete one stays on the device
     * and in the sink's cache. The next queued transfer follows.
     */
    private fun completeFile(fileId: Long, valid: Boolean) {
        getRequestManager().sendRecordFileValidResponse(
            fileId,
            if (valid) FILE_VALID else FILE_NOT_VALID,
            { ack -> onFileValidResponseAck(fileId, this, ack) },
            { code, message -> onFileValidRequestError(this, code, message) }
        )
        awaitingLossData.remove(fileId)
        lossRequestCount.remove(fileId)
        val wasRecording = activeRecordingFiles.remove(fileId)
        if (valid) {
            // A whole file is not asked for again (the start event of its own transfer put it back in the queue).
            pendingFileTransferQueue.remove(fileId)
            val sink = recordingDataSink
            runCatching { sink.onEnd(fileId, "file_valid") }
                .onFailure { Timber.e(it, "录音数据收尾失败: fileId=$fileId") }
            if (sink.notifiesRecordCompletedOnEnd()) {
                bluetoothCallback?.onRecordCompleted(fileId)
            }
            frameTrackers.remove(fileId)
            fileEncryptionFlag.remove(fileId)
            opusExpectedFrameLen.remove(fileId)
            fullRetransmitRequested.remove(fileId)
        }
        transferSinkStartedFiles.remove(fileId)
        fileMetaByIdForQueue.remove(fileId)
        pendingFileIds.remove(fileId)
        syncCallback?.onFileSyncCompleted(fileId, valid, false)
        if (wasRecording && activeRecordingFiles.isEmpty()) {
            isRecordingInProgress = false
        }
        if (currentTransferringFileId == fileId) {
            currentTransferringFileId = null
        }
        if (isTransferPausedForRecording && activeRecordingFiles.isEmpty()) {
            resumeFileTransferAfterRecording()
        } else {
            startNextPendingFileTransfer()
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
        otaJob = scope.launch(start = CoroutineStart.LAZY) {
            try {
                OtaUpgradeRoutine(this@BluetoothManager, imageFile)()
            } finally {
                if (otaJob === coroutineContext[Job]) otaInProgress = false
            }
        }
        otaJob?.start()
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
        private const val AUDIO_PROFILE_STORE_ID = "scribe_audio_profile"

        /** validFlag of CMD_RECORD_FILE_VALID_RESPONSE. */
        private const val FILE_VALID: Byte = 1
        private const val FILE_NOT_VALID: Byte = 0

        /** resumeType of CMD_RECORD_LOSS_DATA_RESPONSE: nothing lost / lost frames follow in CMD_TRANSFER_SPECIFY_LOSS_DATA. */
        private const val LOSS_NONE: Byte = 0
        private const val LOSS_PRESENT: Byte = 1

        /** CMD_TRANSFER_SPECIFY_LOSS_DATA carries at most 30 ranges. */
        private const val MAX_LOSS_RANGES = 30
        private const val MAX_LOSS_REQUESTS = 3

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
            fileFailed(fileId, manager, "开始文件传输", code, message).also { manager.startNextPendingFileTransfer() }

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

        /**
         * The device acknowledged the request for the missing [frames] of file [fileId] (EventAckHandler
         * kind 0): the frames themselves follow as file data, then RECORD_LOSS_DATA_TRANSFER_COMPLETED.
         */
        @JvmStatic
        fun onMissingFramesAcked(fileId: Long, frames: List<Long>, ack: EventAckResult): Any {
            if (ack.status == BluetoothProtocol.CmdSetStatus.CMD_SET_STATUS_COMPLETE) {
                Timber.d("✅ 丢帧补传请求已确认: fileId=$fileId, 帧数=${frames.size}")
            } else {
                Timber.w("❌ 丢帧补传请求失败: fileId=$fileId, 帧数=${frames.size}, ${ack.cmdId} ${ack.status}")
            }
            return Unit
        }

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

/** Two listeners of BluetoothManager told each event in turn (the recording manager's and the keep-alive service's). */
/**
 * The listener set with [BluetoothManager.setCallback] (the keep-alive service, whose life runs on the main thread)
 * hears its link events on the main thread, if it is still set then: an event of the link's reader thread that comes
 * while the service is destroyed (onDestroy releases it) is dropped, so a stopped service posts no notification again.
 */
private class MainThreadCallback(val current: () -> BluetoothCallback?) : BluetoothCallback {
    private val main by lazy { Handler(Looper.getMainLooper()) }
    private fun post(event: BluetoothCallback.() -> Unit) { main.post { current()?.event() } }
    override fun onStateChanged(state: ClassicBluetoothState, mode: BluetoothMode) = post { onStateChanged(state, mode) }
    override fun onDeviceFound(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray?, mode: BluetoothMode) =
        post { onDeviceFound(device, rssi, scanRecord, mode) }
    override fun onDeviceConnected(device: BluetoothDevice, mode: BluetoothMode) = post { onDeviceConnected(device, mode) }
    override fun onDeviceDisconnected(mode: BluetoothMode) = post { onDeviceDisconnected(mode) }
    override fun onScanStarted(mode: BluetoothMode) = post { onScanStarted(mode) }
    override fun onScanStopped(mode: BluetoothMode) = post { onScanStopped(mode) }
    override fun onError(message: String, mode: BluetoothMode) = post { onError(message, mode) }
    override fun onMtuChanged(mtu: Int, mode: BluetoothMode) = post { onMtuChanged(mtu, mode) }
}

private class BothCallbacks(val first: BluetoothCallback, val second: BluetoothCallback) : BluetoothCallback {
    override fun onStateChanged(state: ClassicBluetoothState, mode: BluetoothMode) { first.onStateChanged(state, mode); second.onStateChanged(state, mode) }
    override fun onDeviceFound(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray?, mode: BluetoothMode) {
        first.onDeviceFound(device, rssi, scanRecord, mode); second.onDeviceFound(device, rssi, scanRecord, mode)
    }
    override fun onDeviceConnected(device: BluetoothDevice, mode: BluetoothMode) { first.onDeviceConnected(device, mode); second.onDeviceConnected(device, mode) }
    override fun onDeviceDisconnected(mode: BluetoothMode) { first.onDeviceDisconnected(mode); second.onDeviceDisconnected(mode) }
    override fun onScanStarted(mode: BluetoothMode) { first.onScanStarted(mode); second.onScanStarted(mode) }
    override fun onScanStopped(mode: BluetoothMode) { first.onScanStopped(mode); second.onScanStopped(mode) }
    override fun onError(message: String, mode: BluetoothMode) { first.onError(message, mode); second.onError(message, mode) }
    override fun onMtuChanged(mtu: Int, mode: BluetoothMode) { first.onMtuChanged(mtu, mode); second.onMtuChanged(mtu, mode) }
    override fun onBatteryStateChanged(chargeState: ChargeState, level: Int) { first.onBatteryStateChanged(chargeState, level); second.onBatteryStateChanged(chargeState, level) }
    override fun onPairingSuccess(device: BluetoothDevice) { first.onPairingSuccess(device); second.onPairingSuccess(device) }
    override fun onPairingInfoLost(mode: BluetoothMode) { first.onPairingInfoLost(mode); second.onPairingInfoLost(mode) }
    override fun onDeviceDataCleared() { first.onDeviceDataCleared(); second.onDeviceDataCleared() }
    override fun onRecordStarted(fileId: Long, audioFormat: RecordAudioFormat, currentRecordedFrameNum: Long, opusParams: OpusAudioParams?, pcmParams: PcmAudioParams?) {
        first.onRecordStarted(fileId, audioFormat, currentRecordedFrameNum, opusParams, pcmParams)
        second.onRecordStarted(fileId, audioFormat, currentRecordedFrameNum, opusParams, pcmParams)
    }
    override fun onRecordPaused(fileId: Long) { first.onRecordPaused(fileId); second.onRecordPaused(fileId) }
    override fun onRecordResumed(fileId: Long) { first.onRecordResumed(fileId); second.onRecordResumed(fileId) }
    override fun onRecordCompleted(fileId: Long) { first.onRecordCompleted(fileId); second.onRecordCompleted(fileId) }
}
