package ai.eltano.bluetooth

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.bluetooth.core.BluetoothRequestManager
import ai.eltano.bluetooth.core.ReceivedDataHandler
import ai.eltano.bluetooth.core.Sender
import ai.eltano.bluetooth.core.`SessionKeyManager$DeviceType`
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.EventId
import androidx.test.core.app.ApplicationProvider
import app.util.ShadowMmkv
import com.tencent.mmkv.MMKV
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A Scribe that connects (the first commit's ScribeBluetoothCallback puts the device state at PROBING) and
 * answers the handshake with the stored session key is idle for the sync coordinator (App's graph), so the
 * file-list sync waiting for IDLE can run; an empty file list ends the round idle again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ScribeConnectedSyncStateTest.ShadowMmkvBytes::class])
class ScribeConnectedSyncStateTest {

    /** ShadowMmkv plus byte arrays (the session keys are stored as bytes). */
    @Implements(MMKV::class)
    class ShadowMmkvBytes : ShadowMmkv() {
        @Implementation
        protected fun encodeBytes(handle: Long, key: String, value: ByteArray?): Boolean {
            if (value == null) BYTES.remove(handle to key) else BYTES[handle to key] = value.copyOf()
            return true
        }

        @Implementation
        protected fun decodeBytes(handle: Long, key: String): ByteArray? = BYTES[handle to key]?.copyOf()

        companion object {
            val BYTES = java.util.concurrent.ConcurrentHashMap<Pair<Long, String>, ByteArray>()
        }
    }

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val component = app.generatedComponent() as AppComponentImpl
    private val coordinator = component.deviceSyncCallbackHandler()
    private val manager: BluetoothManager = component.scribeBluetoothManager()

    private fun receive(eventId: EventId, parameter: ByteArray) {
        val packet = BluetoothProtocol.createCmdPacketRaw(eventId.value, parameter)
        ReceivedDataHandler(CoroutineScope(Dispatchers.Unconfined), manager, packet, BluetoothManager.DataSource.CLASSIC_BLUETOOTH).handle()
    }

    @Test
    fun aVerifiedHandshakeMakesTheConnectedScribeIdleForTheSync() {
        manager._bluetoothRequestManager = BluetoothRequestManager(object : Sender {
            override fun sendData(payload: ByteArray) = Unit
        }, manager.sessionKeyManager)
        val key = ByteArray(16) { (it + 1).toByte() }
        manager.sessionKeyManager.saveSessionKey(key, ByteArray(4), ByteArray(8), `SessionKeyManager$DeviceType`.SCRIBE)
        coordinator.deviceStateHolder.stateFlow.value = ScribeDeviceState.PROBING

        receive(EventId.EVENT_HANDSHAKE_RESP, key)
        assertEquals(ScribeDeviceState.IDLE, coordinator.deviceStateHolder.state.value)

        // The file list is asked for (SYNCING) and the device has no files: the round ends idle.
        coordinator.onSyncStateChanged(ai.eltano.bluetooth.core.SyncState.FILE_LIST_REQUESTING)
        manager.isBulkSyncInProgress = true
        assertEquals(ScribeDeviceState.SYNCING, coordinator.deviceStateHolder.state.value)
        receive(EventId.EVENT_RECORD_FILE_COUNT, ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(0).array())
        assertEquals(ScribeDeviceState.IDLE, coordinator.deviceStateHolder.state.value)
    }
}
