package app.cardlist

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.server.AppServer
import ai.eltano.utils.RecordingStateHolder
import androidx.test.core.app.ApplicationProvider
import app.flow.ViewStateHolder
import app.obvilia.checkForUpdate
import app.util.FakeBackend
import app.util.ShadowMmkv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 47, check for an app update (settings' check -> client/version_check, on the fake backend): a newer version
 * lands in ApkUpdateViewModel's uiState, which the update prompt (CardDetailComposables.WhatsNewDialog) draws;
 * no newer version raises the "already latest" toast instead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class AppUpdateCheckTest {

    @Test
    fun newerVersionReachesThePromptOtherwiseTheLatestToast() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        val backend = FakeBackend()
        val vm = ApkUpdateViewModel(
            backend.service(AppServer::class.java), c.autoSyncSchedulerProvider.get() as RecordingStateHolder, app, ViewStateHolder(),
        )
        backend.answer(
            "POST /client/version_check",
            """{"code":2000,"data":{"version":"1.4.0","update_url":"https://x/app.apk","is_have_update":true,"is_force_update":true,"title":"New"}}""",
        )
        vm.checkForUpdate()
        FakeBackend.waitFor { vm.uiState.value.versionUpdateInfo != null }
        assertEquals("1.4.0", vm.uiState.value.versionUpdateInfo!!.version)
        assertTrue(vm.uiState.value.versionUpdateInfo!!.isForceUpdate)
        val sent = backend.seen.single()
        assertTrue(sent, sent.contains("\"platform\":\"android\""))

        backend.answer("POST /client/version_check", """{"code":2000,"data":{"is_have_update":false}}""")
        vm.checkForUpdate()
        FakeBackend.waitFor { vm.uiState.value.showAlreadyLatestVersionToast }
        assertNull(vm.uiState.value.versionUpdateInfo)
    }
}
