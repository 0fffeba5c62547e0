/*
 * Stand-in for the radio between the phone and the Scribe recorder / its charging case (the real devices can't be
 * had here): Robolectric shadows of BluetoothDevice and BluetoothSocket that put the stand-in devices of this
 * package (StandInScribe, StandInCase) behind the app's Bluetooth calls. A device that is switched on advertises on
 * Robolectric's LE scanner (ShadowBluetoothLeScanner hands the advertisement to every scan whose filters match);
 * an RFCOMM socket opened to a Scribe carries its data link (the app's ClassicBluetoothManager); a GATT connection
 * to a case reaches it through Robolectric's ShadowBluetoothGatt (StandInCase). Addresses no stand-in holds keep
 * Robolectric's own behaviour. Both shadows are installed for every run (src/test/resources/robolectric.properties).
 */
package device

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Intent
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothLeScanner
import org.robolectric.shadows.ShadowBluetoothSocket
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

/** The stand-in devices of the run, by Bluetooth address. */
object StandInDevices {
    internal val scribes = ConcurrentHashMap<String, StandInScribe>()

    fun scribeAt(address: String): StandInScribe? = scribes[address.uppercase()]

    /** Forgets every stand-in device (each test builds its own). */
    @JvmStatic
    fun reset() {
        scribes.values.forEach { it.powerOff() }
        scribes.clear()
    }

    internal fun adapter(): BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

    internal fun remoteDevice(address: String): BluetoothDevice = adapter().getRemoteDevice(address)

    /**
     * Puts an advertisement on the phone's LE scanner: flags, the complete 128-bit service UUID list and the
     * complete local name, as a BLE advertisement carries them.
     */
    internal fun advertise(device: BluetoothDevice, name: String, serviceUuid: UUID, rssi: Int) {
        val nameBytes = name.toByteArray(Charsets.UTF_8)
        val uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(serviceUuid.leastSignificantBits).putLong(serviceUuid.mostSignificantBits).array()
        val record = byteArrayOf(2, 0x01, 0x06, 17, 0x07) + uuid + byteArrayOf((nameBytes.size + 1).toByte(), 0x09) + nameBytes
        val result = ScanResult(device, ScanRecord.parseFromBytes(record), rssi, System.nanoTime())
        val scanner = adapter().bluetoothLeScanner ?: return
        (Shadow.extract<Any>(scanner) as ShadowBluetoothLeScanner).addScanResult(result)
    }

    /** The system bond with [device] is made (the user accepted the pairing): the bond broadcast goes out. */
    internal fun bond(device: BluetoothDevice) {
        val shadow = Shadow.extract<ShadowBluetoothDevice>(device)
        if (device.bondState == BluetoothDevice.BOND_BONDED) return
        shadow.setBondState(BluetoothDevice.BOND_BONDED)
        val adapterShadow = Shadow.extract<ShadowBluetoothAdapter>(adapter())
        adapterShadow.setBondedDevices(adapter().bondedDevices.orEmpty() + device)
        broadcastBond(device, BluetoothDevice.BOND_BONDED, BluetoothDevice.BOND_NONE)
    }

    internal fun unbond(device: BluetoothDevice) {
        val shadow = Shadow.extract<ShadowBluetoothDevice>(device)
        if (device.bondState == BluetoothDevice.BOND_NONE) return
        shadow.setBondState(BluetoothDevice.BOND_NONE)
        val adapterShadow = Shadow.extract<ShadowBluetoothAdapter>(adapter())
        adapterShadow.setBondedDevices(adapter().bondedDevices.orEmpty().filter { it.address != device.address }.toSet())
        broadcastBond(device, BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDED)
    }

    private fun broadcastBond(device: BluetoothDevice, state: Int, previous: Int) {
        val intent = Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
            .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state)
            .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous)
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(intent)
    }
}

/** One RFCOMM link between the app's socket and a stand-in device: bytes each way. */
class RfcommLink(private val onAppBytes: (ByteArray) -> Unit) {
    private val toApp = LinkedBlockingQueue<ByteArray>()
    @Volatile
    var open = true
        private set

    /** What the app reads: the device's bytes in order; end of stream once the link is closed. */
    val appInput: InputStream = object : InputStream() {
        private var current: ByteArray = ByteArray(0)
        private var pos = 0
        override fun read(): Int {
            val one = ByteArray(1)
            return if (read(one, 0, 1) < 0) -1 else one[0].toInt() and 0xFF
        }
        override fun read(b: ByteArray, off: Int, len: Int): Int {
            if (pos >= current.size) {
                val next = toApp.take()
                if (next.isEmpty()) { toApp.put(next); return -1 }
                current = next; pos = 0
            }
            val n = minOf(len, current.size - pos)
            System.arraycopy(current, pos, b, off, n)
            pos += n
            return n
        }
        override fun available(): Int = current.size - pos
    }

    /** What the app writes: handed to the device as it arrives. */
    val appOutput: OutputStream = object : OutputStream() {
        override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)
        override fun write(b: ByteArray, off: Int, len: Int) {
            if (!open) throw IOException("Broken pipe")
            onAppBytes(b.copyOfRange(off, off + len))
        }
    }

    /** The device sends [bytes] to the app. */
    fun send(bytes: ByteArray) {
        if (open && bytes.isNotEmpty()) toApp.put(bytes)
    }

    fun close() {
        if (!open) return
        open = false
        toApp.put(ByteArray(0))
    }
}

/** BluetoothDevice under the stand-in: sockets to a stand-in Scribe reach it; bonds of stand-in devices can be removed. */
@Implements(BluetoothDevice::class)
class StandInBluetoothDevice : ShadowBluetoothDevice() {
    @RealObject
    private lateinit var realDevice: BluetoothDevice

    @Implementation
    override fun createRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket {
        val scribe = StandInDevices.scribeAt(realDevice.address) ?: return super.createRfcommSocketToServiceRecord(uuid)
        val socket = Shadow.newInstanceOf(BluetoothSocket::class.java)
        Shadow.extract<StandInBluetoothSocket>(socket).target = { scribe.acceptRfcomm(realDevice, uuid) }
        return socket
    }

    @Implementation
    override fun removeBond(): Boolean {
        if (StandInDevices.scribeAt(realDevice.address) == null) {
            return super.removeBond()
        }
        StandInDevices.unbond(realDevice)
        return true
    }
}

/** BluetoothSocket under the stand-in: a socket made for a stand-in device connects to it and carries its link. */
@Implements(BluetoothSocket::class)
class StandInBluetoothSocket : ShadowBluetoothSocket() {
    /** Opens the link when the app connects; throws when the device does not answer. */
    internal var target: (() -> RfcommLink)? = null
    private var link: RfcommLink? = null

    @Implementation
    override fun connect() {
        val open = target ?: return super.connect()
        link = open()
    }

    @Implementation
    override fun getInputStream(): InputStream = link?.appInput ?: if (target != null) throw IOException("socket not connected") else super.getInputStream()

    @Implementation
    override fun getOutputStream(): OutputStream = link?.appOutput ?: if (target != null) throw IOException("socket not connected") else super.getOutputStream()

    @Implementation
    override fun isConnected(): Boolean = link?.open ?: if (target != null) false else super.isConnected()

    @Implementation
    override fun close() {
        if (target == null) return super.close()
        link?.close()
    }
}
