/*
 * Stand-in for the Scribe's charging case (a device, not rebuilt: the real case can't be had here). It has a name,
 * serial number, firmware and hardware version, battery and charge state, advertises on the phone's LE scanner
 * (the case service UUID and the case company id 0x005D with its MAC, as the app's ProductIdentification reads
 * them) and serves its GATT table behind Robolectric's BluetoothGatt shadow (StandInBluetoothGatt below, installed
 * by robolectric.properties): the command characteristic FD03 and the notify characteristic FD04 of the app's
 * BleConfiguration, the battery level, and the Realtek OTA/DFU services the DFU stand-in writes the image to.
 * It answers the app's own case protocol as the app's builders and parsers define it (CaseProtocol,
 * BluetoothProtocol.createCmdPacketRaw, CaseEventParser and the event models): frames
 * [0xAA][checksum][seq][0x01][len u16][opcode u16][params], little endian. When the app enables FD04 notifications
 * the case reports EVENT_BLE_READY; it answers device info, the handshake (the session key worked out from the
 * account key and serial the app sends, AES-ECB as CaseBleSession derives it), bind, unbind, system parameters,
 * name and Find My settings from what it holds and what the app sent, and acknowledges the rest with EVENT_ACK.
 * A DFU image (its version in a leading "VER:<version>" line) written to the DFU data characteristic becomes its
 * firmware when the control point activates it; the case then restarts (the link drops, it boots for a moment)
 * and can be found and connected again.
 */
