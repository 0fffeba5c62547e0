package ai.eltano.async

import ai.eltano.App
import ai.eltano.R
import ai.eltano.bluetooth.core.ClassicBluetoothManager
import ai.eltano.bluetooth.core.OtaAckStatus
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.TipFlag
import ai.eltano.server.model.request.EmailReq
import ai.eltano.server.model.request.UpdateProfileReq
import ai.eltano.service.MainService
import ai.eltano.service.UploadProgressTracker
import ai.eltano.ui.detail.CardDetailViewModel
import ai.eltano.ui.detail.DetailBackAction
import ai.eltano.ui.detail.PageBackAction
import ai.eltano.ui.detail.RegenerateLoadingMode
import ai.eltano.ui.login.AuthViewModel
import ai.eltano.ui.scribe.ScribeFirmwareViewModel
import ai.eltano.utils.LocaleHelper
import ai.eltano.utils.PermissionUtils
import ai.eltano.websocket.model.CreateCardQueue
import android.bluetooth.BluetoothDevice
import android.net.Uri
import androidx.core.content.FileProvider
import animation.FloatAnimatable
import constraints.ConstraintsNotMet
import constraints.NetworkConstraintTags
import core.DeviceCandidate
import input.forEachGesture
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import loading.ResourceLoader
import logging.AppLog
import media.MediaPickerState
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import pager.DefaultPagerController
import pager.PagerController
import pointer.PointerChange
import pointer.PointerScope
import popup.PopupController
import popup.TooltipController
import priority.InputPriority
import request.LoadRequest
import scribe.ScribeConnectViewModel
import scribe.ScribeDeviceController
import scroll.ScrollHost
import scrolling.ScrollActions
import speech.SpeakerLanguage
import state.SinkCollector
import state.StateSink
import state.ValueState
import storage.KeyValueStore
import app.summary.settings.SummaryPreferenceUiState
import app.summary.settings.SummaryPreferenceViewModel
import support.ErrorReports
import support.WorkLogger
import swipe.PageSwipeGesture
import swipe.SwipeTarget
import task.ScopeTask
import transcribe.AudioTranscriber
import visibility.VisibilitySource

/**
 * 继续执行多个任务
 */
class MultiTaskContinuation(private val taskId: Int, private val arg0: Any?, private val arg1: Any?) : suspend (Any?) -> Any? {

    // Tasks built with this constructor take their first value from the invoke argument
    constructor(taskId: Int, arg1: Any?) : this(taskId, null, arg1)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(p1: Any?): Any? {
        // arg0 is null for tasks built with the two-argument constructor. Tasks 5, 6 and 7 read
        // their first value from p1 instead.
        when (taskId) {
            0 -> {
                updateTipFlag(arg0 as GuideTipSync, arg1 as TipFlag)
            }
            1 -> {
                delayThenInvoke(arg0 as Long, arg1 as () -> Unit)
            }
            2 -> {
                syncSwitch(arg0 as VisibilitySource, arg1 as TooltipController)
            }
            3 -> {
                startupBackgroundCheck(arg1 as App)
            }
            4 -> {
                delayThenConnect(arg0 as ClassicBluetoothManager, arg1 as BluetoothDevice)
            }
            5 -> {
                runRecordingTask(p1 as CoroutineScope, arg1 as ScopeTask)
            }
            6 -> {
                processCardCreate(arg1 as MainService, p1 as CreateCardQueue)
            }
            7 -> {
                pollActiveTasks(p1 as CoroutineScope, arg1 as UploadProgressTracker)
            }
            8 -> {
                adjustFloatState(arg0 as FloatAnimatable, arg1 as PointerChange)
            }
            9 -> {
                exportBackAction(arg0 as DefaultPagerController, arg1 as DetailBackAction)
            }
            10 -> {
                todoSyncLoop(arg1 as CardDetailViewModel)
            }
            11 -> {
                exportTranscription(arg0 as CardDetailViewModel, arg1 as CardItem)
            }
            12 -> {
                regenerateIfNeeded(arg0 as RegenerateLoadingMode?, arg1 as DefaultPagerController)
            }
            13 -> {
                sendCaptcha(arg0 as AuthViewModel, arg1 as String)
            }
            14 -> {
                openUri(arg0 as MediaPickerState, arg1 as Uri)
            }
            15 -> {
                detectPagerGestures(arg0 as PointerScope, arg1 as PagerController)
            }
            16 -> {
                disconnectLater(arg1 as ScribeDeviceController)
            }
            17 -> {
                installFirmware(arg0 as ScribeFirmwareViewModel, arg1 as File)
            }
            18 -> {
                return awaitOtaFailureAck(arg1 as ScribeFirmwareViewModel)
            }
            19 -> {
                escalateAfterDelay(arg0 as ScribeConnectViewModel, arg1 as String)
            }
            20 -> {
                connectCandidate(arg0 as DeviceCandidate, arg1 as ScribeConnectViewModel)
            }
            21 -> {
                syncAndAutoConnect(arg1 as ScribeConnectViewModel)
            }
            22 -> {
                performScroll(arg0 as ScrollHost, arg1 as SwipeTarget)
            }
            23 -> {
                collectInto(arg0 as Flow<Any?>, arg1 as StateSink)
            }
            24 -> {
                return loadOnce(arg0 as ResourceLoader, arg1 as LoadRequest)
            }
            25 -> {
                openWhenVisible(arg0 as PopupController, arg1 as ValueState)
            }
            26 -> {
                savePreference(arg0 as SummaryPreferenceViewModel, arg1 as SummaryPreferenceUiState)
            }
            27 -> {
                awaitConstraintTimeout(arg1 as ProducerScope<Any>)
            }
            else -> {
                // Every taskId not listed above, including negative ones, lands here and returns
                // the transcription text or null. Tasks 18 and 24 also return a value; all others
                // return Unit.
                return transcribeAudio(arg0 as File, arg1 as AudioTranscriber)
            }
        }
        return Unit
    }

