/*
 * Builds PelvoRoController from the app component's providers and a DeviceRepositoryImpl on
 * FakeBackend, then runs RenamePelvoRoAction twice. Its callbacks collect errors and count
 * successes. The serial stored under case_last_device_sn picks which listed device is renamed, and
 * controller.state exposes the shown name through displayNameOverride.
 */
package app.pelvoro

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.server.DeviceServer
import ai.eltano.utils.OtaSkipStore
import androidx.test.core.app.ApplicationProvider
import app.bluetooth.CaseBtManager
import app.card.repository.DeviceRepositoryImpl
import app.util.FakeBackend
import app.util.MmkvManager
import app.util.ShadowMmkv
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Rename the charging case (case_device_name_edit -> RenamePelvoRoAction on PelvoRoController with Hilt's
 * deps, fake backend): the case is found on the server by its stored serial among type-1 devices and renamed with
 * PATCH device/{id}; the new name shows only after the server took it, and a case the server does not list is
 * reported, not renamed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class CaseRenameTest {

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun caseIsRenamedOnTheServerBeforeTheNameShows() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        val backend = FakeBackend()
        val controller = PelvoRoController(
            c.caseBluetoothManagerProvider.get() as CaseBtManager, c.bluetoothManagerProvider.get() as BluetoothManager,
            DeviceRepositoryImpl(backend.service(DeviceServer::class.java), FakeBackend.monitor),
            c.bluetoothStateHandlerProvider.get() as OtaSkipStore, FakeBackend.monitor, app,
        )
        // Both listed devices carry this serial; only the type 1 entry, id 6, is the one the PATCH
        // below targets.
        MmkvManager.putString("case_last_device_sn", "SN-C")
        backend.answer("GET /device", """{"code":2000,"data":[
            {"id":5,"name":"Scribe","serial_number":"SN-C","version":"1","mac_address":"A","type":0},
            {"id":6,"name":"Case","serial_number":"SN-C","version":"1","mac_address":"B","type":1}]}""")
        backend.answer("PATCH /device/6", """{"code":2000}""")
        // The error callback appends here and the success callback bumps done, so both outcomes
        // can be counted per run.
        val errors = ArrayList<String?>()
        var done = 0

        // run() is awaited inside runBlocking, so its outcome is in place before the asserts.
        runBlocking { RenamePelvoRoAction(controller, { errors += it }, "Desk case", { done++ }).run() }

        assertEquals(1, done)
        assertTrue(errors.isEmpty())
        // single() also fails if the rename sent more than one PATCH to device 6.
        assertTrue(backend.sent("PATCH /device/6").single().contains("Desk case"))
        assertEquals("Desk case", controller.state.value.displayNameOverride)

        // This serial is one the server does not list: the run must report one error, send no
        // further PATCH and keep the earlier name.
        MmkvManager.putString("case_last_device_sn", "SN-OTHER")
        runBlocking { RenamePelvoRoAction(controller, { errors += it }, "Other", { done++ }).run() }
        assertEquals(1, done)
        assertEquals(1, errors.size)
        assertEquals(1, backend.sent("PATCH").size)
        assertEquals("Desk case", controller.state.value.displayNameOverride)
    }
}
