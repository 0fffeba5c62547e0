/*
 * Checks that ScribeConnectionViewModel has an active reconnect job when built with a saved pen, a
 * signed-in user and Bluetooth on. It also checks that the job is cleared once the state reports
 * the pen as connected. All preconditions are written into MMKV and the session before the view
 * model is taken from the Hilt graph, so they are in place when it starts. The test then changes
 * the state by writing mutableState directly, with no Bluetooth traffic.
 */
package app.scribe.ui

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.ComponentImpl
import ai.eltano.ViewModelComponentImpl
import ai.eltano.server.model.LoginModel
import ai.eltano.utils.UserSession
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.util.MmkvManager
import app.util.ShadowMmkv
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Scribe reconnect rule (the first commit's UploadEventHandler mode 4 over NearbyWatchdog kind 1): with a saved
 * (bound) Scribe, a signed-in user and Bluetooth on, the view model runs one reconnect loop while the Scribe is not
 * connected, and stops it once the Scribe is connected.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class ScribeReconnectWatchTest {

    @Test
    fun reconnectLoopRunsUntilTheBoundScribeIsConnected() {
        val app = ApplicationProvider.getApplicationContext<App>()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, membershipPlanCode = null))
        // A saved id and address are what make hasBoundDevice true below; no server is involved.
        MmkvManager.defaultStore.encode("pen_last_device_id", 3L)
        MmkvManager.putString("pen_last_device_address", "AA:BB:CC:DD:EE:FF")
        val appComponent = app.generatedComponent() as AppComponentImpl
        val viewModels = ViewModelComponentImpl(appComponent, ComponentImpl(appComponent), SavedStateHandle()).hiltViewModelMap
        val connection = viewModels[ScribeConnectionViewModel::class.java]!!.get() as ScribeConnectionViewModel
        // Lets the view model's startup work on the main looper run before the job is checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(connection.state.value.hasBoundDevice)
        // The comparison with true also fails when reconnectJob is null.
        assertTrue(connection.reconnectJob?.isActive == true)

        val scribe = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF")
        // Stands in for a finished connection by copying the state with the remote device as
        // connectedDevice and isConnecting set to false.
        connection.mutableState.value = connection.mutableState.value.copy(connectedDevice = scribe, isConnecting = false)
        shadowOf(Looper.getMainLooper()).idle()

        // The job is not just inactive but cleared to null.
        assertNull(connection.reconnectJob)
        assertFalse(connection.state.value.connectedDevice == null)
    }
}