    private suspend fun updateTipFlag(
        syncGuideTipSync: GuideTipSync,
        flag: TipFlag
    ) {
        val req = UpdateProfileReq(tipFlag = flag)
        syncGuideTipSync.syncTipFlagWithRetry(req, 0)
    }

    private suspend fun delayThenInvoke(delayMs:Long,  action: () -> Unit) {
        delay(delayMs)
        action()
    }

    private suspend fun syncSwitch(source: VisibilitySource, tooltip: TooltipController) {
        // Shows the tooltip while the source is visible, and dismisses it if it is showing when
        // the source is not.
        if (source.isVisible()) {
            tooltip.show(InputPriority.PreventUserInput)
        }
        if (tooltip.isShowing() && !source.isVisible()) {
            tooltip.dismiss()
        }
    }

    private suspend fun startupBackgroundCheck(  app: App) {
        // Startup check failures are logged as warnings and not propagated.
        try{
            app.firmwareUpdateManager.startupBackgroundCheck()
        }catch (e:Throwable){
            AppLog.warn(e, "startupBackgroundCheck failed")
        }
    }

    private suspend fun transcribeAudio(file: File, transcriber: AudioTranscriber): String? {
        try {
            // Missing files, empty files, HTTP errors, business errors and exceptions all return
            // null. This method does not throw to the caller.
            if (!file.exists() || !file.isFile) {
                AppLog.error("音频文件不存在: ${file.absolutePath}")
                return null
            }

            if (file.length() == 0L) {
                AppLog.error("音频文件为空: ${file.absolutePath}")
                return null
            }

            val format = transcriber.audioFormatOf(file)
            AppLog.debug("开始转写音频文件: ${file.name}, 格式: $format, 大小: ${file.length()} bytes")

            val audioFile = MultipartBody.Part.createFormData(
                "audio_data",
                file.name,
                file.asRequestBody(transcriber.mediaTypeFor(format))
            )
            // Format and language go up as text/plain form parts next to the audio part.
            val formatBody = format.toRequestBody("text/plain".toMediaTypeOrNull())
            val language = SpeakerLanguage.current()
            val languageBody = language.toRequestBody("text/plain".toMediaTypeOrNull())
            AppLog.debug("使用说话人语言: $language")

            val response = transcriber.recordServer.audioTranscription(
                audioFile,
                formatBody,
                languageBody
            )

            if (response.isSuccessful) {
                val result = response.body()
                if (result != null && result.isSuccess) {
                    val transcription = result.data?.transcription
                    if (transcription != null) {
                        // Only the first 100 characters of the transcription are logged.
                        AppLog.debug("转写成功: ${transcription.take(100)}...")
                        return transcription
                    } else {
                        AppLog.error("转写响应数据为空")
                        return null
                    }
                } else {
                    val errorMsg = result?.msg ?: "未知错误"
                    AppLog.error("转写业务错误: $errorMsg")
                    return null
                }
            } else {
                val errorMsg = "转写HTTP错误: ${response.code()} - ${response.message()}"
                AppLog.error(errorMsg)
                return null
            }
        } catch (e: Exception) {
            AppLog.error(e, "转写异常: " + file.absolutePath)
            return null
        }
    }

