/*
 * Builds a ScribeFirmwareViewModel by hand from the app's generated component and places it in
 * WAITING_RECONNECT for a fixed device address. It then runs OtaVerifyTimeoutJob once and waits
 * for the phase to leave WAITING_RECONNECT. The test passes only if that phase becomes FAILED.
 */
package ai.eltano.ui.scribe

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.bluetooth.core.RtkOtaManager
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.DeviceRepository
import ai.eltano.utils.FirmwareCache
import ai.eltano.utils.FirmwareDownloader
import ai.eltano.utils.FirmwareUpdateManager
import ai.eltano.utils.OtaSkipStore
import ai.eltano.utils.SpeechRecordingManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkMonitor
import app.ota.OtaDispatcher
import app.ota.OtaReminder
import app.ota.OtaSessionStore
import app.util.FakeBackend
import app.util.ShadowMmkv
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A Scribe that does not come back within 60 s after its firmware transfer (the first commit's
 * OtaVerifyTimeoutJob, no verified completion) ends the update page's reconnect wait: the dispatcher's
 * TimedOut reaches OtaEventCollector, which shows the update as failed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class OtaReconnectTimeoutTest {

    @Test
    fun aScribeThatDoesNotReturnFailsTheUpdate() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        val vm = ScribeFirmwareViewModel(
            c.bluetoothManagerProvider.get() as BluetoothManager,
            c.deviceRepositoryProvider.get() as DeviceRepository,
            c.firmwareUpdateManagerProvider.get() as FirmwareUpdateManager,
            c.firmwareFileCacheProvider.get() as FirmwareDownloader,
            c.bluetoothStateHandlerProvider.get() as OtaSkipStore,
            c.rtkOtaManagerProvider.get() as RtkOtaManager,
            c.speechRecordingManagerProvider.get() as SpeechRecordingManager,
            c.authTokenProviderField.get() as NetworkMonitor,
            c.monitorClientProvider.get() as MonitorClient,
            app,
            c.deviceProvisioningManagerProvider.get() as FirmwareCache,
            c.scribeStateStoreProvider.get() as OtaDispatcher,
            c.sessionStoreProvider.get() as OtaSessionStore,
            c.coordinatorProvider.get() as OtaReminder,
        )
        // Drains whatever the constructor posted to the main looper before the test writes its own
        // state.
        shadowOf(Looper.getMainLooper()).idle()
        vm.deviceAddress = "AA:BB:CC:DD:EE:11"
        // copy changes only the phase and keeps every other field of the current OTA state.
        vm.mutableOtaState.value = vm.mutableOtaState.value.copy(phase = ScribeFirmwareViewModel.ScribeOtaPhase.WAITING_RECONNECT)

        // runTest runs the suspending job to completion on a test dispatcher whose virtual time
        // skips delays, so the timeout costs no real time.
        runTest { OtaVerifyTimeoutJob(vm).run() }
        // The phase change can arrive asynchronously, so the test polls; the assertion then
        // rejects any outcome other than FAILED.
        FakeBackend.waitFor { vm.mutableOtaState.value.phase != ScribeFirmwareViewModel.ScribeOtaPhase.WAITING_RECONNECT }
        assertEquals(ScribeFirmwareViewModel.ScribeOtaPhase.FAILED, vm.mutableOtaState.value.phase)
    }
}
