/*
 * Drives the my_devices sheet's back-stack handler against a DeviceViewModel whose repository
 * talks to FakeBackend, which answers GET /device with two devices. A bare NavHostController, with
 * compose and dialog navigators and a two-destination graph, stands in for the app's navigation,
 * so navigating to my_devices yields a real current entry. The test waits for loading to finish,
 * then checks the device names, the device types and that exactly one request was sent.
 */
package app.navigation.routes

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.server.DeviceServer
import ai.eltano.service.UploadQueueManager
import ai.eltano.utils.SpeechRecordingManager
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.DialogNavigator
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import app.card.repository.DeviceRepositoryImpl
import app.scribe.ui.DeviceViewModel
import app.scribe.ui.ScribeScanUiState
import app.util.FakeBackend
import app.util.ShadowMmkv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * List my devices: the my_devices sheet's back-stack effect (NavContentLambda kind 12 ->
 * onCurrentEntryChanged) loads GET device into DeviceViewModel's serverDevices, which the sheet lists.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class MyDevicesListTest {

    /**
     * Clears the shadowed MMKV store after each test so saved data does not reach other tests.
     */
    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun theSheetListsTheServersDevices() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        val backend = FakeBackend()
        // The response has code 2000 and two devices, of type 0 and type 1 in that order; the list
        // assertions below depend on this order.
        backend.answer("GET /device", """{"code":2000,"data":[
            {"id":9,"name":"My Scribe","serial_number":"SN1","version":"1.0","mac_address":"AA:BB:CC:DD:EE:FF","type":0},
            {"id":10,"name":"My Case","serial_number":"SN2","version":"2.0","mac_address":"11:22:33:44:55:66","type":1}]}""")
        val vm = DeviceViewModel(
            c.bluetoothManagerProvider.get() as BluetoothManager, DeviceRepositoryImpl(backend.service(DeviceServer::class.java), FakeBackend.monitor),
            c.speechRecordingManagerProvider.get() as SpeechRecordingManager, c.recordingControllerProvider.get() as UploadQueueManager, app,
        )
        // Both navigators are added before the graph is set, because the graph uses composable and
        // dialog destinations.
        val nav = NavHostController(app).apply {
            navigatorProvider.addNavigator(ComposeNavigator())
            navigatorProvider.addNavigator(DialogNavigator())
            graph = createGraph(startDestination = "main") {
                composable("main") {}
                dialog("my_devices") {}
            }
        }
        // Navigating makes my_devices the current back-stack entry that is handed to the handler
        // below.
        nav.navigate("my_devices")

        // The handler is called directly with a default ScribeScanUiState rather than from
        // composition.
        onCurrentEntryChanged(vm, nav.currentBackStackEntry, ScribeScanUiState())

        // Waits until devices are present and the loading flag is off, so a list set before
        // loading ends is never asserted on.
        FakeBackend.waitFor { vm.uiStateFlow.value.serverDevices.isNotEmpty() && !vm.uiStateFlow.value.isLoadingDevices }
        assertEquals(listOf("My Scribe", "My Case"), vm.uiStateFlow.value.serverDevices.map { it.name })
        assertEquals(listOf(0, 1), vm.uiStateFlow.value.serverDevices.map { it.type })
        // Exactly one request was sent for this entry.
        assertEquals(1, backend.sent("GET /device").size)
    }
}
