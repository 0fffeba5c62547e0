package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.ScribeConnectedSyncStateTest
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The Scribe handshake (the first commit's BluetoothRequestManager.handshakeRequestWithParams) sends the
 * encrypted account id and serial as one 16-byte block each plus the bound flag, and stores a one-block
 * session key, which is what the device's 16-byte handshake key is compared with (SessionKeyManager).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ScribeConnectedSyncStateTest.ShadowMmkvBytes::class])
class ScribeHandshakeKeyTest {

    @Test
    fun theStoredSessionKeyIsOneBlockThatTheDevicesKeyMatches() {
        val sent = mutableListOf<ByteArray>()
        val keys = SessionKeyManager()
        val requests = BluetoothRequestManager(object : Sender {
            override fun sendData(payload: ByteArray) {
                sent += payload
            }
        }, keys)

        requests.handshakeRequestWithParams(42, "SN20240001", 1, "3.14.8.21", {}, { _, _ -> })

        val parameter = BluetoothProtocol.parseCmdPacket(sent.single())!!.parameter
        assertEquals(16 + 16 + 1, parameter.size)
        val stored = keys.sessionStore.store.getBytes(`SessionKeyManager$DeviceType`.SCRIBE.prefix + "session_key_bytes")!!
        assertEquals(16, stored.size)
        assertTrue(keys.verifySessionKey(stored.copyOf(), `SessionKeyManager$DeviceType`.SCRIBE))
    }

    @Test
    fun aNewerFirmwareWithFewerFieldsStillGetsTheBoundFlag() {
        val sent = mutableListOf<ByteArray>()
        val requests = BluetoothRequestManager(object : Sender {
            override fun sendData(payload: ByteArray) {
                sent += payload
            }
        }, SessionKeyManager())

        // 3.15 is newer than the 3.14.8.17 threshold, so the bound flag is sent.
        requests.handshakeRequestWithParams(42, "SN20240001", 1, "3.15", {}, { _, _ -> })

        assertEquals(16 + 16 + 1, BluetoothProtocol.parseCmdPacket(sent.single())!!.parameter.size)
    }
}
