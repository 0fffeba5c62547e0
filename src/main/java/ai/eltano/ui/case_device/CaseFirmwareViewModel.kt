/*
 * Drives the firmware update of the charging case: a version check through the update manager,
 * pre-checks on case battery, phone battery, network and link, then either a cached image or a
 * fresh download, and finally the DFU transfer through the RTK manager. All progress lives in one
 * CaseFirmwareState held in _state, whose phase moves through CaseOtaPhase, and updatePhase
 * mirrors that phase into the OTA reminder coordinator keyed by the case's address. Helper classes
 * reach into the view model through the internal aliases and mutable fields, and init starts the
 * collectors that feed transfer and link events back in. The steps depend on each other in order:
 * beginOta needs the latest version and URL that the version check left in the update manager, and
 * startDfu needs the image on disk plus a connected case.
 */
package ai.eltano.ui.case_device

import ai.eltano.R
import ai.eltano.bluetooth.core.RtkOtaManager
import ai.eltano.bluetooth.core.protocol.CaseProtocol
import ai.eltano.device.DeviceType
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.DeviceRepository
import ai.eltano.utils.FirmwareCache
import ai.eltano.utils.FirmwareDownloader
import ai.eltano.utils.FirmwareUpdateManager
import ai.eltano.utils.LanguageManager
import ai.eltano.utils.OtaSkipStore
import app.bluetooth.CaseBtManager
import app.pelvoro.CaseFwPreCheck
import app.network.NetworkMonitor
import app.ota.OtaReminder
import app.util.MmkvManager
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.BatteryManager
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import state.SharedState

/**
 * In the shown code, context is used only for the battery service and for localized strings; every
 * other dependency is reached through its own field or through the internal aliases below.
 */
