/*
 * Builds a FirmwareUpdateManager over a fake repository and a ScribeFirmwareViewModel over the
 * app's generated component. It then switches the app language and checks that the view model's
 * release notes follow the switch. Only getFirmwareInfo answers; every other repository call
 * returns a failure. The notes are read twice from the same view model, once before and once after
 * the change. Because the two readings differ, getReleaseNotes cannot be returning a value fixed
 * when the view model was built.
 */
package app.language

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.bluetooth.core.RtkOtaManager
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.DeviceRepository
import ai.eltano.server.model.request.DeviceBindStatusReq
import ai.eltano.server.model.request.DeviceCreateReq
import ai.eltano.server.model.request.DeviceUpdateReq
import ai.eltano.server.model.request.FirmwareCheckReq
import ai.eltano.server.model.response.DeviceIdRes
import ai.eltano.server.model.response.DeviceItemRes
import ai.eltano.server.model.response.FirmwareCheckRes
import ai.eltano.server.model.response.FirmwareInfoRes
import ai.eltano.ui.scribe.ScribeFirmwareViewModel
import ai.eltano.utils.FirmwareCache
import ai.eltano.utils.FirmwareDownloader
import ai.eltano.utils.FirmwareUpdateManager
import ai.eltano.utils.LanguageManager
import ai.eltano.utils.OtaSkipStore
import ai.eltano.utils.SpeechRecordingManager
import androidx.navigation.NavHostController
import androidx.test.core.app.ApplicationProvider
import app.calendar2.NavigationHandler
import app.network.NetworkMonitor
import app.ota.OtaDispatcher
import app.ota.OtaReminder
import app.ota.OtaSessionStore
import app.util.ShadowMmkv
import com.squareup.moshi.Moshi
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * With the firmware pages: simplified Chinese picked in the language sheet (NavigationHandler kind 7) is
 * saved under the tag the app's readers compare ("zh-CN"), so the Scribe update page shows the "zh" release notes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class AppLanguageReleaseNotesTest {

    /**
     * Runs after each test so the picked language and the stored MMKV data do not carry over into
     * other tests.
     */
    @After
    fun tearDown() {
        LanguageManager.setLanguageTag("")
        ShadowMmkv.reset()
    }

    /**
     * A fake device repository in which every call returns Result.failure wrapping
     * UnsupportedOperationException, except the firmware-info call.
     */
    private val repository = object : DeviceRepository {
        override suspend fun listDevices(): Result<List<DeviceItemRes>> = Result.failure(UnsupportedOperationException())
        override suspend fun createDevice(request: DeviceCreateReq): Result<DeviceIdRes> = Result.failure(UnsupportedOperationException())
        override suspend fun updateDevice(deviceId: String, request: DeviceUpdateReq): Result<Unit> = Result.failure(UnsupportedOperationException())
        override suspend fun deleteDevice(deviceId: String): Result<Unit> = Result.failure(UnsupportedOperationException())
        override suspend fun getBindStatus(deviceId: String?, model: String, version: Int?): Result<DeviceBindStatusReq?> =
            Result.failure(UnsupportedOperationException())
        override suspend fun checkFirmwareVersion(request: FirmwareCheckReq): Result<FirmwareCheckRes?> = Result.failure(UnsupportedOperationException())
        // The firmware info's notes field is a JSON object keyed by language code, with a "zh"
        // entry and an "en" entry. The test expects the "en" text by default and the "zh" text
        // after the switch.
        override suspend fun getFirmwareInfo(deviceId: String): Result<FirmwareInfoRes> =
            Result.success(FirmwareInfoRes(1, "2.0.0", "https://x/fw.bin", "scribe", """{"zh":"修复录音","en":"Recording fixes"}""", "10"))
    }

    @Test
    fun simplifiedChineseShowsChineseReleaseNotes() {
        val app = ApplicationProvider.getApplicationContext<App>()
        // c is the generated component cast to its implementation; its providers supply the rest
        // of the manager's and view model's dependencies.
        val c = app.generatedComponent() as AppComponentImpl
        val monitor = c.monitorClientProvider.get() as MonitorClient
        val firmware = FirmwareUpdateManager(repository, monitor, c.coroutineScopeProvider.get() as Moshi)
        // Runs the legacy check for installed version 1.0.0 and model "scribe" to completion on
        // this thread, before the view model is built and read.
        runBlocking { firmware.runLegacyCheck("1.0.0", "scribe") }
        val vm = ScribeFirmwareViewModel(
            c.bluetoothManagerProvider.get() as BluetoothManager, repository, firmware,
            c.firmwareFileCacheProvider.get() as FirmwareDownloader, c.bluetoothStateHandlerProvider.get() as OtaSkipStore,
            c.rtkOtaManagerProvider.get() as RtkOtaManager, c.speechRecordingManagerProvider.get() as SpeechRecordingManager,
            c.authTokenProviderField.get() as NetworkMonitor, monitor, app,
            c.deviceProvisioningManagerProvider.get() as FirmwareCache, c.scribeStateStoreProvider.get() as OtaDispatcher,
            c.sessionStoreProvider.get() as OtaSessionStore, c.coordinatorProvider.get() as OtaReminder,
        )
        // With no language picked yet, the English entry is returned.
        assertEquals("Recording fixes", vm.getReleaseNotes())

        // This is the same handler the language sheet uses, driven directly with a controller that
        // has no graph set.
        NavigationHandler(NavHostController(app), 7).invoke(Language.ZH_HANS)

        // The same view model now returns the "zh" entry, so the newly saved tag is matched
        // against that key.
        assertEquals("修复录音", vm.getReleaseNotes())
    }
}