package device

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.shadows.ShadowBluetoothLeScanner
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class StandInCase(
    val address: String,
    name: String,
    val serialNumber: String,
    firmwareVersion: String,
    batteryPercent: Int = 64,
    charging: Boolean = false,
    val productModel: String = "ScribeCase",
    val hardwareVersion: String = "1.0",
) {
    @Volatile var name: String = name
        private set
    @Volatile var firmwareVersion: String = firmwareVersion
        private set
    @Volatile var batteryPercent: Int = batteryPercent
        private set
    @Volatile var charging: Boolean = charging
        private set
    @Volatile var usbPlugged: Boolean = charging
        private set
    @Volatile var findMyNetworkEnabled: Boolean = false
        private set
    /** The account key (the handshake's first 16 bytes) the case is bound to, or null. */
    @Volatile var boundAccountKey: ByteArray? = null
        private set
    /** Every command the app sent, in order (by its CaseCmdId name where known). */
    val received = CopyOnWriteArrayList<String>()
    /** How often the case restarted (after an activated firmware image). */
    @Volatile var restarts = 0
        private set

    @Volatile private var poweredOn = false
    /** The app's open GATT connections (the app's own link and, during an update, the DFU's). */
    private val links = java.util.concurrent.CopyOnWriteArraySet<GattLink>()
    private var pendingAccountKey: ByteArray? = null
    private var sequence = 0
    private val dfuImage = ByteArrayOutputStream()
    @Volatile private var dfuExpectedSize = 0

    /** The radio: GATT callbacks reach the app one after another on this thread, as from the Bluetooth stack. */
    private val radio = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "StandInCase-$address").apply { isDaemon = true } }

    val device: BluetoothDevice get() = StandInDevices.remoteDevice(address)
    val connected: Boolean get() = links.any { it.open }

    /** Switches the case on: it is known to the radio and advertises. */
    fun powerOn(): StandInCase {
        cases[address.uppercase()] = this
        poweredOn = true
        Shadow.extract<ShadowBluetoothDevice>(device).setName(name)
        advertise()
        return this
    }

    /** Switches the case off: its link drops. */
    fun powerOff() {
        poweredOn = false
        drop()
    }

    /** The battery changes: a connected case reports it (EVENT_BAT_CHARGE_STATE with the level). */
    fun setBattery(percent: Int, charging: Boolean) {
        batteryPercent = percent
        this.charging = charging
        usbPlugged = charging
        reportBattery()
    }

    /** The advertisement: flags, the case service UUID, the company id 0x005D with the case's MAC, the name. */
    private fun advertise() {
        val nameBytes = name.toByteArray(Charsets.UTF_8)
        val uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(ADVERTISED_SERVICE.leastSignificantBits).putLong(ADVERTISED_SERVICE.mostSignificantBits).array()
        val record = byteArrayOf(2, 0x01, 0x06, 17, 0x07) + uuid +
            byteArrayOf(9, 0xFF.toByte(), 0x5D, 0x00) + macBytes() +
            byteArrayOf((nameBytes.size + 1).toByte(), 0x09) + nameBytes
        val result = ScanResult(device, ScanRecord.parseFromBytes(record), -48, System.nanoTime())
        val scanner = StandInDevices.adapter().bluetoothLeScanner ?: return
        (Shadow.extract<Any>(scanner) as ShadowBluetoothLeScanner).addScanResult(result)
    }

    private fun macBytes(): ByteArray = address.split(":").map { it.toInt(16).toByte() }.toByteArray()

    // ---- the GATT link ----

    /** One GATT connection of the app to the case: its callback, its service table, the notifications enabled. */
    inner class GattLink(val gatt: BluetoothGatt, val callback: BluetoothGattCallback) {
        @Volatile var open = false
        @Volatile var closed = false
        @Volatile var discovered = false
        val services: List<BluetoothGattService> = gattTable()
        val notifying: MutableSet<UUID> = ConcurrentHashMap.newKeySet()

        fun characteristic(uuid: UUID): BluetoothGattCharacteristic? =
            services.firstNotNullOfOrNull { it.getCharacteristic(uuid) }

        /** Runs [block] on the radio while the app still holds this connection. */
        fun deliver(block: (BluetoothGattCallback) -> Unit) = radio.execute { if (!closed) block(callback) }
    }

    /** The app's connection attempt: [next] (already held by the app's BluetoothGatt) is answered on the radio. */
    internal fun connectGatt(next: GattLink) {
        val gatt = next.gatt
        next.deliver { cb ->
            if (!poweredOn) {
                // Nobody answers: the stack gives up with its generic error.
                cb.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED)
                return@deliver
            }
            next.open = true
            links += next
            cb.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        }
    }

    internal fun discoverServices(l: GattLink): Boolean {
        l.deliver { cb -> l.discovered = true; cb.onServicesDiscovered(l.gatt, BluetoothGatt.GATT_SUCCESS) }
        return true
    }

    internal fun requestMtu(l: GattLink, mtu: Int): Boolean {
        l.deliver { cb -> cb.onMtuChanged(l.gatt, minOf(mtu, MAX_MTU), BluetoothGatt.GATT_SUCCESS) }
        return true
    }

    /** The app disconnects: the link ends (the callback hears it unless the app closed the connection first). */
    internal fun disconnect(l: GattLink) {
        l.deliver { cb ->
            if (!l.open) return@deliver
            l.open = false
            links -= l
            cb.onConnectionStateChange(l.gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)
        }
    }

    internal fun close(l: GattLink) {
        l.closed = true
        l.open = false
        links -= l
    }

    /** The case ends the link itself (switched off, restarting): the app hears the peer terminate it. */
    private fun drop() {
        links.forEach { l ->
            links -= l
            l.deliver { cb ->
                if (!l.open) return@deliver
                l.open = false
                cb.onConnectionStateChange(l.gatt, GATT_CONN_TERMINATE_PEER_USER, BluetoothProfile.STATE_DISCONNECTED)
            }
        }
    }

    internal fun writeDescriptor(l: GattLink, descriptor: BluetoothGattDescriptor, value: ByteArray): Int {
        l.deliver { cb ->
            val uuid = descriptor.characteristic.uuid
            val enable = value.isNotEmpty() && value[0].toInt() != 0
            if (descriptor.uuid == CCCD) {
                if (enable) l.notifying += uuid else l.notifying -= uuid
            }
            @Suppress("DEPRECATION")
            descriptor.value = value
            cb.onDescriptorWrite(l.gatt, descriptor, BluetoothGatt.GATT_SUCCESS)
            // The command channel is open: the case says it is ready.
            if (descriptor.uuid == CCCD && uuid == NOTIFY_CHAR && enable) event(l, EVENT_BLE_READY, ByteArray(0))
        }
        return BluetoothStatusCodes.SUCCESS
    }

    internal fun writeCharacteristic(l: GattLink, characteristic: BluetoothGattCharacteristic, value: ByteArray): Int {
        if (!l.open) return BluetoothStatusCodes.ERROR_DEVICE_NOT_CONNECTED
        val bytes = value.copyOf()
        l.deliver { cb ->
            @Suppress("DEPRECATION")
            characteristic.value = bytes
            @Suppress("DEPRECATION")
            cb.onCharacteristicWrite(l.gatt, characteristic, BluetoothGatt.GATT_SUCCESS)
            when (characteristic.uuid) {
                WRITE_CHAR -> receive(l, bytes)
                DFU_DATA -> synchronized(dfuImage) { dfuImage.write(bytes) }
                DFU_CONTROL -> dfuControl(bytes)
            }
        }
        return BluetoothStatusCodes.SUCCESS
    }

    internal fun readCharacteristic(l: GattLink, characteristic: BluetoothGattCharacteristic): Boolean {
        l.deliver { cb ->
            val value = if (characteristic.uuid == BATTERY_LEVEL) byteArrayOf(batteryPercent.toByte()) else ByteArray(0)
            @Suppress("DEPRECATION")
            characteristic.value = value
            @Suppress("DEPRECATION")
            cb.onCharacteristicRead(l.gatt, characteristic, BluetoothGatt.GATT_SUCCESS)
        }
        return true
    }

    /** The GATT table: the command service (FD03 write, FD04 notify), battery, and the Realtek OTA / DFU services. */
    private fun gattTable(): List<BluetoothGattService> {
        fun cccd() = BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE)
        val main = BluetoothGattService(MAIN_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            addCharacteristic(BluetoothGattCharacteristic(WRITE_CHAR, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE))
            addCharacteristic(
                BluetoothGattCharacteristic(NOTIFY_CHAR, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
                    .apply { addDescriptor(cccd()) },
            )
        }
        val battery = BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            addCharacteristic(
                BluetoothGattCharacteristic(
                    BATTERY_LEVEL, BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ,
                ).apply { addDescriptor(cccd()) },
            )
        }
        val ota = BluetoothGattService(OTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val dfu = BluetoothGattService(DFU_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            addCharacteristic(BluetoothGattCharacteristic(DFU_DATA, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE))
            addCharacteristic(BluetoothGattCharacteristic(DFU_CONTROL, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE))
        }
        return listOf(main, battery, ota, dfu)
    }

    // ---- the case protocol on FD03 / FD04 ----

    private fun receive(l: GattLink, frame: ByteArray) {
        if (frame.size < 8 || frame[0] != SYNC) return
        var sum = 0
        for (i in 2 until frame.size) sum += frame[i].toInt() and 0xFF
        if (((sum + (frame[1].toInt() and 0xFF)) and 0xFF) != 0) return
        val opcode = u16(frame, 6)
        val p = frame.copyOfRange(8, frame.size)
        received += CMD_NAMES[opcode] ?: "0x%04X".format(opcode)
        when (opcode) {
            CMD_ACK -> Unit
            CMD_HEARTBEAT_KEEP_ALIVE -> ack(l, opcode)
            CMD_QUERY_DEVICE_INFO -> event(l, EVENT_DEVICE_INFO_SEND, deviceInfo())
            CMD_HANDSHAKE_REQ -> handshake(l, p)
            CMD_BINDING_ACK -> {
                if (p.firstOrNull() == 1.toByte()) boundAccountKey = pendingAccountKey
                ack(l, opcode)
            }
            CMD_UNBINDING_REQ -> {
                boundAccountKey = null
                pendingAccountKey = null
                event(l, EVENT_UNBINDING_ACK, byteArrayOf(1))
            }
            CMD_SYSTEM_PARAM_GET -> {
                event(l, EVENT_SYSTEM_PARAM, byteArrayOf(chargeState(), if (usbPlugged) 1 else 0, if (findMyNetworkEnabled) 1 else 0, 0))
                // With its parameters the case reports its charge state and level, as on every change.
                event(l, EVENT_BAT_CHARGE_STATE, byteArrayOf(chargeState(), batteryPercent.toByte()))
            }
            CMD_DEVICE_NAME_SET -> {
                name = String(p, Charsets.UTF_8)
                Shadow.extract<ShadowBluetoothDevice>(device).setName(name)
                ack(l, opcode)
            }
            CMD_FINDMY_NETWORK_SET -> { findMyNetworkEnabled = p.firstOrNull() == 1.toByte(); ack(l, opcode) }
            // The case gets ready for (or gives up) an image: the DFU bank is emptied.
            CMD_OTA_PREPARE, CMD_OTA_FAILED -> { synchronized(dfuImage) { dfuImage.reset() }; ack(l, opcode) }
            CMD_USER_KILL_APP -> ack(l, opcode)
            else -> ack(l, opcode, STATUS_UNKNOWN_CMD)
        }
    }

    /**
     * The handshake: [mkey 16][skey][bound flag] (skey as long as the serial's blocks). skey must be the serial's key (AES of the serial under the key
     * derived from it); a case bound to another account refuses with BUSY unless the flag allows taking it over.
     * The answer is the session key: mkey under the serial-derived key.
     */
    private fun handshake(l: GattLink, p: ByteArray) {
        if (p.size < 33) return ack(l, CMD_HANDSHAKE_REQ, STATUS_PARAMETER_ERROR)
        val mkey = p.copyOfRange(0, 16)
        val skey = p.copyOfRange(16, p.size - 1)
        val flag = p[p.size - 1].toInt()
        val sn = serialNumber.toByteArray(Charsets.UTF_8)
        val base = aes(sn, ByteArray(16) { 0xFF.toByte() })
        if (!aes(sn, base).contentEquals(skey)) return ack(l, CMD_HANDSHAKE_REQ, STATUS_PROCESS_FAIL)
        val bound = boundAccountKey
        if (bound != null && !bound.contentEquals(mkey) && flag == 0) return ack(l, CMD_HANDSHAKE_REQ, STATUS_BUSY)
        pendingAccountKey = mkey
        if (bound != null && bound.contentEquals(mkey).not()) boundAccountKey = null
        event(l, EVENT_HANDSHAKE_RESP, aes(mkey, base))
    }

    private fun deviceInfo(): ByteArray {
        fun lv(b: ByteArray) = le(2, b.size.toLong()) + b
        return lv(productModel.toByteArray()) + lv(serialNumber.toByteArray()) + lv(macBytes()) +
            lv(firmwareVersion.toByteArray()) + lv(hardwareVersion.toByteArray())
    }

    /** CaseBatChargeState as the app reads it: 0 charging, 1 charged, 3 not charging. */
    private fun chargeState(): Byte = when {
        charging && batteryPercent >= 100 -> 1
        charging -> 0
        else -> 3
    }

    private fun reportBattery() = links.forEach { l ->
        event(l, EVENT_BAT_CHARGE_STATE, byteArrayOf(chargeState(), batteryPercent.toByte()))
    }

    // ---- the DFU bank ----

    private fun dfuControl(bytes: ByteArray) {
        when (bytes.firstOrNull()) {
            DFU_START -> {
                dfuExpectedSize = if (bytes.size >= 5) le32(bytes, 1).toInt() else 0
                synchronized(dfuImage) { dfuImage.reset() }
            }
            DFU_ACTIVATE -> {
                val image = synchronized(dfuImage) { dfuImage.toByteArray() }
                val version = StandInScribe.firmwareVersionOf(image)
                if (version != null && (dfuExpectedSize == 0 || image.size == dfuExpectedSize)) {
                    firmwareVersion = version
                    // The case confirms the activation, then resets into the new image a moment later.
                    radio.schedule({ restart() }, RESTART_DELAY_MS, java.util.concurrent.TimeUnit.MILLISECONDS)
                }
            }
        }
    }

    /**
     * The case restarts into its new firmware: the link drops, nothing answers while it boots, then it advertises
     * again.
     */
    private fun restart() {
        restarts++
        poweredOn = false
        drop()
        radio.schedule({
            poweredOn = true
            advertise()
        }, BOOT_MS, java.util.concurrent.TimeUnit.MILLISECONDS)
    }

    // ---- frames ----

    private fun ack(l: GattLink, cmd: Int, status: Byte = 0) = event(l, EVENT_ACK, le(2, cmd.toLong()) + byteArrayOf(status))

    private fun event(l: GattLink, opcode: Int, params: ByteArray) {
        val seq = synchronized(this) { (sequence++ and 0xFF).toByte() }
        val body = byteArrayOf(seq, 0x01) + le(2, (2 + params.size).toLong()) + le(2, opcode.toLong()) + params
        var sum = 0
        body.forEach { sum += it.toInt() and 0xFF }
        val frame = byteArrayOf(SYNC, ((256 - (sum and 0xFF)) and 0xFF).toByte()) + body
        l.deliver { cb ->
            if (!l.open || NOTIFY_CHAR !in l.notifying) return@deliver
            val characteristic = l.characteristic(NOTIFY_CHAR) ?: return@deliver
            @Suppress("DEPRECATION")
            characteristic.value = frame
            cb.onCharacteristicChanged(l.gatt, characteristic, frame)
        }
    }

    private fun aes(data: ByteArray, key: ByteArray): ByteArray {
        val block = if (data.isNotEmpty() && data.size % 16 == 0) data else data.copyOf(maxOf(16, (data.size + 15) / 16 * 16))
        val cipher = Cipher.getInstance("AES/ECB/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(if (key.size == 16 || key.size == 24 || key.size == 32) key else key.copyOf(16), "AES"))
        return cipher.doFinal(block)
    }

    companion object {
        internal val cases = ConcurrentHashMap<String, StandInCase>()

        fun at(address: String): StandInCase? = cases[address.uppercase()]

        /** Forgets every stand-in case (each test builds its own). */
        @JvmStatic
        fun reset() {
            cases.values.forEach { it.powerOff(); it.radio.shutdownNow() }
            cases.clear()
        }

        val ADVERTISED_SERVICE: UUID = UUID.fromString("000002fd-3c17-d293-8e48-14fe2e4da213")
        val MAIN_SERVICE: UUID = UUID.fromString("000002fd-3c17-d293-8e48-14fe2e4da212")
        val WRITE_CHAR: UUID = UUID.fromString("0000fd03-0000-1000-8000-00805f9b34fb")
        val NOTIFY_CHAR: UUID = UUID.fromString("0000fd04-0000-1000-8000-00805f9b34fb")
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        val BATTERY_SERVICE: UUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb")
        val BATTERY_LEVEL: UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb")
        val OTA_SERVICE: UUID = UUID.fromString("0000d0ff-3c17-d293-8e48-14fe2e4da212")
        val DFU_SERVICE: UUID = UUID.fromString("00006287-3c17-d293-8e48-14fe2e4da212")
        val DFU_DATA: UUID = UUID.fromString("00006387-3c17-d293-8e48-14fe2e4da212")
        val DFU_CONTROL: UUID = UUID.fromString("00006487-3c17-d293-8e48-14fe2e4da212")
        const val DFU_START: Byte = 0x01
        const val DFU_ACTIVATE: Byte = 0x04
        const val MAX_MTU = 247
        const val RESTART_DELAY_MS = 300L
        const val BOOT_MS = 300L
        const val GATT_CONN_TERMINATE_PEER_USER = 19

        const val SYNC: Byte = 0xAA.toByte()
        const val STATUS_PARAMETER_ERROR: Byte = 3
        const val STATUS_UNKNOWN_CMD: Byte = 2
        const val STATUS_BUSY: Byte = 4
        const val STATUS_PROCESS_FAIL: Byte = 5

        // Commands (phone -> case), CaseProtocol.CaseCmdId.
        const val CMD_ACK = 0x0000
        const val CMD_OTA_PREPARE = 0x0600
        const val CMD_OTA_FAILED = 0x0601
        const val CMD_DEVICE_NAME_SET = 0x1000
        const val CMD_FINDMY_NETWORK_SET = 0x1001
        const val CMD_SYSTEM_PARAM_GET = 0x1002
        const val CMD_USER_KILL_APP = 0x4000
        const val CMD_HEARTBEAT_KEEP_ALIVE = 0x4001
        const val CMD_QUERY_DEVICE_INFO = 0x10EF
        const val CMD_HANDSHAKE_REQ = 0x10F0
        const val CMD_BINDING_ACK = 0x10F1
        const val CMD_UNBINDING_REQ = 0x10F2

        // Events (case -> phone), CaseProtocol.CaseEventId.
        const val EVENT_ACK = 0x0000
        const val EVENT_BLE_READY = 0x0001
        const val EVENT_SYSTEM_PARAM = 0x1000
        const val EVENT_BAT_CHARGE_STATE = 0x1001
        const val EVENT_DEVICE_INFO_SEND = 0x10EF
        const val EVENT_HANDSHAKE_RESP = 0x10F0
        const val EVENT_UNBINDING_ACK = 0x10F1

        private val CMD_NAMES = mapOf(
            CMD_ACK to "ACK", CMD_OTA_PREPARE to "OTA_PREPARE", CMD_OTA_FAILED to "OTA_FAILED",
            CMD_DEVICE_NAME_SET to "DEVICE_NAME_SET", CMD_FINDMY_NETWORK_SET to "FINDMY_NETWORK_SET",
            CMD_SYSTEM_PARAM_GET to "SYSTEM_PARAM_GET", CMD_USER_KILL_APP to "USER_KILL_APP",
            CMD_HEARTBEAT_KEEP_ALIVE to "HEARTBEAT_KEEP_ALIVE", CMD_QUERY_DEVICE_INFO to "QUERY_DEVICE_INFO",
            CMD_HANDSHAKE_REQ to "HANDSHAKE_REQ", CMD_BINDING_ACK to "BINDING_ACK", CMD_UNBINDING_REQ to "UNBINDING_REQ",
        )

        private fun u16(b: ByteArray, at: Int) = (b[at].toInt() and 0xFF) or ((b[at + 1].toInt() and 0xFF) shl 8)

        private fun le32(b: ByteArray, at: Int): Long =
            (0 until 4).fold(0L) { acc, i -> acc or ((b[at + i].toLong() and 0xFF) shl (8 * i)) }

        private fun le(n: Int, v: Long) = ByteArray(n) { i -> (v shr (8 * i)).toByte() }
    }
}