class CaseFirmwareViewModel(
    private val caseBluetoothManager: CaseBtManager,
    private val deviceRepository: DeviceRepository,
    internal val firmwareUpdateManager: FirmwareUpdateManager,
    private val firmwareDownloadManager: FirmwareDownloader,
    private val firmwareReminderManager: OtaSkipStore,
    private val rtkOtaManager: RtkOtaManager,
    private val firmwareCacheResolver: FirmwareCache,
    private val networkMonitor: NetworkMonitor,
    internal val monitorClient: MonitorClient,
    private val context: Context,
    private val otaReminderCoordinator: OtaReminder
) : BaseViewModel() {

    /**
     * The phases of one case update; the expected path is CHECKING_VERSION, DOWNLOAD_PENDING,
     * PREPARING, DOWNLOADING (skipped on a cache hit), TRANSFERRING and onward, with FAILED
     * reachable from the checks and the download.
     */
    enum class CaseOtaPhase {
        IDLE,
        CHECKING_VERSION,
        DOWNLOAD_PENDING,
        PREPARING,
        DOWNLOADING,
        TRANSFERRING,
        WAITING_RECONNECT,
        VERIFYING,
        COMPLETED,
        FAILED,
        RETRY_RECOVERY;

        /**
         * True for the five phases in which a download or transfer is under way; for example
         * DOWNLOAD_PENDING gives false and TRANSFERRING gives true. A new set is built on every
         * read.
         */
        val isOtaLocked: Boolean
            get() = this in setOf(DOWNLOADING, PREPARING, TRANSFERRING, WAITING_RECONNECT, VERIFYING)
    }

    /**
     * The positional arguments follow CaseFirmwareState's constructor order; the phase starts at
     * IDLE and the progress at 0.
     */
    private val _state = MutableStateFlow(CaseFirmwareState(CaseOtaPhase.IDLE, "", "", false, 0, null, null, null, false, null))
    val state: StateFlow<CaseFirmwareState> = _state.asStateFlow()

    val otaState = rtkOtaManager.otaState
    val downloadState = firmwareDownloadManager.state
    /**
     * Started eagerly in viewModelScope, so its value is current from creation; the initial false
     * matches the IDLE start phase.
     */
    val busyFlow = state.map { it.phase.isOtaLocked }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)
    private val _selected = MutableStateFlow<Any?>(null)
    val selected = _selected.asStateFlow()
    /**
     * The extra buffer lets up to four events wait without a collector; with the default overflow
     * policy, a fifth emit suspends until one is taken.
     */
    private val _events = MutableSharedFlow<Any>(extraBufferCapacity = 4)
    val events: SharedFlow<Any> = _events

    // Names the timeout / reconnect helpers (VerifyTimeout, ReconnectTimeout, CaseVerifyingWaiter) use.
    val mutableState: MutableStateFlow<CaseFirmwareState> get() = _state
    internal val btManager: CaseBtManager get() = caseBluetoothManager
    // Names the OTA helpers (CaseOtaFailedRetry, CaseFirmwareVersionRetry, CaseOtaEventCollector, ...) use.
    internal val uiState get() = _state
    internal val uiEvents get() = _events
    /**
     * Resets only the progress; the phase is left as it is.
     */
    internal fun clearProgress() = _state.update { it.copy(otaProgress = 0) }
    internal fun startUpdate() = beginOta()
    /**
     * Goes through updatePhase, so the reminder coordinator is updated as well as the state.
     */
    internal fun setPhase(phase: CaseOtaPhase) = updatePhase(phase)
    /** The update manager under the OTA helpers' name. */
    internal val updater: FirmwareUpdateManager get() = firmwareUpdateManager
    internal fun resourceText(resId: Int, vararg args: Any): String = localizedString(resId, *args)
    /** The verify timeout after the post-update reconnect, and the device-info poll (CaseOtaEventCollector). */
    internal var timeoutJob: Job? = null
    internal var pollJob: Job? = null
    /** The version being installed, and the server id of the case (the version report goes there). */
    internal val targetVersion: String? get() = latestVersion
    internal val deviceLabel: String? get() = deviceId
    internal suspend fun submitVersionReport(deviceId: String, version: String) = firmwareUpdateManager.syncVersionToBackend(deviceId, version)
    internal val downloadManager: FirmwareDownloader get() = firmwareDownloadManager
    /** True once the DFU transfer was started (the RTK manager then owns link drops). */
    internal val isOtaRunning: Boolean get() = dfuStarted
    // Names of the transfer helpers (CaseFirmwareOtaCollector, app/pelvoro/CaseFirmwareCoroutine).
    /** Set when the DFU transfer starts; the first transfer error after it schedules the CMD_OTA_FAILED loop once. */
    internal var pendingRetry = false
    /** The case's battery (0..100) as its status reports it, null when unknown. */
    internal var batteryPercent: Int?
        get() = batteryLevel
        set(value) { batteryLevel = value }
    /**
     * Both downloadedFile and localFile read and write the same firmwareFile, so setting one
     * replaces the other.
     */
    internal var downloadedFile: File?
        get() = firmwareFile
        set(value) { firmwareFile = value }
    internal var localFile: File?
        get() = firmwareFile
        set(value) { firmwareFile = value }
    internal val firmwareCache: FirmwareCache get() = firmwareCacheResolver
    internal val otaManager: RtkOtaManager get() = rtkOtaManager
    internal val downloader: FirmwareDownloader get() = firmwareDownloadManager
    internal val caseBluetooth: CaseBtManager get() = caseBluetoothManager
    internal val deviceAddress: String? get() = macAddress
    internal fun startInstall(path: String) = startDfu(path)
    /** The post-transfer reconnect: [isCancelled] is set when its 15 s limit ran out (the case counts as lost). */
    internal val otaController: CaseFirmwareViewModel get() = this
    /**
     * Volatile so that a write from the timeout coroutine is seen by the reconnect code running on
     * another thread.
     */
    @Volatile internal var isCancelled = false
    internal var reconnectTimeoutJob: Job? = null
    internal var failedRetryJob: Job? = null
    /** After the transfer the case restarts: scan for it and reconnect (up to 120 s), unless the wait was given up. */
    internal suspend fun rebootDevice() {
        // Each call builds a fresh CaseFirmwareCoroutine; once isCancelled is set, this does
        // nothing.
        if (!isCancelled) app.pelvoro.CaseFirmwareCoroutine(this).reconnectAfterOta()
    }
    /**
     * coroutineScope makes the caller wait until retryOtaFailed and anything it launches in that
     * scope have finished.
     */
    internal suspend fun scheduleCaseOtaFailedRetry() = kotlinx.coroutines.coroutineScope { retryOtaFailed(this@CaseFirmwareViewModel) }
    /** The running CMD_OTA_FAILED retry loop (retryOtaFailed), one at a time. */
    internal var retryJob: Job? = null
    /** The case's ACK of the next CMD_OTA_FAILED. */
    internal suspend fun awaitOtaFailedAck(): app.bluetooth.CommandAck =
        caseBluetoothManager.events.first { it is app.bluetooth.CommandAck && it.cmdId == CaseProtocol.CaseCmdId.CMD_OTA_FAILED } as app.bluetooth.CommandAck
    /** Reconnects to the case after a lost link (the case firmware page's retry). */
    fun retryConnect() = caseBluetoothManager.reconnect()
    /** The firmware version of the next device-info report of the case. */
    internal suspend fun awaitFirmwareVersion(): String =
        caseBluetoothManager.events.first { it is app.bluetooth.DeviceInfoReceived }
            .let { (it as app.bluetooth.DeviceInfoReceived).deviceInfo.firmwareVersion }
    /** Progress of the CMD_OTA_FAILED retry loop (retryOtaFailed): the overlay while it runs, the recovery page after ten misses. */
    internal val retryInfo = MutableStateFlow<app.pelvoro.RetryInfo?>(null)
    /**
     * A read-only view of retryInfo for the page.
     */
    val retryInfoFlow: StateFlow<app.pelvoro.RetryInfo?> = retryInfo.asStateFlow()

    internal fun getString(resId: Int, vararg args: Any): String = localizedString(resId, *args)

    /**
     * Written only by the status collector in init; a report outside 0..100 (for example 150) is
     * stored as null, and the case-battery pre-check is then skipped.
     */
    private var batteryLevel: Int? = null
    private var deviceId: String? = null
    private var macAddress: String? = null
    private var latestVersion: String? = null
    private var firmwareFile: File? = null
    private var dfuStarted = false
    /**
     * Refreshed by startVersionCheck; while it is empty, dismissLater records nothing.
     */
    private var lastDeviceAddress = ""

    /**
     * All four collectors run for the lifetime of viewModelScope.
     */
    init {
        // The transfer's progress / end and the case's link events move the OTA phase on.
        viewModelScope.launch { app.pelvoro.CaseFirmwareCoroutine(this@CaseFirmwareViewModel).collectOtaState() }
        viewModelScope.launch { app.pelvoro.CaseFirmwareCoroutine(this@CaseFirmwareViewModel).collectOtaEvents() }
        viewModelScope.launch { caseBluetoothManager.statusFlow.collect { pelvoRoStatus ->
            val battery = pelvoRoStatus.batteryLevel
            batteryLevel = if (battery in 0..100) battery else null
        } }
        // The description is copied into _state so that localizedDescription can read it from
        // there.
        viewModelScope.launch { firmwareUpdateManager.state.collect { s ->
            _state.update { it.copy(latestDescription = s.latestDescription) }
        } }
    }

    private var checkJob: Job? = null
    private var downloadJob: Job? = null
    private var progressJob: Job? = null
    private var pendingJob: Job? = null

    /**
     * Sets CHECKING_VERSION, asks the update manager about the case's version, and waits for the
     * first state that is not loading. An available update gives DOWNLOAD_PENDING even when an
     * error was also reported; an error with no update gives FAILED; otherwise the phase goes back
     * to IDLE.
     */
    fun startVersionCheck(address: String, version: String) {
        // If the stored read throws, the address becomes an empty string.
        lastDeviceAddress = runCatching { MmkvManager.getString("case_last_device_address") }.getOrNull().orEmpty()
        _state.update { it.copy(phase = CaseOtaPhase.CHECKING_VERSION, currentFirmwareVersion = version) }
        viewModelScope.launch(Dispatchers.IO) {
            firmwareUpdateManager.checkUpdate(version, DeviceType.CASE.prefix)
            val checked = firmwareUpdateManager.state.first { !it.isLoading }
            _state.update { it.copy(preCheckError = checked.error) }
            val updateAvailable = firmwareUpdateManager.state.value.hasUpdate
            _state.update {
                it.copy(
                    phase = when {
                        updateAvailable -> CaseOtaPhase.DOWNLOAD_PENDING
                        it.preCheckError != null -> CaseOtaPhase.FAILED
                        else -> CaseOtaPhase.IDLE
                    }
                )
            }
        }
    }

    /**
     * The pre-checks run in order and the first failure wins; with the case at 15 % and the phone
     * at 10 %, only the case-battery message is shown. A failure sets only preCheckError and
     * leaves the phase unchanged. The phone check is skipped when the BatteryManager is
     * unavailable, because phoneBat is then -1.
     */
    fun beginOta() {
        val bat = batteryLevel
        val bm = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        val phoneBat = bm?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: -1
        val preCheck = when {
            bat != null && bat < 20 -> CaseFwPreCheck.Result.Fail(R.string.case_ota_check_battery_low)
            phoneBat >= 0 && phoneBat < 15 -> CaseFwPreCheck.Result.Fail(R.string.scribe_ota_check_phone_battery_low)
            !networkMonitor.available.value -> CaseFwPreCheck.Result.Fail(R.string.scribe_ota_check_network_unavailable)
            !caseBluetoothManager.isConnected() -> CaseFwPreCheck.Result.Fail(R.string.case_ota_check_not_connected)
            else -> CaseFwPreCheck.Result.Pass
        }
        if (preCheck is CaseFwPreCheck.Result.Fail) { _state.update { it.copy(preCheckError = localizedString(preCheck.stringRes)) }; return }

        val fwState = firmwareUpdateManager.state.value
        val mcuUrl = fwState.downloadUrl
        val mcuVer = fwState.latestVersion
        // Returns before any phase change, so the page stays in its current phase.
        if (mcuUrl.isNullOrBlank() || mcuVer.isNullOrBlank()) {
            SharedState.logger.warn("[CaseFW] 固件下载 URL 或版本号为空")
            return
        }
        // PREPARING is set before the prepare command goes out. The command carries an empty
        // payload and is skipped when there is no command channel.
        updatePhase(CaseOtaPhase.PREPARING)

        // 发送 OTA PREPARE 到设备
        caseBluetoothManager.commandChannel?.sendCommand(CaseProtocol.CaseCmdId.CMD_OTA_PREPARE, ByteArray(0))
        monitorClient.addBreadcrumb("ota.case.prepare", "case_ota_prepare_sent")
        latestVersion = mcuVer
        // The stored address is used first and the connected peripheral's address second; if both
        // are missing, macAddress stays null and updatePhase then skips the reminder sync.
        macAddress = runCatching { MmkvManager.getString("case_last_device_address") }.getOrNull().orEmpty().ifBlank {
            caseBluetoothManager.getPeripheral()?.device?.address
        }
        // With no stored server id, the MAC address is used as the id for the version report.
        deviceId = runCatching { MmkvManager.getString("case_last_device_id") }.getOrNull().orEmpty().ifBlank { macAddress }
        val fileName = "case_firmware_${mcuVer}.bin"
        // The cache lookup uses type, version and expected size; a size that is missing or not
        // numeric is passed as 0.
        val cached = firmwareCacheResolver.findCachedFirmware(DeviceType.CASE, mcuVer, fwState.fileSize?.toLongOrNull() ?: 0L)
        if (cached != null) {
            SharedState.logger.info("[CaseFW] 固件缓存命中，跳过下载: ${cached.absolutePath}")
            // On a cache hit, DOWNLOADING is never entered: the phase goes from PREPARING straight
            // to TRANSFERRING inside startDfu.
            firmwareFile = cached; downloadJob?.cancel()
            downloadJob = viewModelScope.launch { startDfu(cached.absolutePath) }
            return
        }
        updatePhase(CaseOtaPhase.DOWNLOADING)
        firmwareDownloadManager.startDownload(mcuUrl, fileName); downloadJob?.cancel()
        downloadJob = viewModelScope.launch {
            // Waits for an error or for a completed download with a path. While totalBytes stays
            // at 0, completion can never match, so only an error ends the wait.
            firmwareDownloadManager.state.first { s -> s.error != null || (s.totalBytes > 0 && s.downloadedBytes >= s.totalBytes && s.localFilePath != null) }
            val done = firmwareDownloadManager.state.value
            // A download error sets FAILED with no errorMessage.
            if (done.error != null) { updatePhase(CaseOtaPhase.FAILED); return@launch }
            startDfu(done.localFilePath ?: run { updatePhase(CaseOtaPhase.FAILED); return@launch })
        }
        progressJob?.cancel()
        // The totalBytes > 0 check keeps the progress unchanged until the file size is known.
        progressJob = viewModelScope.launch {
            firmwareDownloadManager.state.collect { s ->
                if (s.totalBytes > 0) _state.update { it.copy(otaProgress = s.progress) }
            }
        }
    }

    /**
     * Records the dismissal only when the case's address is known, but hides the dialog in either
     * case.
     */
    fun dismissLater() {
        if (lastDeviceAddress.isNotBlank()) firmwareReminderManager.markDismissed(lastDeviceAddress)
        _state.update { it.copy(showReminderDialog = false) }
    }

    /** Closing the reminder of a mandatory update: it is only hidden (it comes back on the next check). */
    fun handleActive() = clearReminder()

    /** Closing the reminder of a recommended update: "remind me later" for this case. */
    fun handleInactive() = dismissLater()

    /** The case the reminder and skip records are kept for (its stored address). */
    val deviceKey: String get() = lastDeviceAddress

    /** Never offers [version] again for this case. */
    fun skipVersion(version: String) = firmwareReminderManager.addSkippedVersion(deviceKey, version)

    fun clearReminder() {
        _state.update { it.copy(showReminderDialog = false) }
    }

    /**
     * Parses the description as a JSON object keyed by language. The saved tag zh-CN picks "zh"
     * and any other tag picks "en"; for example {"en":"Fixes"} under en-US gives "Fixes". A null
     * description is parsed as "{}" and gives "".
     */
    fun localizedDescription(): String {
        val desc = _state.value.latestDescription
        val map = com.squareup.moshi.Moshi.Builder().build().adapter(Map::class.java).fromJson(desc ?: "{}")
        val lang = if (LanguageManager.getSavedLanguageTag() == "zh-CN") "zh" else "en"
        return map?.get(lang) as String? ?: ""
    }

    /**
     * All user-facing text in this class goes through this call.
     */
    private fun localizedString(resId: Int, vararg args: Any): String {
        return LanguageManager.getString2(context, resId, *args)
    }

    /**
     * Checks the file, then the case battery and the link, then hands the transfer to the RTK
     * manager. Unlike in beginOta, a pre-check failure here also sets FAILED.
     */
    fun startDfu(path: String) {
        val file = java.io.File(path)
        if (!file.exists()) {
            SharedState.logger.warn("[CaseFW] 固件文件不存在: $path")
            monitorClient.captureException(Exception("case firmware file missing"), "ota.case.file_missing", mapOf("path" to path))
            _state.update { it.copy(phase = CaseOtaPhase.FAILED, errorMessage = localizedString(R.string.case_ota_file_not_found)) }
            return
        }

        val bat = batteryLevel
        val preCheck = when {
            bat != null && bat < 20 -> CaseFwPreCheck.Result.Fail(R.string.case_ota_check_battery_low)
            !caseBluetoothManager.isConnected() -> CaseFwPreCheck.Result.Fail(R.string.case_ota_check_not_connected)
            else -> CaseFwPreCheck.Result.Pass
        }
        if (preCheck is CaseFwPreCheck.Result.Fail) {
            SharedState.logger.error("[CaseFW] DFU pre-check 失败: ${preCheck.stringRes}")
            _state.update { it.copy(preCheckError = localizedString(preCheck.stringRes)) }
            updatePhase(CaseOtaPhase.FAILED)
            return
        }
        if (!caseBluetoothManager.isConnected()) {
            SharedState.logger.warn("[CaseFW] Case BLE 未连接，无法开始升级")
            _state.update { it.copy(phase = CaseOtaPhase.FAILED, errorMessage = localizedString(R.string.case_ota_device_not_connected)) }
            return
        }

        // Set before the transfer starts; in the shown code it is reset only when no target device
        // is found.
        caseBluetoothManager.otaInProgress = true
        val device: BluetoothDevice? = caseBluetoothManager.getPeripheral()?.device
        val targetAddr = device?.address
        SharedState.logger.info("[CaseFW] DFU 目标地址: $targetAddr")
        updatePhase(CaseOtaPhase.TRANSFERRING)
        // dfuStarted and pendingRetry are both set before the transfer is handed to the RTK
        // manager.
        dfuStarted = true
        pendingRetry = true
        dfuJob?.cancel()
        // With no peripheral device, the flags set above are undone and the phase ends at FAILED
        // with the no-device message.
        if (device != null) {
            rtkOtaManager.startOtaDfu(device, path)
        } else {
            SharedState.logger.warn("[CaseFW] 找不到 DFU 目标设备")
            dfuStarted = false
            caseBluetoothManager.otaInProgress = false
            monitorClient.captureException(Exception("case ota no dfu target device"), "ota.case.no_device", emptyMap())
            _state.update { it.copy(errorMessage = localizedString(R.string.case_ota_no_device)) }
            updatePhase(CaseOtaPhase.FAILED)
        }
    }

    // 更新阶段，并同步设备的 OTA 提醒状态
    fun updatePhase(phase: CaseOtaPhase) {
        // The state is updated first, so the phase changes even when no address is known. Phases
        // not listed below, such as PREPARING or IDLE, leave the reminder untouched; FAILED and
        // RETRY_RECOVERY both end the reminder as unsuccessful.
        _state.update { it.copy(phase = phase) }
        val mac = macAddress ?: return
        when (phase) {
            CaseOtaPhase.DOWNLOADING, CaseOtaPhase.TRANSFERRING, CaseOtaPhase.WAITING_RECONNECT, CaseOtaPhase.VERIFYING -> otaReminderCoordinator.markInProgress(mac)
            CaseOtaPhase.COMPLETED -> otaReminderCoordinator.finishOta(mac, true)
            CaseOtaPhase.FAILED, CaseOtaPhase.RETRY_RECOVERY -> otaReminderCoordinator.finishOta(mac, false)
            else -> {}
        }
    }

    private var dfuJob: Job? = null
    /**
     * Also clears the selection.
     */
    private fun clearDfuJob() { dfuJob?.cancel(); dfuJob = null; _selected.value = null }
    /**
     * Jobs kept in fields are cancelled explicitly; the coroutines launched in init end when
     * viewModelScope is cancelled on clearing.
     */
    override fun onCleared() { clearDfuJob(); checkJob?.cancel(); pendingJob?.cancel() }
}
