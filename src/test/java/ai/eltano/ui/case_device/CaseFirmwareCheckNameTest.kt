/*
 * Checks CaseFirmwareViewModel and FirmwareUpdateManager against FakeBackend under Robolectric
 * with MMKV shadowed. Each test wires a DeviceRepositoryImpl over the fake DeviceServer into a
 * FirmwareUpdateManager. The view model tests take the remaining dependencies from the app's
 * generated component. A test starts a check, waits through FakeBackend.waitFor for the expected
 * phase or state, and then inspects the phase, the recorded request body or the stored error.
 */
package ai.eltano.ui.case_device

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.bluetooth.core.RtkOtaManager
import ai.eltano.device.DeviceType
import ai.eltano.server.DeviceServer
import ai.eltano.utils.FirmwareCache
import ai.eltano.utils.FirmwareDownloader
import ai.eltano.utils.FirmwareUpdateManager
import ai.eltano.utils.OtaSkipStore
import androidx.test.core.app.ApplicationProvider
import app.bluetooth.CaseBtManager
import app.card.repository.DeviceRepositoryImpl
import app.network.NetworkMonitor
import app.ota.OtaReminder
import app.util.FakeBackend
import app.util.ShadowMmkv
import com.squareup.moshi.Moshi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The case firmware page asks the update server about the charging case under the case's device name
 * ("scribe_case", DeviceType.CASE.prefix, as the case scan's own check does), so a newer case firmware
 * is offered for download.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class CaseFirmwareCheckNameTest {

    /**
     * Clears the shadowed MMKV so values stored by one test are not seen by the next.
     */
    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun theCaseFirmwareCheckNamesTheCase() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        val backend = FakeBackend()
        // need_update true with version 1.2 over an installed 1.0 should leave the page waiting to
        // download.
        backend.answer(
            "POST /device/check_firmware_version",
            """{"code":2000,"data":{"need_update":true,"is_force_update":false,""" +
                """"firmware_info":{"id":2,"version":"1.2","file_url":"https://f/case.bin","name":"scribe_case","description":"{}","size":"10"}}}""",
        )
        val repository = DeviceRepositoryImpl(backend.service(DeviceServer::class.java), FakeBackend.monitor)
        val updates = FirmwareUpdateManager(repository, FakeBackend.monitor, Moshi.Builder().build())
        // Component providers supply the remaining dependencies; each is cast to the parameter
        // type the constructor takes.
        val vm = CaseFirmwareViewModel(
            c.caseBluetoothManagerProvider.get() as CaseBtManager,
            repository,
            updates,
            c.firmwareFileCacheProvider.get() as FirmwareDownloader,
            c.bluetoothStateHandlerProvider.get() as OtaSkipStore,
            c.rtkOtaManagerProvider.get() as RtkOtaManager,
            c.deviceProvisioningManagerProvider.get() as FirmwareCache,
            c.authTokenProviderField.get() as NetworkMonitor,
            FakeBackend.monitor,
            app,
            c.coordinatorProvider.get() as OtaReminder,
        )
        vm.startVersionCheck("AA:BB:CC:DD:EE:09", "1.0")
        // Reaching DOWNLOAD_PENDING shows the reply was accepted before the request itself is
        // inspected.
        FakeBackend.waitFor { vm.state.value.phase == CaseFirmwareViewModel.CaseOtaPhase.DOWNLOAD_PENDING }
        val sent = backend.sent("POST /device/check_firmware_version")
        // Exactly one check request is expected, and its body must name the case as scribe_case.
        assertEquals(1, sent.size)
        assertTrue(sent.single(), sent.single().contains("\"name\":\"scribe_case\""))
    }
    /** A pre-check that failed earlier (the case is not connected here) does not turn a later check without update into FAILED. */
    @Test
    fun aCheckWithoutUpdateEndsIdleAfterAFailedPreCheck() {
        val backend = FakeBackend()
        backend.answer(
            "POST /device/check_firmware_version",
            """{"code":2000,"data":{"need_update":false,"is_force_update":false}}""",
        )
        val repository = DeviceRepositoryImpl(backend.service(DeviceServer::class.java), FakeBackend.monitor)
        // Same wiring as the first test, built through the helper below.
        val vm = viewModel(repository, FirmwareUpdateManager(repository, FakeBackend.monitor, Moshi.Builder().build()))
        // No case is connected, so beginOta records a pre-check error, which the later check must
        // not turn into FAILED.
        vm.beginOta()
        assertNotNull(vm.state.value.preCheckError)
        // Installed version 1.2 with need_update false means there is nothing to offer.
        vm.startVersionCheck("AA:BB:CC:DD:EE:09", "1.2")
        // Waits only until CHECKING_VERSION is left, then requires IDLE rather than FAILED.
        FakeBackend.waitFor { vm.state.value.phase != CaseFirmwareViewModel.CaseOtaPhase.CHECKING_VERSION }
        assertEquals(CaseFirmwareViewModel.CaseOtaPhase.IDLE, vm.state.value.phase)
    }

    /** When the check and its legacy fallback both fail, the failure stays in the update state once the check is over. */
    @Test
    fun aFailedCheckKeepsItsError() {
        val backend = FakeBackend()
        // No answer is registered on this backend; the test expects both the check and its
        // fallback to fail.
        val repository = DeviceRepositoryImpl(backend.service(DeviceServer::class.java), FakeBackend.monitor)
        val updates = FirmwareUpdateManager(repository, FakeBackend.monitor, Moshi.Builder().build())
        updates.checkUpdate("1.0", DeviceType.CASE.prefix)
        // Waits for both isLoading and inProgress to be false, so the error is read only after the
        // whole check has ended.
        FakeBackend.waitFor { !updates.state.value.isLoading && !updates.inProgress }
        assertNotNull(updates.state.value.error)
    }

    /**
     * Builds the view model from the component in the same way as the first test; only the
     * repository and update manager passed in differ.
     */
    private fun viewModel(repository: DeviceRepositoryImpl, updates: FirmwareUpdateManager): CaseFirmwareViewModel {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        return CaseFirmwareViewModel(
            c.caseBluetoothManagerProvider.get() as CaseBtManager,
            repository,
            updates,
            c.firmwareFileCacheProvider.get() as FirmwareDownloader,
            c.bluetoothStateHandlerProvider.get() as OtaSkipStore,
            c.rtkOtaManagerProvider.get() as RtkOtaManager,
            c.deviceProvisioningManagerProvider.get() as FirmwareCache,
            c.authTokenProviderField.get() as NetworkMonitor,
            FakeBackend.monitor,
            app,
            c.coordinatorProvider.get() as OtaReminder,
        )
    }
}
