/*
 * Suspend and callback helpers that view models and UI state holders call to share content, save
 * and update cards, log in, create text cards, download model files, decide on OTA prompts, check
 * pen firmware, filter Bluetooth scan results, fetch JSON over HTTPS, run animations, swap
 * sessions and upload zipped logs. Each function receives its collaborators as parameters and
 * writes results back into their state objects, returns a Result, an UploadSuccess/UploadFailure
 * or an AttachmentInfo, or passes them to callbacks. The object keeps no state of its own, so the
 * only ordering rules are the step orders inside each function.
 */
package ai.eltano.ui.detail

import ai.eltano.R
import ai.eltano.device.DeviceType
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.request.AttachmentInfo
import ai.eltano.server.model.request.AttachmentTypeItem
import ai.eltano.server.model.request.FeedbackAttachmentListRequest
import ai.eltano.server.model.request.LoginReq
import ai.eltano.server.model.request.TextInfoReq
import ai.eltano.server.model.request.UpdateCardReq
import ai.eltano.ui.login.LoginDeviceInfo
import ai.eltano.ui.login.LoginViewModel
import ai.eltano.ui.scribe.ScribeFirmwareViewModel
import ai.eltano.utils.FileLoggingTree
import ai.eltano.utils.IdGenerator
import ai.eltano.utils.LocaleHelper
import ai.eltano.utils.LogFileUtils
import ai.eltano.utils.UploadFailure
import ai.eltano.utils.UploadManager
import ai.eltano.utils.UploadSuccess
import android.bluetooth.BluetoothDevice
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.view.ScrollCaptureSession
import android.view.textclassifier.TextClassifier
import android.widget.Toast
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.withInfiniteAnimationFrameNanos
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import asr.AsrModelDownloader
import asr.ModelDownloadException
import card.CardUiModel
import app.cardlist.CardListViewModel
import com.google.android.gms.internal.measurement.g5_2
import connection.BluetoothConnectionManager
import connection.ConnectionRequest
import cookie.CookieUtils
import app.feedback.FeedbackViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import ota.ForcedOtaPrompt
import app.ota.OtaReminder
import ota.RecommendedOtaPrompt
import reporting.ErrorReporter
import scan.DeviceScanViewModel
import storage.DeviceCache
import timber.log.Timber
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import java.util.function.Consumer
import javax.net.ssl.HttpsURLConnection

/**
 * Stateless holder. Each function depends only on its arguments and on globals it reads, such as
 * DeviceCache, Timber's forest and the system clock, so it can be called from any coroutine that
 * owns those arguments.
 */
object SuspendTaskCoroutine {

