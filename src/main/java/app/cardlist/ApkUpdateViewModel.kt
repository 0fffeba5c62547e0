/*
 * Holds the state of the app-update screen and starts installing a downloaded APK. uiState merges
 * the state holder's page and loading flows with pendingApkPath into one AppUpdateUiState, which
 * is kept live in the view model scope. installApk first checks that the file exists. It then
 * either opens the unknown-sources settings screen and remembers the path, or clears that path and
 * opens the system installer through a FileProvider URI. isApkUrl is a standalone check that
 * UpdateAction runs before it starts a download.
 */
package app.cardlist

import ai.eltano.server.AppServer
import ai.eltano.server.model.response.VersionCheckRes
import ai.eltano.utils.RecordingStateHolder
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.content.FileProvider
import app.flow.ViewStateHolder
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import timber.log.Timber
import java.net.URI
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class ApkUpdateViewModel(
    val appServer: AppServer,
    val downloadManager: RecordingStateHolder,
    val context: Context,
    val stateHolder: ViewStateHolder,
) : ViewModel() {
    /**
     * Set only while the install permission is missing; null after a successful launch attempt or
     * when the file is gone.
     */
    val pendingApkPath = MutableStateFlow<String?>(null)

    val downloadFlow = downloadManager.state

    /**
     * Emits again whenever any of the three flows changes; the casts throw ClassCastException if
     * page is not a VersionCheckRes or null, or if loading is not a Boolean.
     */
    val uiState: StateFlow<AppUpdateUiState> =
        combine(
            stateHolder.pageFlow,
            stateHolder.loadingFlow,
            pendingApkPath,
        ) { page, isLoading, pending ->
            AppUpdateUiState(
                versionUpdateInfo = page as VersionCheckRes?,
                showAlreadyLatestVersionToast = isLoading as Boolean,
                pendingApkPath = pending,
            )
        }.stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            AppUpdateUiState(null, false, null),
        )

    /** Starts the installer for the APK, or first asks for permission to install unknown apps. */
    fun installApk(apkPath: String) {
        val apk = File(apkPath)
        // A vanished file drops any pending path and nothing is launched.
        if (!apk.exists()) {
            pendingApkPath.value = null
            return
        }
        // Without the permission the path is kept and the user is sent to this package's settings
        // page; a failure to start that screen is swallowed.
        if (!context.packageManager.canRequestPackageInstalls()) {
            pendingApkPath.value = apkPath
            val i =
                Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                    data = Uri.parse("package:${context.packageName}")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            runCatching { context.startActivity(i) }
            return
        }
        pendingApkPath.value = null
        val install =
            runCatching {
                // getUriForFile throws if no FileProvider with this authority covers the file, and
                // runCatching catches that.
                val uri =
                    FileProvider.getUriForFile(
                        context,
                        "${context.packageName}.fileprovider",
                        apk,
                    )
                context.startActivity(
                    Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(uri, "application/vnd.android.package-archive")
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // The read grant lets the installer open the content URI, which it could
                        // not read otherwise.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    },
                )
            }
        if (install.isFailure) {
            Timber.e(install.exceptionOrNull(), "installApkNow failed")
        }
    }

    companion object {
        /** Whether the URL names an APK, anywhere in its text or at the end of its path. */
        fun isApkUrl(url: String): Boolean {
            val u = url.trim()
            if (u.isBlank()) return false
            val containsApk = u.lowercase().contains(".apk")
            return runCatching {
                val path = URI(u).path
                if (path == null) containsApk else path.lowercase().endsWith(".apk") || containsApk
            }.getOrDefault(containsApk)
        }
    }
}
