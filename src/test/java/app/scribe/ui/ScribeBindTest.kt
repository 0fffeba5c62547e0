/*
 * Drives the server bind that follows pairing in ScribeConnectionViewModel, using an in-memory
 * DeviceRepository whose bind status is chosen per test. setUp clears the MMKV shadow, signs a
 * user in and turns the shadow Bluetooth adapter on. It then takes a view model from the
 * Hilt-built graph and rebuilds it around the fake repository, so every server call stays inside
 * the test. The first test feeds the pen's replies through the request manager one at a time,
 * idling the main looper after each. The second test calls bindScribe directly, with an earlier
 * pen already saved.
 */
package app.scribe.ui

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.ComponentImpl
import ai.eltano.ViewModelComponentImpl
import ai.eltano.bluetooth.core.model.DeviceInfoSend
import ai.eltano.bluetooth.core.model.EventAckResult
import ai.eltano.bluetooth.core.model.HandshakeResponse
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.CmdId
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.CmdSetStatus
import ai.eltano.repository.DeviceRepository
import ai.eltano.server.model.LoginModel
import ai.eltano.server.model.request.DeviceBindStatusReq
import ai.eltano.server.model.request.DeviceCreateReq
import ai.eltano.server.model.request.DeviceUpdateReq
import ai.eltano.server.model.request.FirmwareCheckReq
import ai.eltano.server.model.response.DeviceIdRes
import ai.eltano.server.model.response.DeviceItemRes
import ai.eltano.server.model.response.FirmwareCheckRes
import ai.eltano.server.model.response.FirmwareInfoRes
import ai.eltano.utils.UserSession
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.util.MmkvManager
import app.util.ShadowMmkv
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Scribe server bind after pairing (ScribeBindCoroutine.bindScribe): a first pair registers the pen on the
 * server and saves it as the last device under the server's id; a pen bound to another account is dropped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class ScribeBindTest {

    private class FakeDevices(private val bindStatus: Int) : DeviceRepository {
        /**
         * Every createDevice request, in call order, so the tests can check which serial numbers
         * were registered; an empty list means no registration was attempted.
         */
        val created = mutableListOf<DeviceCreateReq>()
        override suspend fun listDevices(): Result<List<DeviceItemRes>> = Result.success(emptyList())
        override suspend fun createDevice(request: DeviceCreateReq): Result<DeviceIdRes> {
            created += request
            // A fixed server reply of id 42 and plan code "pro". The first test expects to find
            // these as the saved last-device id and as membershipPlanCode.
            return Result.success(DeviceIdRes(42, "pro"))
        }
        override suspend fun updateDevice(deviceId: String, request: DeviceUpdateReq): Result<Unit> = Result.success(Unit)
        override suspend fun deleteDevice(deviceId: String): Result<Unit> = Result.success(Unit)
        override suspend fun getBindStatus(deviceId: String?, model: String, version: Int?): Result<DeviceBindStatusReq?> =
            Result.success(DeviceBindStatusReq(status = bindStatus))
        override suspend fun checkFirmwareVersion(request: FirmwareCheckReq): Result<FirmwareCheckRes?> =
            Result.failure(IllegalStateException("offline"))
        override suspend fun getFirmwareInfo(deviceId: String): Result<FirmwareInfoRes> =
            Result.failure(IllegalStateException("offline"))
    }

    /**
     * Runs every task queued on the Robolectric main looper, so work posted to the main thread
     * finishes before the test goes on.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun setUp(devices: FakeDevices): Pair<ScribeConnectionViewModel, BluetoothDevice> {
        app.util.ShadowMmkv.reset() // the last device is kept in MMKV, which other tests of this JVM fill
        val app = ApplicationProvider.getApplicationContext<App>()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // Writes a fixed secure android_id so it holds the same value on every run.
        Settings.Secure.putString(app.contentResolver, "android_id", "0123456789abcdef")
        // Stores a signed-in user before any view model is built.
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, membershipPlanCode = null))
        val appComponent = app.generatedComponent() as AppComponentImpl
        // Builds the view-model map the way Hilt would for a screen. The graph-built
        // ScribeConnectionViewModel is used only to borrow its other collaborators.
        val viewModels = ViewModelComponentImpl(appComponent, ComponentImpl(appComponent), SavedStateHandle()).hiltViewModelMap
        val built = viewModels[ScribeConnectionViewModel::class.java]!!.get() as ScribeConnectionViewModel
        // A second view model with the same collaborators but the fake repository, so the bind's
        // server calls all go to FakeDevices.
        val connection = ScribeConnectionViewModel(
            built.bluetoothManager, devices, built.speechRecordingManager, built.getOtaCompletionDispatcher(),
            built.otaReminderCoordinator, built.monitorClient, app,
        )
        // Lets any work the constructors queued on the main looper finish before the device is
        // prepared.
        idle()
        val scribe = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF")
        // Marks the shadow device as bonded, as a paired pen would be.
        shadowOf(scribe).setBondState(BluetoothDevice.BOND_BONDED)
        return connection to scribe
    }

    @Test
    fun firstPairRegistersTheScribeAndSavesItUnderTheServerId() {
        val devices = FakeDevices(bindStatus = 0)
        val (connection, scribe) = setUp(devices)
        // Precondition: after the MMKV reset no last device is saved.
        assertFalse(connection.state.value.hasLastDevice)

        // Set only once handleConnectedDevice returns, so the final check proves that the whole
        // connect sequence completed rather than stalling on a reply.
        var done = false
        // The data link is up (ScribeScanCallback.onDeviceConnected hands the device to handleConnectedDevice).
        connection.scope.launch { connection.handleConnectedDevice(scribe); done = true }
        idle()
        // The pen answers the app's requests in order: device info (read on connect, then by the bind),
        // handshake, bind result ack, phone key ack.
        val requests = connection.getRequestManager()
        // Two identical device-info replies. Serial SN123 must end up as the created device's
        // serial_number, and 1.2.3 as the cached firmware version.
        repeat(2) {
            requests.handleEventResponse(DeviceInfoSend("S1", "SN123", "AA:BB:CC:DD:EE:FF", "1.2.3", "A"))
            idle()
        }
        // The handshake reply lets the sequence move on to the bind request.
        requests.handleEventResponse(HandshakeResponse(ByteArray(16)))
        idle()
        // Completed acks for the binding command and then the host unique key. Each reply is fed
        // only after an idle, so the matching request has had its chance to go out first.
        requests.handleEventResponse(EventAckResult(CmdId.CMD_BINDING_ACK, CmdSetStatus.CMD_SET_STATUS_COMPLETE))
        idle()
        requests.handleEventResponse(EventAckResult(CmdId.CMD_HOST_UNIQUE_KEY, CmdSetStatus.CMD_SET_STATUS_COMPLETE))
        idle()

        assertTrue(done)
        assertNull(connection.state.value.error)
        // Exactly one registration, carrying the serial from the device-info reply.
        assertEquals(listOf("SN123"), devices.created.map { it.serial_number })
        // The id from the fake createDevice (42) is read back as a Long. A result of -1 is the
        // default here, which would mean nothing was stored.
        assertEquals(42L, MmkvManager.defaultStore.decodeLong("pen_last_device_id", -1L))
        assertEquals("AA:BB:CC:DD:EE:FF", MmkvManager.getString("pen_last_device_address"))
        assertTrue(connection.state.value.hasLastDevice)
        assertTrue(connection.state.value.hasBoundDevice)
        assertEquals(scribe, connection.state.value.connectedDevice)
        // The plan code from createDevice's reply is exposed by the view model.
        assertEquals("pro", connection.membershipPlanCode.value)
        assertEquals("1.2.3", connection.cachedFirmwareVersion("AA:BB:CC:DD:EE:FF"))
    }

    @Test
    fun aScribeBoundElsewhereIsDroppedAndForgotten() {
        // Status 2, with an earlier pen (id 3, same address) saved, so the test can see the saved
        // pen being forgotten.
        val devices = FakeDevices(bindStatus = 2)
        MmkvManager.defaultStore.encode("pen_last_device_id", 3L)
        MmkvManager.putString("pen_last_device_address", "AA:BB:CC:DD:EE:FF")
        val (connection, scribe) = setUp(devices)

        // Calls bindScribe directly and skips the connect sequence. With this status no replies
        // from the pen are fed, and a single idle is enough.
        connection.scope.launch { connection.bindScribe(scribe) }
        idle()

        assertTrue(devices.created.isEmpty())
        // The saved address reads back empty.
        assertEquals("", MmkvManager.getString("pen_last_device_address"))
        assertFalse(connection.state.value.hasBoundDevice)
        assertNull(connection.state.value.connectedDevice)
        // The error text is set and not blank, so the user is told why the pen was dropped.
        assertTrue(!connection.state.value.error.isNullOrBlank())
    }
}
