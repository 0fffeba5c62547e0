/*
 * Calls BlePeripheralWrapper.onWriteResponse directly with GATT status codes on a Robolectric
 * device whose bond state each case sets, and counts reconnectSignal emissions. Before each call a
 * test marks the queue busy with a pending lastWritten, then checks that both are cleared
 * afterwards. Per its assertions, only a bonded device with status 5 triggers a signal; a success,
 * status 133, or status 15 on an unbonded device do not.
 */
package app.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The case link's write result (the first commit's WriteCallback branch 0, run by
 * BlePeripheralWrapper.onWriteResponse): a failed write of a bonded case with status 5 / 15
 * (insufficient authentication / encryption) asks for bond recovery; any result frees the queue.
 */
@RunWith(RobolectricTestRunner::class)
class WriteCallbackTest {

    private fun wrapper(bonded: Boolean): BlePeripheralWrapper {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val adapter: BluetoothAdapter =
            (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val device: BluetoothDevice = adapter.getRemoteDevice("00:11:22:33:44:55")
        // Bonded and unbonded devices share one address, so the bond state set on the shadow is
        // the only difference between them.
        shadowOf(device).setBondState(if (bonded) BluetoothDevice.BOND_BONDED else BluetoothDevice.BOND_NONE)
        return BlePeripheralWrapper(context, device, BleConfiguration.DEFAULT, { }, false)
    }

    /**
     * Adding the characteristic to a service built from the main service UUID gives it a parent
     * service.
     */
    private fun characteristic() = BluetoothGattCharacteristic(
        BleConfiguration.DEFAULT.writeCharacteristicUUID,
        BluetoothGattCharacteristic.PROPERTY_WRITE,
        BluetoothGattCharacteristic.PERMISSION_WRITE,
    ).also {
        BluetoothGattService(BleConfiguration.DEFAULT.mainServiceUUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
            .addCharacteristic(it)
    }

    @Test
    fun authFailureOfBondedCaseAsksForBondRecoveryAndFreesTheQueue() {
        val w = wrapper(bonded = true)
        var signals = 0
        // Unconfined runs the collector at once on the emitting thread, so signals is already
        // counted when onWriteResponse returns; first() ends the coroutine after one emission.
        val job = GlobalScope.launch(Dispatchers.Unconfined) { w.reconnectSignal.first(); signals++ }
        // These stand in for a write still in flight, so the test can see the response clear them.
        w.busy = true
        w.lastWritten = byteArrayOf(1, 2, 3)

        w.onWriteResponse(5, characteristic())

        assertEquals(1, signals)
        assertFalse(w.busy)
        assertNull(w.lastWritten)
        job.cancel()
    }

    @Test
    fun otherResultsOnlyFreeTheQueue() {
        val bonded = wrapper(bonded = true)
        val unbonded = wrapper(bonded = false)
        var signals = 0
        // There is one collector per wrapper, so a signal from either device would be counted.
        val jobs = listOf(bonded, unbonded).map { w ->
            GlobalScope.launch(Dispatchers.Unconfined) { w.reconnectSignal.first(); signals++ }
        }
        // success, a plain GATT error of a bonded case, an auth failure of a case that is not bonded
        for ((w, status) in listOf(bonded to 0, bonded to 133, unbonded to 15)) {
            w.busy = true
            w.lastWritten = byteArrayOf(7)
            w.onWriteResponse(status, characteristic())
            assertFalse(w.busy)
            assertNull(w.lastWritten)
        }
        assertEquals(0, signals)
        // A collector that is still active has received nothing, because first() completes it on
        // the first emission.
        assertTrue(jobs.all { it.isActive })
        // The collectors run in GlobalScope, so they are cancelled here to keep them out of later
        // tests.
        jobs.forEach { it.cancel() }
    }
}