/**
 * BluetoothGatt under the stand-in: a GATT connection to a stand-in case reaches it (connect, service discovery,
 * MTU, descriptor and characteristic writes, reads, disconnect, close); any other keeps Robolectric's behaviour.
 */
@Implements(BluetoothGatt::class)
class StandInBluetoothGatt : ShadowBluetoothGatt() {
    @RealObject
    private lateinit var realGatt: BluetoothGatt
    @Volatile private var link: StandInCase.GattLink? = null
    @Volatile private var case: StandInCase? = null

    /** BluetoothDevice.connectGatt hands the new connection its callback: a stand-in case answers from here on. */
    override fun setGattCallback(callback: BluetoothGattCallback) {
        super.setGattCallback(callback)
        val target = StandInCase.at(realGatt.device.address) ?: return
        val l = target.GattLink(realGatt, callback)
        case = target
        link = l
        // The link comes up a moment after the app asked for it: connectGatt returns (and the app keeps its gatt) first.
        val caller = android.os.Looper.myLooper()
        if (caller != null) android.os.Handler(caller).post { target.connectGatt(l) } else target.connectGatt(l)
    }

    @Implementation
    override fun disconnect() {
        val l = link ?: return super.disconnect()
        case!!.disconnect(l)
    }

    @Implementation
    override fun close() {
        val l = link ?: return super.close()
        case!!.close(l)
    }

