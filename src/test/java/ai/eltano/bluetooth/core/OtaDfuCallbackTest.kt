/*
 * Builds an RtkOtaManager on the Robolectric application context and a device object from the
 * Bluetooth adapter, then calls OtaDfuCallback's state, progress and error methods directly, as
 * the DFU library would. Each callback carries a session number, and the tests show that its
 * updates reach manager.otaState only when that number is the manager's current session, which is
 * 0 for a new manager. After each call, otaState is read to see how the running flag, progress,
 * completion and error change.
 */
package ai.eltano.bluetooth.core

import android.bluetooth.BluetoothManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.realsil.sdk.dfu.model.DfuProgressInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** How the Realtek DFU callbacks of one case OTA session map onto RtkOtaManager.otaState. */
@RunWith(RobolectricTestRunner::class)
class OtaDfuCallbackTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val manager = RtkOtaManager(context)
    /**
     * Any well-formed address string gives a BluetoothDevice object here.
     */
    private val device = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager)
        .adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF")

    @Test
    fun processStatesProgressAndCompletionOfTheCurrentSession() {
        // A new manager is at session 0 until startOtaDfu opens the next one.
        val callback = OtaDfuCallback(manager, 0, device, "/tmp/case.bin")

        // State code 514 is one the callback turns into a running state.
        callback.onProcessStateChanged(514)
        assertTrue(manager.otaState.value.isRunning)

        // The first DfuProgressInfo argument is what ends up in otaState.progress, so 40 here.
        callback.onProgressChanged(DfuProgressInfo(40, 400, 1000))
        assertEquals(40, manager.otaState.value.progress)

        // After code 258 the state is completed, no longer running, and has no error.
        callback.onProcessStateChanged(258)
        val done = manager.otaState.value
        assertTrue(done.isCompleted)
        assertFalse(done.isRunning)
        assertNull(done.error)

        // Progress after the end is not recorded.
        callback.onProgressChanged(DfuProgressInfo(60, 600, 1000))
        assertEquals(40, manager.otaState.value.progress)
    }

    @Test
    fun errorsStopTheRunAndCallbacksOfAnOlderSessionAreDropped() {
        // Session -1 is not the manager's current session 0, so this callback's calls must have no
        // effect.
        val stale = OtaDfuCallback(manager, -1, device, "/tmp/case.bin")
        val current = OtaDfuCallback(manager, 0, device, "/tmp/case.bin")

        current.onProcessStateChanged(521)
        // The stale error is dropped: the run started through current is still running and no
        // error is set.
        stale.onError(1, 5)
        assertTrue(manager.otaState.value.isRunning)
        assertNull(manager.otaState.value.error)

        current.onError(1, 5)
        assertFalse(manager.otaState.value.isRunning)
        assertNotNull(manager.otaState.value.error)

        // A failed connection to the DFU target is an error too.
        manager.resetOtaState()
        current.onStateChanged(4098)
        assertFalse(manager.otaState.value.isRunning)
        assertNotNull(manager.otaState.value.error)
    }
}
