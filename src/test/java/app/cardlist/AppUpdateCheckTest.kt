package app.cardlist

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.server.AppServer
import ai.eltano.utils.RecordingStateHolder
import androidx.test.core.app.ApplicationProvider
import app.flow.ViewStateHolder
import app.obvilia.ClearSearchAction
import app.util.FakeBackend
import backend.BackendStandIn
import app.util.ShadowMmkv
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Check for an app update from settings (the first commit's ClearSearchAction kind 0, the check row's click ->
 * client/version_check on the app's AppServer, answered by the backend stand-in): with no newer version the "already latest" toast is raised and no
 * prompt is offered. (A newer version reaching the prompt and the installer is UpdatePromptInstallTest's.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class AppUpdateCheckTest {

    @Test
    fun noNewerVersionRaisesTheLatestToast() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        // The backend stand-in holds no newer release of the app.
        BackendStandIn.start()
        val vm = ApkUpdateViewModel(
            c.appServerProvider.get() as AppServer, c.autoSyncSchedulerProvider.get() as RecordingStateHolder, app, ViewStateHolder(),
        )
        ClearSearchAction(vm, 0).invoke()
        FakeBackend.waitFor { vm.uiState.value.showAlreadyLatestVersionToast }
        assertNull(vm.uiState.value.versionUpdateInfo)
    }
}
