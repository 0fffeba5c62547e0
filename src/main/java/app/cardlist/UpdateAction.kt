/*
 * Click action for an update prompt, doing nothing once it is dismissed. For an APK update it
 * checks the URL, picks a file name and starts a download in the view model scope. Otherwise it
 * opens the URL in a Custom Tab, falls back to any ACTION_VIEW activity, and then clears the state
 * holder's page unless keepOpen is set.
 */
package app.cardlist

import ai.eltano.server.model.response.VersionCheckRes
import ai.eltano.utils.download
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.viewModelScope
import java.net.URI
import kotlinx.coroutines.launch

internal class UpdateAction(
    private val isDismissed: Boolean,
    private val isApkUpdate: Boolean,
    private val viewModel: ApkUpdateViewModel,
    private val url: String,
    private val versionCheck: VersionCheckRes,
    private val context: Context,
    private val keepOpen: Boolean,
) : () -> Unit {
    override fun invoke() {
        if (isDismissed) {
            return
        }
        if (isApkUpdate) {
            val version = versionCheck.version
            // A non-APK URL stops here, so no download starts.
            if (!ApkUpdateViewModel.isApkUrl(url)) {
                logw("Not an APK update URL: $url")
                return
            }
            val version2 = version?.trim().orEmpty()
            // File name from the URL's last path segment, else one built from the version.
            val resolvedApk =
                runCatching {
                    val path = URI(url).path
                    if (path != null) {
                        // A path that ends in '/' leaves a blank segment, so the name falls back
                        // to one built from the version.
                        val segment = path.substringAfterLast('/')
                        if (segment.isNotBlank()) segment else null
                    } else null
                }.getOrNull()
                    ?.takeIf { it.lowercase().endsWith(".apk") }
                    ?: if (version2.isNotBlank()) "eltano_$version2.apk" else "eltano_update.apk"
            // The download runs in the view model scope, so invoke returns at once and clearing
            // the view model cancels the download.
            viewModel.viewModelScope.launch {
                viewModel.downloadManager.download(url, resolvedApk)
            }
        } else {
            if (url.isNotBlank()) {
                try {
                    CustomTabsIntent.Builder()
                        .setShowTitle(true)
                        .build()
                        .launchUrl(context, Uri.parse(url))
                } catch (e: Exception) {
                    // Reached when launching the Custom Tab throws, for example when no activity
                    // can take it.
                    runCatching {
                        context.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            },
                        )
                    }.onFailure {
                        logw("No activity can open update URL: $url")
                        // Returning here skips clearing the page, so the prompt stays open; a
                        // blank URL opens nothing but still clears it.
                        return
                    }
                }
            }
            if (!keepOpen) {
                viewModel.stateHolder.page.value = null
            }
        }
    }
}