    /**
     * Copies the text to the clipboard, shows a short toast and opens a share chooser that carries
     * both the file URI and the text. It then clears the sharing and exporting flags and, after a
     * pause, deletes the cached file. A null URI or null content returns at once, so neither the
     * clipboard nor the UI state changes.
     */
    suspend fun shareMarkdownFile(uri: Uri?, content: String?, context: Context, viewModel: DetailViewModel) {
        if (uri == null || content == null) {
            return
        }
        val clipboard = context.getSystemService("clipboard") as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("transcription", content))
        Toast.makeText(context, context.getString(R.string.detail_content_copied), 0).show()
        val intent = Intent("android.intent.action.SEND")
        intent.setType("text/markdown")
        intent.putExtra("android.intent.extra.STREAM", uri)
        intent.putExtra("android.intent.extra.TEXT", content)
        // Flag value 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the chosen app open
        // the stream URI.
        intent.addFlags(1)
        context.startActivity(Intent.createChooser(intent, null))
        val uiState = viewModel.uiState
        // The flags are reset right after the chooser starts, before the 5-second delay, so the UI
        // leaves the sharing state without waiting for the cleanup.
        uiState.value = uiState.value.copy(isSharing = false, isExporting = false)
        // Keep the shared file long enough for the receiving app to read it
        delay(5000L)
        try {
            // Only a file directly inside cacheDir whose name equals the URI's last path segment
            // is found, so a file stored in a cache subdirectory is not deleted here.
            val file = File(context.cacheDir, uri.lastPathSegment ?: "")
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            // Removing the temporary file is best effort
        }
    }

    /**
     * After 500 ms, writes the given content into the editor and the view model only if the shared
     * flag is still false. Setting the flag before writing means any other path that reads the
     * same flag object and finds it true will not apply content a second time.
     */
    suspend fun applyFallbackContent(
        handled: kotlin.jvm.internal.u_2,
        editor: r6.d1_2,
        content: String,
        viewModel: DetailViewModel,
    ) {
        delay(500L)
        if (!handled.a) {
            handled.a = true
            (editor as r6.i).a(androidx.compose.ui.text.AnnotatedString(content))
            viewModel.onPlainTextLoaded(content)
            Timber.w("getPlainText timeout, using fallback content")
        }
    }

    /**
     * The 300 ms delay is a cancellation point, so a caller that cancels the previous job on each
     * keystroke sends only the last text. Text equal to lastSavedText is not sent again.
     */
    suspend fun saveCardText(text: String, viewModel: DetailViewModel, card: CardItem) {
        // Debounce edits before saving
        delay(300L)
        if (text == viewModel.lastSavedText) {
            return
        }
        val req = UpdateCardReq(TextInfoReq(text))
        val result = viewModel.cardRepository.updateCardReq(card.id, req)
        // lastSavedText advances only on success, so after a failed save the same text is sent
        // again on the next call instead of being treated as saved.
        result.onSuccess {
            viewModel.lastSavedText = text
        }
    }

    /**
     * Runs the login in four checks, each of which ends in showError on failure: HTTP status, a
     * null body, the result's own success flag, then saveLoginSession. The request carries the
     * platform "Android", the device id and Build.MODEL. isLoading is cleared here only when the
     * session is saved.
     */
    suspend fun loginWithEmail(
        viewModel: LoginViewModel,
        email: String,
        password: String,
        deviceInfo: LoginDeviceInfo,
    ) {
        val uiState = viewModel.uiState
        val context = viewModel.context
        uiState.value = uiState.value.copy(isLoading = true, errorMessage = null)
        try {
            // Cookies are cleared before the request, so no cookie from an earlier account is sent
            // with the login call.
            CookieUtils.clearAll(viewModel.apiClient.cookieJar)
            Timber.d("\u767b\u5f55\u524d\u5df2\u6e05\u9664\u6240\u6709\u7528\u6237\u7684Cookie\u6570\u636e")
            val req = LoginReq(email, password, "Android", deviceInfo.deviceId, Build.MODEL)
            val response = viewModel.userServer.login(req)
            if (!response.isSuccessful) {
                val error = viewModel.parseErrorMessage(response.errorBody())
                // When no message can be parsed from the error body, the fixed prefix plus the
                // HTTP status code is shown instead, for example the prefix followed by 401.
                viewModel.showError(error ?: "\u767b\u5f55\u5931\u8d25: " + response.code())
                return
            }
            val result = response.body()
            if (result == null) {
                val string = LocaleHelper.localizedContext(context).getString(R.string.login_failed)
                viewModel.showError(string)
                return
            }
            if (!result.isSuccess()) {
                val msg = result.msg ?: LocaleHelper.localizedContext(context).getString(R.string.login_failed)
                viewModel.showError(msg)
                Timber.w("\u767b\u5f55\u5931\u8d25: code=" + result.code + ", msg=" + result.msg)
                return
            }
            Timber.d("\u767b\u5f55\u6210\u529f: user=" + result.data?.id)
            if (viewModel.saveLoginSession(result, response)) {
                uiState.value = uiState.value.copy(isLoading = false, showError = false)
                return
            }
            val string = LocaleHelper.localizedContext(context).getString(R.string.login_failed_session)
            viewModel.showError(string)
        } catch (e: Exception) {
            // Cancellation is rethrown so that a cancelled login is neither reported to
            // ErrorReporter nor shown as an error.
            if (e is CancellationException) {
                throw e
            }
            Timber.e(e, "\u767b\u5f55\u5f02\u5e38")
            ErrorReporter.report("method", "loginWithEmail", viewModel.errorTracker, e, "auth")
            viewModel.showError(
                LocaleHelper.localizedContext(context).getString(R.string.login_failed) + ": " + e.message
            )
        }
    }

    /**
     * Returns either UploadFailure or UploadSuccess as Any. Failures from the repository Result
     * and a non-2000 response code use the "create failed" message, while an
     * IllegalStateException, including one from ensureUploadReady, uses the "upload failed"
     * message. Any other exception type propagates to the caller.
     */
    suspend fun createTextCard(context: Context, uploadManager: UploadManager, title: String, content: String): Any {
        try {
            uploadManager.ensureUploadReady(context)
            val result = uploadManager.cardRepository.createTextCard(title, content)
            val error = result.exceptionOrNull()
            if (error == null) {
                val response = result.getOrThrow()
                val code = response.code
                // Only code 2000 counts as success. A null code or, for example, 2001 becomes a
                // failure that carries the response's msg, or the unknown-error string when msg is
                // null.
                if (code == null || code != 2000) {
                    val msg = response.msg ?: context.getString(R.string.error_messsage_UNKNOWN)
                    return UploadFailure(
                        context.getString(R.string.upload_mgr_error_create_failed_with_reason_format, msg)
                    )
                }
                // The success value pairs the server response with a locally built audio object
                // that has a fresh id, an empty string, 0.0 and an empty list.
                val audio = uploadManager.audioFactory.createAudio(IdGenerator.generate(), "", 0.0, emptyList())
                return UploadSuccess(audio, response)
            }
            val message = error.message ?: context.getString(R.string.error_messsage_UNKNOWN)
            return UploadFailure(
                context.getString(R.string.upload_mgr_error_create_failed_with_reason_format, message)
            )
        } catch (e: IllegalStateException) {
            val message = e.message ?: context.getString(R.string.error_messsage_UNKNOWN)
            return UploadFailure(
                context.getString(R.string.upload_mgr_error_upload_failed_with_reason_format, message)
            )
        }
    }

    suspend fun downloadModelFile(
        url: String,
        target: File,
        downloader: AsrModelDownloader,
        onProgress: (Long, Long) -> Unit,
    ): Result<Unit> {
        // Any Exception thrown by downloadFile, including an I/O error partway through, is wrapped
        // in ModelDownloadException and returned as Result.failure instead of being thrown.
        return try {
            Timber.d("Downloading ASR model file: " + url + " -> " + target.absolutePath)
            downloader.downloadFile(target, url, onProgress)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(ModelDownloadException(e))
        }
    }

    /**
     * Decides whether to emit an OTA prompt for one device. A null lookup changes nothing. When
     * there is no update, the device is marked unavailable, its pending prompt is cleared and its
     * MAC is recorded as checked. When there is an update, a forced one is always emitted, while a
     * recommended one must pass three gates in turn: first check this session, version not
     * skipped, and no remind-later within 24 hours.
     */
    suspend fun checkOtaForDevice(
        reminder: OtaReminder,
        type: DeviceType,
        serialNumber: String,
        macAddress: String,
    ) {
        val info = reminder.firmwareChecker.resolveUpdateForDevice(type, serialNumber)
        if (info == null) {
            Timber.w("[OtaReminder] resolveUpdateForDevice returned null \u2014 backend failure, skip")
            return
        }
        val downloadUrl = info.downloadUrl
        val version = info.version
        val preferences = reminder.otaPreferences
        val checkedMacs = reminder.checkedMacs
        val updateAvailability = reminder.updateAvailability
        if (!info.hasUpdate) {
            updateAvailability.update { it + Pair(macAddress, false) }
            // Clears the pending prompt only when it belongs to this MAC, so a prompt queued for
            // another device is kept.
            reminder.pendingPrompt.update { if (it?.macAddress == macAddress) null else it }
            checkedMacs.add(macAddress)
            return
        }
        updateAvailability.update { it + Pair(macAddress, true) }
        // The forced branch never touches checkedMacs, so a forced prompt is emitted again on
        // every check of the same device.
        if (info.isForced) {
            reminder.emitPrompt(ForcedOtaPrompt(macAddress, type, version, downloadUrl))
        } else if (!checkedMacs.add(macAddress)) {
            Timber.d("[OtaReminder] mac=" + macAddress.takeLast(5) + " already checked this session, skip recommended")
        } else {
            val skipped = preferences.mmkv().decodeStringSet("ota_skip_$macAddress", emptySet())
            if ((skipped ?: emptySet()).contains(version)) {
                Timber.d("[OtaReminder] version " + version + " already skipped, no emit")
            } else {
                val remindLaterAt = preferences.mmkv().getLong("ota_later_$macAddress", 0L)
                // 86400000 ms is 24 hours. If remind-later was saved at time T, a check at T+23h
                // emits nothing and one at T+25h emits the prompt. A stored value of 0, or no
                // stored value, always emits.
                if (remindLaterAt <= 0L || System.currentTimeMillis() - remindLaterAt > 86400000L) {
                    reminder.emitPrompt(RecommendedOtaPrompt(macAddress, type, version, downloadUrl))
                } else {
                    Timber.d("[OtaReminder] within 24h later cooldown, no emit")
                }
            }
        }
    }

    /**
     * Each animateTo suspends until its tween ends, so the three values reach 1.0 one after
     * another: 100 + 500 ms three times, about 1800 ms in total, before the final call receives
     * the FocusRequester.
     */
    suspend fun playEntranceAnimation(
        first: Animatable<Float, *>,
        second: Animatable<Float, *>,
        third: Animatable<Float, *>,
        onFinished: androidx.compose.ui.focus.FocusRequester,
    ) {
        delay(100L)
        first.animateTo(1.0f, tween(500, easing = n3.y_2.a))
        delay(100L)
        second.animateTo(1.0f, tween(500, easing = n3.y_2.a))
        delay(100L)
        third.animateTo(1.0f, tween(500, easing = n3.y_2.a))
        w5.t_2.a(onFinished)
    }

    /**
     * Case firmware given by the caller is checked directly. Otherwise a system parameter request
     * is made with any exception swallowed, and the pen's serial, firmware, model and address are
     * read from DeviceCache. A failed or missing cache read becomes an empty string. After
     * checkFirmware, the function suspends until the checker's state passes the predicate, then
     * runs a block on the main dispatcher.
     */
    suspend fun checkScribeFirmware(deviceName: String, caseFirmware: String?, model: ScribeFirmwareViewModel) {
        val checker = model.firmwareChecker
        // Only device name "scribe_case" with non-blank firmware takes this path. A blank case
        // version falls through to the cached pen values.
        if (deviceName == "scribe_case" && caseFirmware != null && !caseFirmware.isBlank()) {
            Timber.d("Case \u56fa\u4ef6\u68c0\u67e5\uff0c\u4f7f\u7528\u8bbe\u5907\u9875\u4f20\u5165\u7248\u672c: " + caseFirmware)
            checker.checkFirmware(caseFirmware, "scribe_case")
            return
        }
        runCatching {
            model.bluetoothRequestManager.getSystemParam(a4.s_2(model, 12), c4.b_2(20))
        }
        val serialNumber = runCatching { DeviceCache.getString("pen_last_device_sn") }.getOrNull() ?: ""
        val firmware = runCatching { DeviceCache.getString("pen_last_device_firmware") }.getOrNull() ?: ""
        val modelName = runCatching { DeviceCache.getString("pen_last_device_model") }.getOrNull() ?: ""
        val address = runCatching { DeviceCache.getString("pen_last_device_address") }.getOrNull() ?: ""
        // A blank cached firmware returns before the view model's serial, firmware and address are
        // updated, so they keep their earlier values.
        if (firmware.isBlank()) {
            Timber.w("\u56fa\u4ef6\u7248\u672c\u7f13\u5b58\u4e3a\u7a7a\uff0c\u65e0\u6cd5\u68c0\u67e5\u66f4\u65b0")
            return
        }
        model.serialNumber.value = serialNumber
        model.firmwareVersion.value = firmware
        model.deviceAddress = address
        // The model match ignores case, so "fs1s/b" also maps to "scribe_1_0". Every other model,
        // including an empty one, maps to "scribe".
        val firmwareDeviceName = if (modelName.equals("FS1S/B", ignoreCase = true)) {
            "scribe_1_0"
        } else {
            "scribe"
        }
        Timber.d(
            "\u56fa\u4ef6\u68c0\u67e5\u4f7f\u7528\u7f13\u5b58: SN=" + serialNumber + ", \u56fa\u4ef6=" + firmware +
                ", \u578b\u53f7=" + modelName + ", deviceName=" + firmwareDeviceName
        )
        checker.checkFirmware(firmware, firmwareDeviceName)
        checker.state.first(ai.eltano.bluetooth.e0_2(2, 1, null) as suspend (Any?) -> Boolean)
        withContext(Dispatchers.Main, a0.d_2(model, null, 6) as suspend CoroutineScope.() -> Any?)
    }

    /**
     * Handles one scan result. The scan timer is reset for every result, even ones filtered out.
     * Results are dropped while a connection is in progress, when the address is ignored, already
     * pending or already selected. With preferLastDevice set and a cached last address, any other
     * address is stored in ignoredDevices with the current time and flagged as otherDeviceFound.
     * Otherwise the device is queued, shown once, and auto-selected when nothing is selected yet.
     */
    fun onDeviceFound(viewModel: DeviceScanViewModel, device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
        val pendingDevices = viewModel.pendingDevices
        viewModel.resetScanTimer()
        val uiState = viewModel.uiState
        if (uiState.value.connectingDevice != null) {
            return
        }
        val address = device.address
        if (viewModel.isIgnored(address)) {
            return
        }
        if (pendingDevices.any { (it.first as BluetoothDevice).address == device.address }) {
            return
        }
        val selectedAddress = (uiState.value.selectedDevice?.first as BluetoothDevice?)?.address
        if (selectedAddress == device.address) {
            return
        }
        val lastAddress = runCatching { DeviceCache.getString("pen_last_device_address") }.getOrNull() ?: ""
        if (uiState.value.preferLastDevice && !lastAddress.isBlank() && device.address != lastAddress) {
            // Another pen shows up while only the last one should be connected
            viewModel.ignoredDevices[device.address] = System.currentTimeMillis()
            uiState.update { it.copy(otherDeviceFound = true) }
        } else {
            val entry = Triple(device, rssi, scanRecord)
            pendingDevices.add(entry)
            val devices = uiState.value.devices.toMutableList()
            // The devices list can already hold this address even after the pending check passed,
            // so it is appended and published only when absent.
            if (devices.none { (it.first as BluetoothDevice).address == device.address }) {
                devices.add(entry)
                uiState.value = uiState.value.copy(devices = devices)
            }
            if (uiState.value.selectedDevice == null) {
                viewModel.selectFirstDevice()
            }
        }
    }

    /**
     * Keeps a per-table observer count under the lock. Incrementing a count from 0 marks the
     * tables as changed and triggers the block run on tracker.a's context. If the following call
     * throws, the counts are decremented again and the exception is rethrown. For ids [3, 3] the
     * count for 3 goes 0→1→2, and a failure takes it back 2→1→0, setting the flag on reaching 0.
     */
    suspend fun trackTableIds(
        collector: FlowCollector<Any?>,
        tracker: gc.f0_2,
        tableIds: IntArray,
        tableNames: Array<String>,
    ) {
        val tableStates = tracker.h_3
        val lock = tableStates.c as ReentrantLock
        var updated = false
        // The lock guards only the array updates and is released before any suspending call. This
        // matters because a ReentrantLock is owned by a thread and a coroutine may resume on a
        // different one.
        lock.lock()

        try {
            val counts = tableStates.d as LongArray
            for (tableId in tableIds) {
                if (counts[tableId]++ == 0L) {
                    updated = true
                    tableStates.b = true
                }
            }
        } finally {
            lock.unlock()
        }

        if (updated) {
            withContext(g5_2.q(tracker.a), a4.l0_2(tracker, null, 20) as suspend CoroutineScope.() -> Any?)
        }
        try {
            tracker.i.a(g4.q0_2(kotlin.jvm.internal.z_2(0), collector, tableNames, tableIds, 1))
        } catch (e: Throwable) {
            lock.lock()
            try {
                val counts = tableStates.d as LongArray
                for (tableId in tableIds) {
                    if (counts[tableId]-- == 1L) {
                        tableStates.b = true
                    }
                }
            } finally {
                lock.unlock()
            }
            throw e
        }
    }

    /**
     * Declared to return Nothing, so callers treat this as running until the coroutine is
     * cancelled or the collector throws.
     */
    suspend fun observeConnection(
        scope: CoroutineScope,
        manager: BluetoothConnectionManager,
        request: ConnectionRequest,
        device: BluetoothDevice,
    ): Nothing {
        manager.events.collect(g4.q0_2(request, device, manager, scope, 2) as FlowCollector<Any?>)
    }

    /**
     * Also returns Nothing: collection of source.n goes on until the calling coroutine is
     * cancelled or the collector throws.
     */
    suspend fun collectFlowValues(
        source: h1.d_2,
        onFirst: () -> Unit,
        onSecond: () -> Unit,
        context: Context,
    ): Nothing {
        source.n.collect(h1.g_2(onFirst, onSecond, context, 0) as FlowCollector<Any?>)
    }

    /**
     * Performs a GET with Accept set to JSON, then applies the caller's headers, which replace any
     * key already set, including Accept. Any status other than 200, including 204, is reported
     * through onError. Lines are joined without separators, which JSON parsing tolerates.
     * Exceptions from the network, from JSON parsing and from onSuccess itself are all routed to
     * onError.
     */
    suspend fun fetchJsonAndReport(
        fetcher: jj.d_2,
        headerOptions: Map<String, String>,
        onSuccess: suspend (JSONObject) -> Unit,
        onError: suspend (String) -> Unit,
    ) {
        try {
            val httpsURLConnection = jj.d_2.a(fetcher).openConnection() as HttpsURLConnection
            httpsURLConnection.setRequestMethod("GET")
            httpsURLConnection.setRequestProperty("Accept", "application/json")
            for (header in headerOptions.entries) {
                httpsURLConnection.setRequestProperty(header.key, header.value)
            }

            val code = httpsURLConnection.getResponseCode()
            if (code != 200) {
                httpsURLConnection.disconnect()
                onError("Bad response code: $code")
                return
            }

            val inputStream = httpsURLConnection.getInputStream()
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            val sb = StringBuilder()
            try {
                while (true) {
                    val line = bufferedReader.readLine() ?: break
                    sb.append(line)
                }
            } finally {
                // The reader, stream and connection are closed before onSuccess runs, so the
                // callback never holds an open connection.
                bufferedReader.close()
                inputStream.close()
                httpsURLConnection.disconnect()
            }
            onSuccess.invoke(JSONObject(sb.toString()))
        } catch (e: Exception) {
            val msgStr = e.message
            // When the exception has no message, its toString is sent instead, which at least
            // gives the exception class name.
            onError(msgStr ?: e.toString())
        }
    }

    /**
     * An unchanged target returns at once. Otherwise the function suspends until the animation
     * ends. If another animateTo interrupts it, Animatable throws CancellationException and the
     * listener is not called. Both the spec and the listener are read from State at the time of
     * use, so the latest values apply.
     */
    suspend fun onValueChanged(
        newTarget: Any?,
        animatable: Animatable<Any?, *>,
        animationSpec: State<AnimationSpec<Any?>>,
        listener: State<((Any?) -> Unit)?>,
    ) {
        if (newTarget == animatable.targetValue) {
            return
        }
        animatable.animateTo(newTarget, animationSpec.value)
        listener.value?.invoke(animatable.value)
    }

    suspend fun runProgressLoop(coroutineScope: CoroutineScope, toolingOverride: androidx.compose.runtime.MutableState<Any?>, transition: n3.i0_2) {
        // The scale starts at 1.0 so the first frame runs normally. The frame block can change it,
        // and the check below reads it after each frame.
        val durationScale = kotlin.jvm.internal.w_2(0)
        durationScale.a = 1.0f
        while (true) {
            withInfiniteAnimationFrameNanos(
                a4.i0_2(toolingOverride, transition, durationScale, coroutineScope, 7) as (Long) -> Any?
            )
            // Animations are disabled: wait until the duration scale becomes positive again
            if (durationScale.a == 0.0f) {
                snapshotFlow(hl.o(coroutineScope, 12) as () -> Any?)
                    .first(n3.h0_2(2, null) as suspend (Any?) -> Boolean)
            }
        }
    }

    /**
     * coroutineScope makes the block's child coroutines finish or be cancelled together with this
     * call. The Nothing return type means it only ends by throwing or by cancellation.
     */
    suspend fun runCoroutineScope(
        instruction: r6.n0_2,
        onEvent: Function1<*, *>,
        state: q4.b_2,
        delegate: q4.b0_2,
    ): Nothing {
        coroutineScope(
            ai.eltano.bluetooth.i0_2(instruction, onEvent, state, delegate, null, 13)
                as suspend CoroutineScope.() -> Nothing
        )
    }

    suspend fun runTransactionUpdate(node: q4.b1_2, target: r4.t_2, observable: k6.x_2, block: nm.j) {
        val x = node.x
        t3.s3_2.d(
            observable,
            r4.v_2(x, target, null),
            a5.c0_2(block, target, q4.v0_2(node, 11), 19)
        )
    }

    /**
     * Runs one session at a time. The new session is installed atomically, and the previous
     * session's job is cancelled and joined before the block starts. For example, while A runs, B
     * replaces A and waits for A's job to finish. A's finally block then sees B as current, so it
     * leaves B in place. The loop exits as soon as the value is either cleared or no longer this
     * session.
     */
    suspend fun swapJobAndRun(
        coroutineScope: CoroutineScope,
        sessionInitializer: (CoroutineScope) -> Any?,
        currentSession: AtomicReference<r5.t_2?>,
        session: suspend (Any?) -> Any?,
    ): Any? {
        val newSession = r5.t_2(coroutineScope.coroutineContext.job, sessionInitializer(coroutineScope))
        val previous = currentSession.getAndSet(newSession)
        previous?.a?.cancelAndJoin()
        try {
            return session(newSession.b)
        } finally {
            // Clear only if no newer session replaced this one
            while (!currentSession.compareAndSet(newSession, null) && currentSession.get() === newSession) {
            }
        }
    }

    /**
     * Zips the logs folder into the cache, asks the server for one "zip" attachment slot, uploads
     * the file on the IO dispatcher and deletes the zip once the upload returns. On success it
     * runs a task on the executor of the first planted FileLoggingTree, if one exists. Every
     * failure, including any exception, returns null, and exceptions are also sent to
     * ErrorReporter.
     */
    suspend fun uploadLogZip(feedbackViewModel: FeedbackViewModel, httpClient: okhttp3.OkHttpClient): AttachmentInfo? {
        try {
            val logsDir = File(feedbackViewModel.application.filesDir, "logs")
            val cacheDir = feedbackViewModel.application.cacheDir
            val file = LogFileUtils.zipLogs(logsDir, cacheDir)
            if (file == null) {
                Timber.w("没有日志文件可上传")
                return null
            }

            val name = "zip"
            val result = feedbackViewModel.userRepository.getFeedbackAttachmentList(
                FeedbackAttachmentListRequest(listOf(AttachmentTypeItem(name, name)))
            )
            if (result.isFailure) {
                Timber.e("获取日志上传URL失败")
                file.delete()
                return null
            }

            val attachment = result.getOrNull()?.attachmentList?.firstOrNull()
            if (attachment == null) {
                Timber.e("日志上传URL为空")
                file.delete()
                return null
            }

            val uploaded = withContext(
                Dispatchers.IO,
                r2_2("application/zip", file, attachment.url, httpClient, feedbackViewModel, null, 5)
                    as suspend CoroutineScope.() -> Boolean
            )
            file.delete()
            if (uploaded) {
                val tree = Timber.forest().filterIsInstance<FileLoggingTree>().firstOrNull()
                if (tree != null) {
                    tree.executor.execute(ai.eltano.utils.x_2(tree, 0))
                }
                // The returned URL drops everything after the first "?". For example, a URL ending
                // in "logs.zip?sig=x" is stored as ending in "logs.zip".
                return AttachmentInfo("zip", attachment.url.split("?").first())
            }
            Timber.e("日志 ZIP 上传失败")
            return null
        } catch (err: Exception) {
            Timber.e(err, "日志上传异常")
            ErrorReporter.report("action", "upload_log_zip", feedbackViewModel.errorTracker, err, "feedback")
            return null
        }
    }

    /**
     * Under the mutex, reuses helper.f unless it is null or destroyed, and otherwise gives a new
     * lookup 300 ms, with a timeout leaving it null. The mutex is released before the caller's
     * block runs, so the block never holds it. The block's result is returned only if it finishes
     * within 200 ms, and null otherwise.
     */
    suspend fun checkTextClassifier(helper: u4.o, block: suspend (TextClassifier) -> Any?): Any? {
        val mutex = helper.e
        var classifier: TextClassifier?
        mutex.lock(null)

        try {
            classifier = helper.f
            if (classifier == null || classifier.isDestroyed) {
                classifier = withTimeoutOrNull(
                    300L,
                    a0.d_2(helper, null, 18) as suspend CoroutineScope.() -> Any?
                ) as TextClassifier?
            }
        } finally {
            mutex.unlock(null)
        }
        return withTimeoutOrNull(200L, q4.a1_2(classifier, block, null) as suspend CoroutineScope.() -> Any?)
    }

    /**
     * When the current state differs from the target, it hands off to the auto animation only if a
     * spec exists, and does nothing otherwise. When the state already equals the target, it
     * animates the fraction from its current value down to 0 over a time proportional to what
     * remains.
     */
    suspend fun animateSyncState(
        coroutineScope: CoroutineScope,
        transitionState: n3.c1_2,
        targetState: androidx.navigation.NavBackStackEntry,
        transition: n3.s1_2,
    ) {
        val currentState = transitionState.d
        val fraction = transitionState.i
        if (currentState.getValue() != targetState) {
            val autoAnimationSpec = transitionState.f
            if (autoAnimationSpec != null) {
                n3.r0_2.a(
                    transitionState.l,
                    n3.w0_2(autoAnimationSpec, transitionState, targetState, null)
                )
            }
        } else {
            // The value is divided by 1,000,000, which treats it as nanoseconds. For example,
            // 300,000,000 becomes 300 ms, and with a fraction of 0.4 the tween then lasts 120 ms.
            val totalDurationMillis = (transition.l.getValue() as Number).toLong() / 1000000
            val currentProgress = fraction.f()
            animate(
                currentProgress,
                0.0f,
                animationSpec = tween((fraction.f() * totalDurationMillis).toInt()),
                block = ai.eltano.ui.component.o0_2(coroutineScope, transitionState, targetState, 25)
                    as (Float, Float) -> Unit
            )
        }
    }

    /**
     * Applies the change to the list first, then sends it to the server. A failed Result or a
     * thrown exception restores the original card and sets errorMessage. If the card id is not in
     * the list, nothing is sent.
     */
    suspend fun updateCardSafely(viewModel: CardListViewModel, card: CardUiModel) {
        val errorMessage = viewModel.errorMessage
        val cardId = card.id
        val originalCard = viewModel.replaceCard(cardId, x0.p_2(card, 2))
        if (originalCard == null) {
            Timber.w("CardListVM updateCard: card not found $cardId")
            return
        }
        try {
            val updateCardReq = viewModel.buildUpdateCardReq(card)
            val result = viewModel.cardRepository.updateCardReq(cardId, updateCardReq)
            if (result.isSuccess) {
                Timber.d("CardListVM updateCard success: " + cardId)
            }
            val exceptionOrNull = result.exceptionOrNull()
            if (exceptionOrNull != null) {
                viewModel.restoreCard(cardId, originalCard)
                errorMessage.value = exceptionOrNull.message
                    ?: viewModel.getString(R.string.card_list_update_failed)
            }
        } catch (e2: Exception) {
            viewModel.restoreCard(cardId, originalCard)
            errorMessage.value = e2.message ?: viewModel.getString(R.string.card_list_update_failed)
        }
    }

    /**
     * Copies the platform Rect's four edges into the value the capture call expects, then converts
     * the captured result back and passes it to the consumer.
     */
    suspend fun captureScrollRect(
        scrollCapture: x6.d_2,
        scrollCaptureSession: ScrollCaptureSession,
        rect: Rect,
        onComplete: Consumer<Rect>,
    ) {
        val captureArea = n7.k_2(rect.left, rect.top, rect.right, rect.bottom)
        val capturedRect = x6.d_2.a(scrollCapture, scrollCaptureSession, captureArea)
        onComplete.accept(y5.w_2.y(capturedRect))
    }

    suspend fun collectSnapshotChanges(
        state: androidx.compose.foundation.lazy.LazyListState,
        onChange: Function1<*, *>,
        target: a5.p0_2,
        scope: bm.g_2,
    ) {
        // snapshotFlow emits only when the value read from the list state differs from the last
        // one, so scroll frames that leave the value unchanged do not reach the collector.
        // Collection lasts as long as the caller's coroutine.
        snapshotFlow(u0.c_2(state, 2) as () -> Any?)
            .collect(g4.q0_2(state, onChange, target, scope, 4) as FlowCollector<Any?>)
    }
}