    @Implementation
    override fun requestConnectionPriority(priority: Int): Boolean = if (link != null) true else super.requestConnectionPriority(priority)

    @Implementation
    override fun requestMtu(mtu: Int): Boolean {
        val l = link ?: return super.requestMtu(mtu)
        return case!!.requestMtu(l, mtu)
    }

    @Implementation
    override fun discoverServices(): Boolean {
        val l = link ?: return super.discoverServices()
        return case!!.discoverServices(l)
    }

    @Implementation
    override fun getServices(): List<BluetoothGattService> {
        val l = link ?: return super.getServices()
        return if (l.discovered) l.services else emptyList()
    }

    @Implementation
    override fun getService(uuid: UUID): BluetoothGattService? {
        val l = link ?: return super.getService(uuid)
        return if (l.discovered) l.services.firstOrNull { it.uuid == uuid } else null
    }

    @Implementation
    override fun setCharacteristicNotification(characteristic: BluetoothGattCharacteristic, enable: Boolean): Boolean =
        if (link != null) true else super.setCharacteristicNotification(characteristic, enable)

    @Implementation
    override fun writeDescriptor(descriptor: BluetoothGattDescriptor, value: ByteArray): Int {
        val l = link ?: return super.writeDescriptor(descriptor, value)
        return case!!.writeDescriptor(l, descriptor, value)
    }

    @Suppress("DEPRECATION")
    @Implementation
    override fun writeDescriptor(descriptor: BluetoothGattDescriptor): Boolean {
        val l = link ?: return super.writeDescriptor(descriptor)
        return case!!.writeDescriptor(l, descriptor, descriptor.value ?: ByteArray(0)) == BluetoothStatusCodes.SUCCESS
    }

    @Implementation
    override fun writeCharacteristic(characteristic: BluetoothGattCharacteristic, value: ByteArray, writeType: Int): Int {
        val l = link ?: return super.writeCharacteristic(characteristic, value, writeType)
        return case!!.writeCharacteristic(l, characteristic, value)
    }

    @Suppress("DEPRECATION")
    @Implementation
    override fun writeCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean {
        val l = link ?: return super.writeCharacteristic(characteristic)
        return case!!.writeCharacteristic(l, characteristic, characteristic.value ?: ByteArray(0)) == BluetoothStatusCodes.SUCCESS
    }

    @Implementation
    override fun readCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean {
        val l = link ?: return super.readCharacteristic(characteristic)
        return case!!.readCharacteristic(l, characteristic)
    }
}
