/*
 * Checks that DeviceViewModel.syncDeviceName sends the new name to the server as a PATCH on the
 * Scribe's record. The view model is built by hand with a DeviceRepositoryImpl over FakeBackend,
 * and its other collaborators come from the app graph. The listed records share serial SN1, yet
 * the expected PATCH targets id 9 only, so the serial alone does not pick the record.
 */
package app.scribe.ui

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.server.DeviceServer
import ai.eltano.service.UploadQueueManager
import ai.eltano.utils.SpeechRecordingManager
import androidx.test.core.app.ApplicationProvider
import app.card.repository.DeviceRepositoryImpl
import app.util.FakeBackend
import app.util.MmkvManager
import app.util.ShadowMmkv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Rename the Scribe: once the device took the new name, the first commit's rename success
 * (ViewActionTask 8 -> DeviceSyncTask 16) saves it on the server for the stored serial number.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class ScribeRenameServerSyncTest {

    /**
     * Clears the shadow MMKV after each test so the stored serial does not carry into other tests
     * in the same JVM.
     */
    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun theNewNameIsPatchedOntoTheScribeWithTheStoredSerial() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        val backend = FakeBackend()
        backend.answer("GET /device", """{"code":2000,"data":[
            {"id":10,"name":"My Case","serial_number":"SN1","version":"2.0","mac_address":"11:22:33:44:55:66","type":1},
            {"id":9,"name":"My Scribe","serial_number":"SN1","version":"1.0","mac_address":"AA:BB:CC:DD:EE:FF","type":0}]}""")
        backend.answer("PATCH /device/9", """{"code":2000,"data":null}""")
        // The stored serial that the rename is expected to look up.
        MmkvManager.putString("pen_last_device_sn", "SN1")
        val vm = DeviceViewModel(
            c.bluetoothManagerProvider.get() as BluetoothManager, DeviceRepositoryImpl(backend.service(DeviceServer::class.java), FakeBackend.monitor),
            c.speechRecordingManagerProvider.get() as SpeechRecordingManager, c.recordingControllerProvider.get() as UploadQueueManager, app,
        )

        // The PATCH reaches the backend later, which is why the test waits for it below.
        vm.syncDeviceName("Desk pen")

        FakeBackend.waitFor { backend.sent("PATCH /device/").isNotEmpty() }
        // Exactly one PATCH, to id 9, with a body that holds only the name field.
        assertEquals(listOf("PATCH /device/9 {\"name\":\"Desk pen\"}"), backend.sent("PATCH /device/"))
    }
}
