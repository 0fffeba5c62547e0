/*
 * Runs DeviceViewModel.unbindDevice twice against FakeBackend. The first DELETE is answered with a
 * 500 and the second with success. The pen saved in MMKV and the server record id 9 share the
 * address AA:BB:CC:DD:EE:FF. The first callback counts reported unbinds, and the second is a
 * no-op.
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
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Unbind the Scribe (the detail page's unbind -> DeviceViewModel.unbindDevice with Hilt's deps, fake
 * backend): the server record matching the stored pen's address is deleted first; a failed delete keeps the
 * pen bound, a successful one forgets it and reports the unbind.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class ScribeUnbindTest {

    /**
     * Clears the shadow MMKV after each test so the saved pen does not carry into other tests.
     */
    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun serverRecordIsDeletedBeforeThePenIsForgotten() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        MmkvManager.defaultStore.encode("pen_last_device_id", 3L)
        MmkvManager.putString("pen_last_device_address", "AA:BB:CC:DD:EE:FF")
        val backend = FakeBackend()
        backend.answer("GET /device", """{"code":2000,"data":[{"id":9,"name":"Scribe","serial_number":"SN1","version":"1.0","mac_address":"AA:BB:CC:DD:EE:FF","type":0}]}""")
        // A 500 reply with code 5000: the delete fails, so the pen must stay saved and the
        // callback must not fire.
        backend.answer("DELETE /device/9", """{"code":5000,"msg":"busy"}""", 500)
        val vm = DeviceViewModel(
            c.bluetoothManagerProvider.get() as BluetoothManager, DeviceRepositoryImpl(backend.service(DeviceServer::class.java), FakeBackend.monitor),
            c.speechRecordingManagerProvider.get() as SpeechRecordingManager, c.recordingControllerProvider.get() as UploadQueueManager, app,
        )
        var unbound = 0
        vm.unbindDevice({ unbound++ }, {})
        // Waits until the request has been sent and isUnbinding is false again, so the failure has
        // been fully handled before the checks.
        FakeBackend.waitFor { backend.sent("DELETE").isNotEmpty() && !vm.uiStateFlow.value.isUnbinding }
        assertEquals("AA:BB:CC:DD:EE:FF", MmkvManager.getString("pen_last_device_address"))
        assertEquals(0, unbound)

        // Replaces the answer on the same route, then retries on the same view model.
        backend.answer("DELETE /device/9", """{"code":2000}""")
        vm.unbindDevice({ unbound++ }, {})
        FakeBackend.waitFor { unbound == 1 }
        // Two DELETEs to the same id, one per attempt, and no other delete was sent.
        assertEquals(listOf("DELETE /device/9", "DELETE /device/9"), backend.sent("DELETE"))
        assertEquals("", MmkvManager.getString("pen_last_device_address"))
        // Both stored keys are dropped: the address reads back empty and the id key is gone.
        assertFalse(MmkvManager.defaultStore.containsKey("pen_last_device_id"))
    }
}
