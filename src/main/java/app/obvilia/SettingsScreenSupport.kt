package app.obvilia

import ai.eltano.server.model.request.ClientReq
import ai.eltano.server.model.resolveException
import ai.eltano.server.model.response.VersionCheckRes
import ai.eltano.utils.LanguageManager
import app.cardlist.ApkUpdateViewModel
import app.helpers.normalizeLanguageTag
import app.scribe.ui.DeviceViewModel
import androidx.lifecycle.viewModelScope
import java.util.WeakHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/*
 * What SettingsScreen (SettingsScreensKt.kt) reads from the device and app-update view models
 * beside their own members: the connected Scribe, a refresh on entry, the app version row and its
 * "check for update" tap.
 */

/** The version string the client reports to the backend's version check. */
private const val CLIENT_VERSION = "1.3.2.644"

private val connectedIds = WeakHashMap<DeviceViewModel, MutableStateFlow<String?>>()

private fun DeviceViewModel.currentConnectedId(): String? =
    if (bluetoothManager.isConnected()) bluetoothManager.currentDeviceAddress() else null

private fun DeviceViewModel.connectedIdFlow(): MutableStateFlow<String?> =
    synchronized(connectedIds) {
        connectedIds.getOrPut(this) { MutableStateFlow(currentConnectedId()) }
    }

/** Address of the connected Scribe, null while none is connected; updated by [refresh]. */
val DeviceViewModel.connectedDeviceId: StateFlow<String?>
    get() = connectedIdFlow()

/** Re-reads the connection and, while a Scribe is connected, its device info and battery. */
fun DeviceViewModel.refresh() {
    val id = currentConnectedId()
    connectedIdFlow().value = id
    if (id != null) {
        queryDeviceInfo()
        queryBatteryLevel()
    }
}

/** The installed app's version name (the reported client version when the package has none). */
val ApkUpdateViewModel.versionName: String
    get() =
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }
            .getOrNull()
            ?.takeIf { it.isNotBlank() }
            ?: CLIENT_VERSION

/** Acknowledges the "already the latest version" toast, so the next check can raise it again. */
fun ApkUpdateViewModel.onLatestVersionToastShown() {
    stateHolder.loading.value = false
}

/**
 * Asks the backend whether a newer version exists: an update goes to the update page, otherwise
 * the "already latest" flag (uiState.showAlreadyLatestVersionToast) is raised; failures are logged.
 */
fun ApkUpdateViewModel.checkForUpdate() {
    viewModelScope.launch {
        stateHolder.loading.value = false
        val language = normalizeLanguageTag(LanguageManager.getSavedLanguageTag())
        val result: Result<VersionCheckRes?> =
            try {
                val response = appServer.checkVersion(ClientReq("android", CLIENT_VERSION, language))
                val body = response.body()
                if (!response.isSuccessful) {
                    Result.failure(Exception("HTTP Error: ${response.code()} ${response.message()}"))
                } else if (body != null && body.isSuccess()) {
                    Result.success(body.data)
                } else {
                    Result.failure(Exception("Business Error: [${body?.code ?: -1}] ${body?.msg ?: "Unknown Business Error"}"))
                }
            } catch (e: Exception) {
                Result.failure(resolveException(e))
            }
        result
            .onSuccess { data ->
                if (data != null && data.isHaveUpdate) {
                    stateHolder.page.value = data
                } else {
                    stateHolder.page.value = null
                    stateHolder.loading.value = true
                }
            }
            .onFailure { Timber.w(it, "checkClientVersion failed") }
    }
}
