package app.cardlist

import ai.eltano.App
import ai.eltano.server.AppServer
import ai.eltano.utils.RecordingStateHolder
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.flow.ViewStateHolder
import app.obvilia.checkForUpdate
import app.util.FakeBackend
import ai.eltano.AppComponentImpl
import backend.BackendStandIn
import backend.FileRoutes
import app.util.ShadowMmkv
import app.util.withComposeHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The update prompt (CardDetailComposables.WhatsNewDialog with the first commit's button,
 * VersionUpdateContent -> UpdateAction): for an APK update "download and install" fetches the APK into
 * cacheDir/apk and, once it is there, starts the installer (here: the app may not install packages yet,
 * so it asks for that permission and keeps the APK as pending). The release and its APK are the backend stand-in's.
 */
@RunWith(RobolectricTestRunner::class)
class UpdatePromptInstallTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules = withComposeHost(compose)

    @After
    fun tearDown() {
        BackendStandIn.state.releases.remove("android")
        ShadowMmkv.reset()
    }

    @Test
    fun apkUpdateDownloadsThenStartsTheInstaller() {
        val app = ApplicationProvider.getApplicationContext<App>()
        // A newer release on the backend stand-in, its APK kept there (the app's own AppServer and download client).
        BackendStandIn.start()
        val apkKey = "app-1.4.0.apk"
        BackendStandIn.state.files[apkKey] = "apk bytes".toByteArray()
        BackendStandIn.state.releases["android"] = mutableMapOf("version" to "1.4.0", "update_url" to FileRoutes.uploadUrl(apkKey),
            "is_force_update" to false, "title" to "New")
        val c = app.generatedComponent() as AppComponentImpl
        val vm = ApkUpdateViewModel(c.appServerProvider.get() as AppServer, c.autoSyncSchedulerProvider.get() as RecordingStateHolder, app, ViewStateHolder())
        vm.checkForUpdate()
        FakeBackend.waitFor { vm.uiState.value.versionUpdateInfo != null }
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)

        compose.setContent { CardDetailComposables.WhatsNewDialog(vm) }
        compose.onNodeWithText("Update download install").performClick()
        // The download resumes on the main looper when the file is written.
        FakeBackend.waitFor { vm.downloadFlow.value.localFilePath != null }
        compose.waitUntil(10_000) { vm.pendingApkPath.value != null }

        val apk = File(File(app.cacheDir, "apk"), apkKey)
        assertEquals(apk.absolutePath, vm.pendingApkPath.value)
        assertEquals("apk bytes", apk.readText())
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).nextStartedActivity.action)
    }
}