    /**
     * Connects after a 500 ms pause, then clears pendingConnectJob once connect returns.
     */
    private suspend fun delayThenConnect(manager: ClassicBluetoothManager, modernDevice: BluetoothDevice) {
        delay(500)
        manager.connect(modernDevice)
        manager.pendingConnectJob = null
    }

    private suspend fun runRecordingTask(scope: CoroutineScope, autoDismiss: ScopeTask) {
        autoDismiss.invoke(scope)
    }

    private suspend fun processCardCreate(service: MainService, queue: CreateCardQueue) {
        service.cardCreateService.process(queue)
    }

    private suspend fun pollActiveTasks(scope: CoroutineScope, u: UploadProgressTracker) {
        // The first poll runs one second after start, then every second until the scope is no
        // longer active.
        while (scope.isActive) {
            delay(1000L)
            u.poll()
        }
    }

    private suspend fun adjustFloatState(
        animatable: FloatAnimatable,
        change: PointerChange
    ) {
        // The low 32 bits of the packed offset hold the vertical component
        val offset = (animatable.value as Number).toFloat() + Float.fromBits(change.packedOffset.toInt())
        // Keeps the animated value non-negative. For example, value 10f with a delta of -15f gives
        // -5f, which snaps to 0f.
        val clamped = if (offset < 0f) 0f else offset

        animatable.snapTo(clamped)
    }

    private suspend fun exportBackAction(
        pager: DefaultPagerController, event: DetailBackAction
    ) {
        // Only PageBackAction is handled; any other DetailBackAction throws ClassCastException.
        val page = (event as PageBackAction).page
        pager.scrollToPage(page)
    }

    private suspend fun todoSyncLoop(d: CardDetailViewModel) {
        // Each received request waits 600 ms and then runs one sync. A failed sync shows a message
        // and the loop keeps taking requests.
        for (request in d.todoSyncRequests) {
            delay(600)
            try {
                d.syncTodos()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLog.error(e, "Todo同步异常")
                ErrorReports.report("action", "todo_sync", d.errorReporter, e, "card.detail")
                d.uiStateFlow.value = d.uiStateFlow.value.copy(message = d.localizedContext().getString(R.string.common_update_failed_with_reason, d.errorReason("", e)))
            }
        }
    }

    private suspend fun exportTranscription(d: CardDetailViewModel, cardItem: CardItem) {
        val c = d.context

        try {
            val markdown = d.buildTranscriptMarkdown(cardItem)
            if (markdown.isBlank()) {
                return
            }

            var filename = cardItem.title ?: ""
            // Characters not allowed in file names become dashes. For example, "Q1/Q2: plan"
            // becomes "Q1-Q2- plan". A blank result falls back to "transcript". An export with the
            // same title overwrites the earlier cache file.
            filename = filename.replace(Regex("[/\\\\:*?\"<>|]"), "-")
            filename = filename.trim()
            if (filename.isBlank()) {
                filename = "transcript"
            }

            val tempFile = File(c.cacheDir, "$filename.md")
            tempFile.writeText(markdown)

            // The authority must be the package name plus ".fileprovider". getUriForFile throws
            // IllegalArgumentException for a file outside the provider's configured paths, and the
            // catch below reports that as a failed export.
            val fileUri = FileProvider.getUriForFile(
                c,
                c.packageName + ".fileprovider",
                tempFile
            )
            // State changes from this task are applied on the main dispatcher, on success and on
            // failure alike.
            withContext(Dispatchers.Main) {
                d.uiStateFlow.value = d.uiStateFlow.value.copy(exportFileUri = fileUri, markdownContent = markdown)
            }
        } catch (e: Exception) {
            AppLog.error(e, "exportTranscriptionText failed")
            d.errorReporter.captureException(e, "card.detail", mapOf("action" to "export_transcription"))
            withContext(Dispatchers.Main) {
                d.uiStateFlow.value = d.uiStateFlow.value.copy(message = d.localizedContext().getString(R.string.markdown_export_failed))
            }
        }
    }

    private suspend fun regenerateIfNeeded(mode: RegenerateLoadingMode?, d: DefaultPagerController) {
        // Returns to page 0 only when a regenerate mode is set and the pager is not already there.
        if (mode != null && d.position.currentPage.intValue != 0) {
            d.scrollToPage(0)
        }
    }

