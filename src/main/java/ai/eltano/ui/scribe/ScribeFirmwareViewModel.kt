/*
 * Runs a firmware update for a Scribe device: it checks preconditions, takes the image from the
 * cache or downloads it, asks the device to prepare, drops the Classic BT link and hands the file
 * to the RTK DFU. The update's phase lives in one state flow; setPhase is the single writer of
 * phase changes here, and each change also updates the reminder coordinator and the stored OTA
 * session. Collectors started in init map the download state, the RTK OTA state, the update check
 * and the dispatcher's events onto that phase. The helper collectors and jobs (OtaStateCollector,
 * OtaEventCollector, OtaFailedRetryJob and others) receive this ViewModel and work through its
 * internal members.
 */
package ai.eltano.ui.scribe

import ai.eltano.R
import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.bluetooth.core.RtkOtaManager
import ai.eltano.device.DeviceType
import ai.eltano.observability.core.MonitorClient
import ai.eltano.reminder.OtaSession
import ai.eltano.repository.DeviceRepository
import ai.eltano.utils.FirmwareCache
import ai.eltano.utils.FirmwareDownloader
import ai.eltano.utils.FirmwareUpdateManager
import ai.eltano.utils.FirmwareUpdateState
import ai.eltano.utils.LanguageManager
import ai.eltano.utils.OtaSkipStore
import ai.eltano.utils.SpeechRecordingManager
import android.content.Context
import android.os.BatteryManager
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import app.util.MmkvManager
import timber.log.Timber
import app.network.NetworkMonitor
import app.ota.OtaDispatcher
import app.ota.OtaReminder
import app.ota.OtaSessionStore
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class ScribeFirmwareViewModel(
    internal val bluetoothManager: BluetoothManager,
    private val deviceRepository: DeviceRepository,
    internal val firmwareUpdateManager: FirmwareUpdateManager,
    internal val firmwareDownloadManager: FirmwareDownloader,
    internal val firmwareReminderManager: OtaSkipStore,
    @JvmField internal val rtkOtaManager: RtkOtaManager,
    private val speechRecordingManager: SpeechRecordingManager,
    private val networkMonitor: NetworkMonitor,
    internal val monitorClient: MonitorClient,
    private val context: Context,
    private val firmwareCacheResolver: FirmwareCache,
    private val otaCompletionDispatcher: OtaDispatcher,
    private val otaSessionStore: OtaSessionStore,
    private val otaReminderCoordinator: OtaReminder
) : BaseViewModel() {
    /**
     * Retry info for the screen, or null. Module code writes it through mutableFileState and
     * observers read fileState; nothing in this class sets it.
     */
    private val _fileState = MutableStateFlow<app.scribe.ui.RetryInfo?>(null)
    internal val mutableFileState get() = _fileState
    internal val fileState = _fileState.asStateFlow()

    /**
     * Address of the last connected device. startUpdate falls back to the stored
     * "pen_last_device_address" value while this is blank.
     */
    internal var lastDeviceAddress = ""

    /**
     * Localized text of a failed precheck. startUpdate sets it instead of changing the phase.
     */
    private val _errorMessage = MutableStateFlow<String?>(null)
    internal val mutableErrorMessage get() = _errorMessage
    internal val errorMessage = _errorMessage.asStateFlow()

    private val _otaInProgress = MutableStateFlow(false)
    @JvmField internal val mutableOtaInProgress: MutableStateFlow<Boolean> = _otaInProgress
    internal val otaInProgress = _otaInProgress.asStateFlow()

    private val _checkPassed = MutableStateFlow(false)
    internal val checkPassed = _checkPassed.asStateFlow()

    /**
     * Starts IDLE with no versions, so otaLockedState's initial false matches the first real
     * value.
     */
    private val _otaState = MutableStateFlow(
        ScribeFirmwareUiState(
            phase = ScribeOtaPhase.IDLE,
            errorMessageRes = null,
            currentVersion = null,
            latestVersion = null,
            isForceUpdate = false
        )
    )
    /** The OTA UI state as the collectors and callbacks of this screen update it. */
    @JvmField internal val mutableOtaState: MutableStateFlow<ScribeFirmwareUiState> = _otaState
    internal val otaStateFlow = _otaState.asStateFlow()
    /**
     * True while the phase is one of the isOtaLocked phases. Eager sharing keeps the value current
     * even before anyone collects it.
     */
    internal val otaLockedState = otaStateFlow
        .map { state -> state.phase.isOtaLocked() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = false
        )
    /**
     * Phases in which the first init collector copies the version fields from the update check. In
     * all other phases an update is running, and its version fields are left as they are.
     */
    @JvmField internal val updatePhases = setOf(
        ScribeOtaPhase.IDLE,
        ScribeOtaPhase.HAS_UPDATE,
        ScribeOtaPhase.ACTIVE_OTA,
        ScribeOtaPhase.COMPLETED
    )
    /**
     * Filled by startUpdate and read by setPhase to build the stored OtaSession; deviceSerial
     * holds the latest version string.
     */
    internal var firmwareVersion: String? = null
    internal var deviceSerial: String? = null
    internal var deviceAddress: String? = null
    internal var deviceId: String? = null
    internal var batteryLevel: Int? = null
    private var cachedFirmwareFile: File? = null
    /**
     * Registered in init and unregistered in onCleared.
     */
    private val bluetoothListener = ScribeBluetoothCallback(this)

    /**
     * Jobs owned by this screen. transferJob runs either the download-progress collector or a DFU
     * started from the cache, and a new start cancels the previous one.
     */
    internal var otaJob: Job? = null
    private var checkJob: Job? = null
    private var transferJob: Job? = null
    // 是否已发出 DFU 启动命令
    internal var dfuStarted = false

    internal val rtkOtaState = rtkOtaManager.otaState

    /**
     * progressText has two writers: the RTK OTA state during the transfer and the download
     * collector while downloading.
     */
    internal val statusText = MutableStateFlow("")
    internal val statusTextState: StateFlow<String> = statusText
    internal val sizeText = MutableStateFlow("")
    internal val sizeTextState: StateFlow<String> = sizeText
    internal val progressText = MutableStateFlow("")
    internal val progressTextState: StateFlow<String> = progressText
    private val versionText = MutableStateFlow("")
    private val detailText = MutableStateFlow("")
    private val title = MutableStateFlow(LanguageManager.getString2(context, R.string.firmware_update_title))
    private val titleState = title

    internal val downloadState = firmwareDownloadManager.state

    private val lazyDeviceInfo = lazy { deviceRepository }

    init {
        viewModelScope.launch {
            // The combine lambda changes state as a side effect and returns Unit, so the empty
            // collect is only there to keep it running. While recording, the phase is forced to
            // IDLE; otherwise the versions are copied only in updatePhases.
            combine(
                speechRecordingManager.isRecording,
                firmwareUpdateManager.state
            ) { isRecording, updateState ->
                if (isRecording) {
                    _otaState.value = _otaState.value.copy(
                        phase = ScribeOtaPhase.IDLE
                    )
                } else if (_otaState.value.phase in updatePhases) {
                    _otaState.value = _otaState.value.copy(
                        currentVersion = updateState.currentVersion,
                        latestVersion = updateState.latestVersion,
                        isForceUpdate = updateState.isForceUpdate
                    )
                }
            }.collect { }
        }
        viewModelScope.launch {
            // Keeps deviceSerial in step with the latest version and keeps the old value when the
            // check reports null.
            firmwareUpdateManager.state.collect { state ->
                deviceSerial = state.latestVersion ?: deviceSerial
            }
        }
        // A failing registration is swallowed so the remaining collectors still start.
        runCatching {
            speechRecordingManager.registerBluetoothListener(bluetoothListener)
        }
        viewModelScope.launch {
            // Branches on the download state. "Idle, no file, no error" while DOWNLOADING with a
            // URL moves to DOWNLOAD_PENDING. A finished file stops the progress collector and runs
            // the DFU inside this collector, so this collection waits until runDfu returns. Any
            // error cancels otaJob and fails.
            downloadState.collect { anyState ->
                when {
                    !anyState.isDownloading && anyState.localFilePath == null && anyState.error == null -> {
                        val hasUpdate = !firmwareUpdateManager.state.value.downloadUrl.isNullOrBlank()
                        val phase = _otaState.value.phase
                        if (hasUpdate && phase == ScribeOtaPhase.DOWNLOADING) {
                            setPhase(ScribeOtaPhase.DOWNLOAD_PENDING, null)
                        }
                    }
                    !anyState.isDownloading && anyState.localFilePath != null && anyState.error == null -> {
                        transferJob?.cancel()
                        runDfu(anyState.localFilePath)
                    }
                    anyState.error != null -> {
                        otaJob?.cancel()
                        setPhase(ScribeOtaPhase.FAILED, R.string.scribe_ota_err_unknown)
                    }
                    else -> Unit
                }
            }
        }
        viewModelScope.launch {
            // Mirrors the RTK transfer message and percentage, for example progress 42 shows
            // "42%".
            rtkOtaManager.otaState.collect { state ->
                statusText.value = state.message
                progressText.value = "${state.progress}%"
            }
        }
        // The end of the DFU transfer (failure: CMD_OTA_FAILED; success: pending completion, reconnect wait)
        // and the dispatcher's verification of the new version move the phase on.
        viewModelScope.launch { rtkOtaManager.otaState.collect(OtaStateCollector(this@ScribeFirmwareViewModel)) }
        // The phase follows the update check, the download and the transfer while no step of an update
        // owns it (IDLE / HAS_UPDATE / ACTIVE_OTA / COMPLETED).
        viewModelScope.launch {
            // Every emission of the three sources hands the latest triple to
            // ScribeOtaStateCollector, which decides the phase.
            combine(firmwareUpdateManager.state, downloadState, rtkOtaManager.otaState) { update, download, ota ->
                Triple(update, download, ota)
            }.collect(ScribeOtaStateCollector(this@ScribeFirmwareViewModel))
        }
        // Completion and verification events from the dispatcher are matched to this device by
        // OtaEventCollector.
        viewModelScope.launch { otaCompletionDispatcher.eventFlow.collect(OtaEventCollector(this@ScribeFirmwareViewModel)) }
    }

    /**
     * Cancels the OTA and check jobs and detaches the Bluetooth listener registered in init.
     */
    override fun onCleared() {
        otaJob?.cancel()
        otaJob = null
        checkJob?.cancel()
        speechRecordingManager.unregisterBluetoothListener(bluetoothListener)
    }

    /**
     * Entry point of an update. It returns early on a failed precheck or a missing URL or version.
     * Otherwise it either runs the DFU on a cached image or starts the download and lets the
     * download collector in init start the DFU.
     */
    fun startUpdate() {
        val battery = batteryLevel
        // Phone battery percentage, or -1 when the battery service is unavailable. -1 is outside
        // 0..9, so the phone check is skipped.
        val phoneBatteryLevel = run {
            val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
            if (batteryManager == null) {
                -1
            } else {
                batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            }
        }

        // Checks are tried in order and the first match wins. A device battery of 19 fails, 20
        // passes, and an unknown (null) level passes; a phone battery of 9 fails and 10 passes. A
        // throwing transfer query counts as "not transferring".
        val preCheckFailure = when {
            speechRecordingManager.isRecording.value -> PreCheckFailure(PreCheckReason.RECORDING, R.string.scribe_ota_check_is_recording)
            runCatching { bluetoothManager.isFileTransferInProgress() }.getOrDefault(false) -> PreCheckFailure(PreCheckReason.TRANSFERRING, R.string.scribe_ota_check_is_transferring)
            battery != null && battery < 20 -> PreCheckFailure(PreCheckReason.DEVICE_BATTERY_LOW, R.string.scribe_ota_check_scribe_battery_low)
            phoneBatteryLevel in 0..9 -> PreCheckFailure(PreCheckReason.PHONE_BATTERY_LOW, R.string.scribe_ota_check_phone_battery_low)
            !networkMonitor.available.value -> PreCheckFailure(PreCheckReason.NETWORK_UNAVAILABLE, R.string.scribe_ota_err_network)
            !bluetoothManager.isConnected() -> PreCheckFailure(PreCheckReason.BLE_UNAVAILABLE, R.string.scribe_ota_err_bluetooth)
            else -> Unit
        }

        // The failure only shows its message. The phase and all jobs stay untouched.
        if (preCheckFailure is PreCheckFailure) {
            _errorMessage.value = LanguageManager.getString2(context, preCheckFailure.stringRes)
            return
        }

        val update = firmwareUpdateManager.state.value
        val downloadUrl = update.downloadUrl
        val rawVersion = update.latestVersion
        // Without a download URL and a target version there is nothing to install, and the method
        // returns without any message.
        if (downloadUrl.isNullOrBlank() || rawVersion.isNullOrBlank()) return

        deviceSerial = rawVersion
        firmwareVersion = update.currentVersion
        deviceAddress = lastDeviceAddress.ifBlank {
            runCatching { MmkvManager.getString("pen_last_device_address") }.getOrNull() ?: ""
        }
        // The stored numeric id wins when it is positive. The default -1, or a failed read, makes
        // deviceId fall back to the device address.
        val numericDeviceId = runCatching {
            MmkvManager.defaultStore.decodeLong("pen_last_device_id", -1L)
        }.getOrNull() ?: -1L
        deviceId = if (numericDeviceId > 0) numericDeviceId.toString() else deviceAddress

        // A missing or non-numeric file size becomes 0 for the cache lookup.
        val sizeBytes = update.fileSize?.toLongOrNull() ?: 0L
        val cached = firmwareCacheResolver.findCachedFirmware(DeviceType.SCRIBE, rawVersion, sizeBytes)
        // On a cache hit the download is skipped. The DFU runs in transferJob and the phase goes
        // straight to PREPARING.
        if (cached != null) {
            Timber.d("[ScribeFW] 固件缓存命中，跳过下载: ${cached.absolutePath}")
            cachedFirmwareFile = cached
            transferJob?.cancel()
            transferJob = viewModelScope.launch {
                runDfu(cached.absolutePath)
            }
            return
        }

        // For example, version "1.2.3" downloads to "firmware_1.2.3.bin".
        val targetPath = "firmware_" + rawVersion + ".bin"
        Timber.d("开始下载固件: $downloadUrl")
        // The phase is set before the download starts, so the session is stored as DOWNLOADING and
        // the address is marked in progress.
        setPhase(ScribeOtaPhase.DOWNLOADING, null)
        firmwareDownloadManager.startDownload(downloadUrl, targetPath)
        transferJob?.cancel()
        // Shows the download percentage. The init collector cancels this job once the file is
        // complete.
        transferJob = viewModelScope.launch {
            downloadState.collect { anyState ->
                if (anyState.isDownloading) {
                    progressText.value = "${anyState.progress}%"
                }
            }
        }
    }

    /**
     * The release description is a JSON object keyed by language. The "zh-CN" tag reads "zh" and
     * every other tag reads "en". With {"en":"Fixes"} and "en-US" the result is "Fixes"; a null
     * description or a missing key gives "".
     */
    fun getReleaseNotes(): String {
        val description = firmwareUpdateManager.state.value.latestDescription
        val json = com.squareup.moshi.Moshi.Builder().build()
        val descMap = json.adapter(Map::class.java).fromJson(description ?: "{}")
        val currentLanguage = LanguageManager.getSavedLanguageTag()
        val gcKey = if (currentLanguage == "zh-CN") "zh" else "en"
        val notes = descMap?.get(gcKey) as String? ?: ""
        Timber.d("固件更新描述: $notes $gcKey $currentLanguage $descMap")
        return notes
    }

    /**
     * The steps run in order: check the file, PREPARING, wait for the prepare ACK, recheck
     * recording and transfer, disconnect Classic BT, wait, then TRANSFERRING and the RTK DFU. Any
     * failed step sets FAILED and returns.
     */
    suspend fun runDfu(firmwarePath: String) {
        val firmwareFile = File(firmwarePath)
        // A missing image is reported to monitoring with its path before the phase fails.
        if (!firmwareFile.exists()) {
            Timber.e("[ScribeFW] 固件文件不存在: $firmwarePath")
            monitorClient.captureException(Exception("firmware file missing"), "ota.file_missing", mapOf("path" to firmwarePath))
            setPhase(ScribeOtaPhase.FAILED, R.string.scribe_ota_err_unknown)
            return
        }
        Timber.d("[ScribeFW] 开始OTA DFU流程，固件: $firmwarePath, 大小: ${firmwareFile.length()} bytes")
        // Shares the image with the completion path through downloadedFirmwareFile.
        downloadedFirmwareFile = firmwareFile
        setPhase(ScribeOtaPhase.PREPARING, null)
        // Suspends until the device answers otaPrepareWithAck: success resumes true and an error
        // resumes false. Without a request manager it continues as if acknowledged. The isActive
        // checks keep a late or second callback from resuming twice.
        val ackReceived = suspendCancellableCoroutine<Boolean> { cont ->
            val btManager = bluetoothManager.getRequestManager()
            if (btManager != null) {
                btManager.otaPrepareWithAck(
                    { if (cont.isActive) cont.resume(true) },
                    { _, _ -> if (cont.isActive) cont.resume(false) }
                )
            } else {
                if (cont.isActive) cont.resume(true)
            }
        }
        // A refused prepare fails without a message resource.
        if (!ackReceived) {
            setPhase(ScribeOtaPhase.FAILED, null)
            return
        }
        // pre-DFU 重检查录音/传输状态
        val isRecording = speechRecordingManager.isRecording.value
        val isTransferring = runCatching { bluetoothManager.isFileTransferInProgress() }.getOrDefault(false)
        if (isRecording || isTransferring) {
            Timber.w(
                "[ScribeFW] pre-DFU recheck: recording=$isRecording, transferring=$isTransferring — abort DFU"
            )
            setPhase(ScribeOtaPhase.FAILED, R.string.scribe_ota_err_bluetooth)
            return
        }
        // 启动 DFU 前断开 Classic BT 连接
        val currentDevice = bluetoothManager.getCurrentDevice()
        Timber.d("[ScribeFW] 断开 Classic BT 连接，等待设备进入 BLE DFU 模式")
        bluetoothManager.disconnect()
        // Five seconds for the device to switch to BLE DFU mode. TRANSFERRING is set before the
        // device check, so a null device passes through TRANSFERRING and then fails.
        delay(5_000)
        setPhase(ScribeOtaPhase.TRANSFERRING, null)
        if (currentDevice != null) {
            // Set before startOtaDfu, so it is already true when the RTK state starts reporting.
            dfuStarted = true
            rtkOtaManager.startOtaDfu(currentDevice, firmwarePath)
        } else {
            Timber.e("[ScribeFW] 无法获取当前蓝牙设备，无法启动OTA")
            setPhase(ScribeOtaPhase.FAILED, R.string.scribe_ota_err_bluetooth)
        }
    }

    /** The MAC of the Scribe whose update waits for verification (OtaEventCollector matches events to it). */
    internal val pendingMac: String? get() = deviceAddress

    /** The version being installed and the device id its completion is reported for (OtaStateCollector). */
    internal val pendingTargetVersion: String? get() = firmwareUpdateManager.state.value.latestVersion
    internal val pendingOtaDetail: String? get() = deviceId

    /** The firmware image handed to the DFU (deleted from the cache once installed). */
    internal var downloadedFirmwareFile: File?
        get() = cachedFirmwareFile
        set(value) {
            // Writes the same field the cache-hit path sets, so both paths share one image
            // reference.
            cachedFirmwareFile = value
        }
    internal val firmwareCache: FirmwareCache get() = firmwareCacheResolver

    /** The CMD_OTA_FAILED sending after a failed transfer, one at a time. */
    internal var notifyFailedJob: Job? = null

    /** Tells the device the update failed (CMD_OTA_FAILED until it ACKs, see OtaFailedRetryJob). */
    internal suspend fun sendOtaFailedCommand() = OtaFailedRetryJob(this).run()

    /** True from the end of the transfer until the reconnect wait ends. */
    internal val reconnectPending = MutableStateFlow(false)

    /** Waits for the rebooted device (OtaVerifyTimeoutJob: 60 s, then the pending entry is settled). */
    internal suspend fun awaitReconnect() {
        // The finally block clears reconnectPending even when the wait is cancelled or throws.
        try {
            OtaVerifyTimeoutJob(this).run()
        } finally {
            reconnectPending.value = false
        }
    }
    internal val otaDispatcher: OtaDispatcher get() = otaCompletionDispatcher

    /**
     * Sends CMD_OTA_FAILED and waits for the device's ACK: its status as an OtaAckStatus (the ACK's
     * status code), PROCESS_FAIL when the send fails, UNKNOWN without a request manager.
     */
    internal suspend fun sendOtaFailedAndAwaitAck(): ai.eltano.bluetooth.core.OtaAckStatus =
        suspendCancellableCoroutine { cont ->
            val requestManager = bluetoothManager.getRequestManager()
            // Without a request manager nothing is sent and the result is UNKNOWN.
            if (requestManager == null) {
                if (cont.isActive) cont.resume(ai.eltano.bluetooth.core.OtaAckStatus.UNKNOWN)
            } else {
                // The ACK's numeric status is matched against OtaAckStatus.code, and an unmatched
                // code maps to UNKNOWN.
                requestManager.otaFailedWithAck(
                    { ack ->
                        val status = ai.eltano.bluetooth.core.OtaAckStatus.values()
                            .firstOrNull { it.code == ack.status.value.toInt() } ?: ai.eltano.bluetooth.core.OtaAckStatus.UNKNOWN
                        if (cont.isActive) cont.resume(status)
                    },
                    { _, _ -> if (cont.isActive) cont.resume(ai.eltano.bluetooth.core.OtaAckStatus.PROCESS_FAIL) },
                )
            }
        }

    /**
     * Replaces only phase and error resource, keeping the versions. The compareAndSet loop retries
     * when another writer changed the state between the read and the write, so concurrent copies
     * are not lost. The side effects below run once, after the successful write.
     */
    internal fun setPhase(newPhase: ScribeOtaPhase, errorMessageRes: Int?) {
        while (true) {
            val prev = _otaState.value
            val updated = prev.copy(
                phase = newPhase,
                errorMessageRes = errorMessageRes
            )
            if (_otaState.compareAndSet(prev, updated)) {
                // With a known address, every phase of a running update from DOWNLOADING through
                // VERIFYING marks the MAC in progress. COMPLETED finishes it as a success, FAILED
                // and RETRY_RECOVERY finish it as a failure, and other phases leave it alone.
                deviceAddress?.let { address ->
                    when (newPhase) {
                        ScribeOtaPhase.DOWNLOADING,
                        ScribeOtaPhase.PREPARING,
                        ScribeOtaPhase.TRANSFERRING,
                        ScribeOtaPhase.WAITING_RECONNECT,
                        ScribeOtaPhase.VERIFYING -> {
                            otaReminderCoordinator.inProgressMacs.add(address)
                        }
                        ScribeOtaPhase.COMPLETED -> otaReminderCoordinator.finishOta(address, true)
                        ScribeOtaPhase.FAILED,
                        ScribeOtaPhase.RETRY_RECOVERY -> otaReminderCoordinator.finishOta(address, false)
                        else -> Unit
                    }
                }
                // A session exists only when both the address and deviceSerial are known. Its
                // label comes from the phase read after the write, which is newPhase unless
                // another write came in between.
                val session = when (newPhase) {
                    ScribeOtaPhase.DOWNLOADING, ScribeOtaPhase.TRANSFERRING -> {
                        deviceAddress?.let { addr ->
                            deviceSerial?.let { serial ->
                                OtaSession(
                                    DeviceType.SCRIBE.prefix,
                                    addr,
                                    serial,
                                    firmwareVersion ?: "",
                                    deviceId ?: "",
                                    if (_otaState.value.phase == ScribeOtaPhase.DOWNLOADING) "DOWNLOADING" else "TRANSFERRING",
                                    System.currentTimeMillis()
                                )
                            }
                        }
                    }
                    else -> null
                }
                // DOWNLOADING and TRANSFERRING store the session as JSON, and the terminal or
                // reconnect phases remove it and clear sessionState. PREPARING, VERIFYING and the
                // idle phases leave whatever is stored, so a DOWNLOADING session survives through
                // PREPARING.
                when (newPhase) {
                    ScribeOtaPhase.DOWNLOADING, ScribeOtaPhase.TRANSFERRING -> {
                        if (session != null) {
                            val mmkv = MmkvManager
                            mmkv.putString(otaSessionStore.storageKey, otaSessionStore.adapter.toJson(session))
                        }
                    }
                    ScribeOtaPhase.WAITING_RECONNECT,
                    ScribeOtaPhase.COMPLETED,
                    ScribeOtaPhase.FAILED,
                    ScribeOtaPhase.RETRY_RECOVERY -> {
                        MmkvManager.removeKey(otaSessionStore.storageKey)
                        otaSessionStore.sessionState.value = null
                    }
                    else -> Unit
                }
                return
            }
        }
    }

    /**
     * Carried in PreCheckFailure next to the message. startUpdate itself uses only the message
     * resource.
     */
    enum class PreCheckReason {
        RECORDING,
        TRANSFERRING,
        DEVICE_BATTERY_LOW,
        PHONE_BATTERY_LOW,
        NETWORK_UNAVAILABLE,
        BLE_UNAVAILABLE
    }

    /**
     * Phases of one update. Only setPhase and direct writes to mutableOtaState change them.
     */
    enum class ScribeOtaPhase {
        IDLE,
        HAS_UPDATE,
        CHECKING_VERSION,
        DOWNLOAD_PENDING,
        DOWNLOADING,
        PREPARING,
        TRANSFERRING,
        WAITING_RECONNECT,
        VERIFYING,
        COMPLETED,
        FAILED,
        RETRY_RECOVERY,
        ACTIVE_OTA;

        /**
         * The same six phases as isOtaLocked, from DOWNLOADING through VERIFYING plus ACTIVE_OTA.
         */
        fun isActiveOta(): Boolean = setOf(
            DOWNLOADING,
            PREPARING,
            TRANSFERRING,
            WAITING_RECONNECT,
            VERIFYING,
            ACTIVE_OTA
        ).contains(this)

        /**
         * Only the transfer itself counts as an active DFU.
         */
        fun isActiveDfu(): Boolean = this == TRANSFERRING

        /**
         * Backs otaLockedState. IDLE, HAS_UPDATE, CHECKING_VERSION, DOWNLOAD_PENDING, COMPLETED,
         * FAILED and RETRY_RECOVERY are unlocked.
         */
        fun isOtaLocked(): Boolean = setOf(
            DOWNLOADING,
            PREPARING,
            TRANSFERRING,
            WAITING_RECONNECT,
            VERIFYING,
            ACTIVE_OTA
        ).contains(this)
    }
}