    private suspend fun sendCaptcha(auth: AuthViewModel, email: String) {
        val a = auth
        val c = a.uiStateFlow
        try {
            // Clears captchaSent and any earlier error before the request, so a previous result is
            // not shown while loading.
            c.value = c.value.copy(isLoading = true, captchaSent = false, error = null)
            val response = a.userServer.captcha(EmailReq(email = email))
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.isSuccess) {
                    c.value = c.value.copy(isLoading = false, captchaSent = true)
                    AppLog.debug("验证码发送成功")
                } else {
                    // Prefers the server's message and falls back to the localized login_failed
                    // text.
                    c.value = c.value.copy(isLoading = false, error = body?.msg ?: LocaleHelper.localizedContext(a.context).getString(R.string.login_failed))
                }
            } else {
                // An HTTP failure shows the status code in the localized format.
                c.value = c.value.copy(isLoading = false, error = a.formatString(R.string.login_failed_with_reason_format, response.code()))
            }
        } catch (e: Exception) {
            AppLog.error(e, "发送验证码异常")
            ErrorReports.report("method", "sendCaptcha", a.errorReporter, e, "auth")
            c.value = c.value.copy(isLoading = false, error = a.formatString(R.string.login_failed_with_reason_format, e.message ?: a.formatString(R.string.unknown_error)))
        }
    }

    private suspend fun openUri(picker: MediaPickerState, uri: Uri) {
        picker.handler.open(uri)
    }

    private suspend fun detectPagerGestures(scope: PointerScope, pager: PagerController) {
        forEachGesture(scope, PageSwipeGesture(pager))
    }

    private suspend fun disconnectLater(controller: ScribeDeviceController) {
        delay(500L)
        // Failures from the disconnect are caught and dropped.
        runCatching {
            controller.bluetoothManager.userDisconnect()
        }
    }

    private suspend fun installFirmware(model: ScribeFirmwareViewModel, file: File) {
        model.startUpgrade(file.absolutePath)
    }

    /**
     * Resumes at most once. The isActive checks stop a second resume if both callbacks fire or the
     * coroutine was already cancelled. With no request manager it yields UNKNOWN at once.
     */
    private suspend fun awaitOtaFailureAck(model: ScribeFirmwareViewModel): OtaAckStatus =
        suspendCancellableCoroutine { cont ->
            val requestManager = model.bluetoothManager.requestManager
            if (requestManager != null) {
                requestManager.otaFailedWithAck(
                    { status -> if (cont.isActive) cont.resume(status) },
                    { if (cont.isActive) cont.resume(OtaAckStatus.UNKNOWN) }
                )
            } else if (cont.isActive) {
                cont.resume(OtaAckStatus.UNKNOWN)
            }
        }

    private suspend fun escalateAfterDelay(vm: ScribeConnectViewModel, reason: String) {
        delay(vm.escalationDelayMs)
        // Escalates only if no device connected during the delay and escalation was not
        // suppressed. A reason "timeout" becomes "timeout_escalated".
        if (vm.state.value.connectedDevice == null && !vm.escalationSuppressed) {
            vm.escalate(reason + "_escalated")
        }
    }

    private suspend fun connectCandidate(candidate: DeviceCandidate, vm: ScribeConnectViewModel) {
        val state = vm.state
        val context = vm.context
        // A failed lookup gives a null status, which falls through to the plain prompt-connect
        // path below.
        val bindStatus = vm.deviceRepository.getBindStatus(null, candidate.device.address, 0).getOrNull()?.status
        if (bindStatus == 2) {
            // The pen is bound to another account
            state.value = state.value.copy(
                isConnecting = false,
                errorMessage = LocaleHelper.localizedContext(context).getString(R.string.scribe_bind_error_another)
            )
            return
        }
        val device = candidate.device
        // Status 1 with an existing bond connects as "connect_bonded". A failure here also clears
        // connectedDevice, the scan results and the discovered devices, and shows the reason.
        if (bindStatus == 1 && device.bondState == BluetoothDevice.BOND_BONDED) {
            vm.scanResults.clear()
            state.value = state.value.copy(promptDevice = null, connectingDevice = device, isConnecting = true)
            try {
                vm.stopScan()
                vm.trackConnect(device, "connect_bonded")
                vm.bluetoothManager.connectToScribeDevice(device)
            } catch (e: Exception) {
                state.value = state.value.copy(
                    connectingDevice = null,
                    isConnecting = false,
                    connectedDevice = null,
                    errorMessage = context.getString(R.string.scribe_connect_failed_with_reason_format, e.message ?: "")
                )
                vm.discoveredDevices.clear()
                vm.scanResults.clear()
            }
            return
        }
        // On the prompt path a failure only resets isConnecting and clears the discovered devices,
        // with no error message.
        state.value = state.value.copy(promptDevice = null, connectingDevice = device, isConnecting = true)
        vm.scanResults.clear()
        try {
            vm.stopScan()
            vm.trackConnect(device, "prompt_connect")
            vm.bluetoothManager.connectToScribeDevice(device)
        } catch (e: Exception) {
            state.value = state.value.copy(isConnecting = false)
            vm.discoveredDevices.clear()
        }
    }

    private suspend fun syncAndAutoConnect(vm: ScribeConnectViewModel) {
        val store = KeyValueStore
        try {
            val devices = vm.deviceRepository.listDevices().getOrNull()
            // Only the first device of type 0 is used.
            val device = devices?.firstOrNull { it.type == 0 }
            if (device != null) {
                // A failed read of the stored address counts as no address.
                val savedAddress = runCatching { store.getString("pen_last_device_address") }.getOrNull()
                // The local cache is filled from the server only when no address is stored and the
                // server has a non-blank one. A stored address is never overwritten here.
                if ((savedAddress == null || savedAddress.isBlank()) && !device.mac_address.isBlank()) {
                    AppLog.debug("[ScribeScan] MMKV 无地址，从服务端补全: " + device.mac_address)
                    store.storage.putLong(device.id, "pen_last_device_id")
                    store.putString("pen_last_device_address", device.mac_address)
                    store.putString("pen_last_device_sn", device.serial_number)
                    store.putString("pen_last_device_firmware", device.version)
                }
                vm.restoreCachedDevice()
            } else if (devices != null) {
                return
            }
            // Scanning needs Bluetooth permission. Without it the UI is asked to request it and
            // this task ends.
            if (!PermissionUtils.hasBluetoothPermissions(vm.context)) {
                AppLog.debug("[ScribeScan] 蓝牙权限未授予，等待 UI 申请")
                vm.permissionRequest.value = true
                return
            }
            vm.startScan()
        } catch (e: Exception) {
            AppLog.warn(e, "[ScribeScan] syncAndAutoConnect 网络失败，fallback 到本地缓存")
            vm.restoreCachedDevice()
            if (!PermissionUtils.hasBluetoothPermissions(vm.context)) {
                vm.permissionRequest.value = true
                return
            }
            vm.startScan()
        }
    }

    private suspend fun performScroll(host: ScrollHost, target: SwipeTarget) {
        ScrollActions.perform(host, target)
    }

    private suspend fun collectInto(flow: Flow<Any?>, sink: StateSink) {
        flow.collect(SinkCollector(sink))
    }

    private suspend fun loadOnce(loader: ResourceLoader, request: LoadRequest): Any? {
        return loader.load(request, 1)
    }

    private suspend fun openWhenVisible(popup: PopupController, visible: ValueState) {
        // The state value must be a Boolean; anything else, including null, throws.
        if (visible.value as Boolean) {
            popup.open()
        }
    }

    private suspend fun savePreference(vm: SummaryPreferenceViewModel, snapshot: SummaryPreferenceUiState) {
        val repository = vm.repository
        val uiState = vm.uiStateFlow
        // Marks saving and clears the old error before the repository call.
        uiState.update { it.copy(isSaving = true, error = null) }
        val saved = snapshot.savedPreference
        // Updates by id only when a saved preference exists and the flag says so; otherwise it
        // creates a new one.
        val result = if (snapshot.hasSavedPreference && saved != null) {
            repository.updatePreference(saved.id, snapshot.preference)
        } else {
            repository.createPreference(snapshot.preference)
        }
        result.onSuccess { preference ->
            repository.cachePreference(preference)
            uiState.update {
                it.copy(
                    preference = preference,
                    savedPreference = preference,
                    isSaving = false,
                    saveSucceeded = true,
                    hasSavedPreference = true
                )
            }
        }
        // On failure, preference and savedPreference keep their previous values and only the error
        // message is set.
        result.exceptionOrNull()?.let { e ->
            uiState.update { it.copy(isSaving = false, error = e.message) }
        }
    }

    /**
     * Waits 1000 ms and then reports the constraint as not met. trySend does not suspend; if the
     * channel is already closed, nothing is delivered.
     */
    private suspend fun awaitConstraintTimeout(producer: ProducerScope<Any>) {
        delay(1000L)
        WorkLogger.get().debug(
            NetworkConstraintTags.TAG,
            "NetworkRequestConstraintController didn't receive neither onCapabilitiesChanged/onLost callback, sending `ConstraintsNotMet` after 1000 ms"
        )
        producer.trySend(ConstraintsNotMet(7))
    }
}
