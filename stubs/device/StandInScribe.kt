/*
 * Stand-in for the Scribe recorder (the real pen can't be had here): a device with a name, serial number, firmware
 * and hardware version, battery, settings and the recordings the run gives it, that advertises on the phone's LE
 * scanner and answers the app's own protocol on its data link (the RFCOMM socket of ClassicBluetoothManager) as
 * the app's builders and parsers define it (ai/eltano/bluetooth/core/protocol/BluetoothProtocol, EventPacketParser,
 * the commands of BluetoothRequestManager): every frame is [0xAA][checksum][seq][0x01][len u16][opcode u16][params],
 * little endian, the checksum making the bytes after it add up to 0 mod 256. A command that the app waits an event
 * for is answered by that event; any other command by EVENT_ACK (cmd id, status). What it answers comes from what
 * it holds and what the app sent: the handshake's session key is derived from the account and serial the app sent
 * (AES-ECB as the app's handshake does), the file list from its recordings, the transfer from their bytes, and the
 * OTA writes an image into the inactive bank that becomes its firmware on activation.
 */
package device

import android.bluetooth.BluetoothDevice
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class StandInScribe(
    val address: String,
    name: String,
    val serialNumber: String,
    firmwareVersion: String,
    var batteryPercent: Int = 80,
    val productModel: String = "Scribe",
    val hardwareVersion: String = "1.0",
) {
    /** One recording on the pen: its id and the encoded bytes of its frames (PCM frames of [frameBytes]). */
    class Recording(val id: Long, val data: ByteArray, val frameBytes: Int) {
        val frameCount: Int get() = (data.size + frameBytes - 1) / frameBytes
        /** Frames the radio loses on their next send (the run says which). */
        val lostOnce: MutableSet<Int> = java.util.concurrent.ConcurrentHashMap.newKeySet()
    }

    @Volatile var name: String = name
        private set
    @Volatile var firmwareVersion: String = firmwareVersion
        private set
    @Volatile var charging: Boolean = false
        private set
    @Volatile var usbAccessAllowed: Boolean = false
        private set
    @Volatile var factoryMode: Boolean = false
        private set
    /** The account the pen is bound to (the decrypted account id of the last handshake with a bind confirmed), or null. */
    @Volatile var boundAccount: String? = null
        private set
    /** The phone's unique key, as sent after a bind. */
    @Volatile var hostKey: String? = null
        private set
    /** The phone's time last set, in seconds. */
    @Volatile var systemTimeSeconds: Long = 0
        private set
    val recordings = java.util.concurrent.CopyOnWriteArrayList<Recording>()
    /** Every command the app sent, in order (by opcode name where known). */
    val received = java.util.concurrent.CopyOnWriteArrayList<String>()

    @Volatile private var poweredOn = false
    @Volatile private var link: RfcommLink? = null
    private var pendingAccount: ByteArray? = null
    private val inbound = java.io.ByteArrayOutputStream()
    private var sequence = 0
    private var nextFileId = 1L

    /** The OTA image being written (the inactive bank) and what the app said about it. */
    private var otaImage = java.io.ByteArrayOutputStream()
    private var otaImageVersion: String? = null

    val device: BluetoothDevice get() = StandInDevices.remoteDevice(address)
    val connected: Boolean get() = link?.open == true

    /** Switches the pen on: it is known to the radio and advertises its service and name. */
    fun powerOn(): StandInScribe {
        StandInDevices.scribes[address.uppercase()] = this
        poweredOn = true
        Shadow.extract<ShadowBluetoothDevice>(device).setName(name)
        StandInDevices.advertise(device, name, SERVICE_UUID, -50)
        return this
    }

    /** Switches the pen off: its link drops (the app reads the end of the stream). */
    fun powerOff() {
        poweredOn = false
        link?.close()
        link = null
    }

    /** The battery changes: the pen reports it on its link (EVENT_BAT_CHARGE_STATE). */
    fun setBattery(percent: Int, charging: Boolean) {
        batteryPercent = percent
        this.charging = charging
        reportBattery()
    }

    private fun reportBattery() = event(EVENT_BAT_CHARGE_STATE, byteArrayOf(chargeState(), batteryPercent.toByte()))

    /** ChargeState as the app reads it: 0 charging, 1 charged, 3 not charging. */
    private fun chargeState(): Byte = when {
        charging && batteryPercent >= 100 -> 1
        charging -> 0
        else -> 3
    }

    /**
     * Gives the pen a recording: the file's bytes (16 kHz 16-bit mono PCM), held as whole PCM frames (the last one
     * filled up with silence). The app's transfer takes PCM payloads of 240 bytes (ReceivedDataHandler). The file's
     * id is the second its recording started ([startedAtSeconds], by default ending now; one later if taken), as
     * the app reads it (ScribeSyncCoordinator.createDeviceSyncTask: recording start = id * 1000).
     */
    fun addRecording(file: File, frameBytes: Int = 240, startedAtSeconds: Long? = null): Recording {
        val data = file.readBytes().let { it.copyOf((it.size + frameBytes - 1) / frameBytes * frameBytes) }
        val id = maxOf(startedAtSeconds ?: (System.currentTimeMillis() / 1000 - data.size / (2L * SAMPLE_RATE)), nextFileId)
        nextFileId = id + 1
        return Recording(id, data, frameBytes).also { recordings += it }
    }

    /** The app opens its data link (RFCOMM to the pen's service record). */
    internal fun acceptRfcomm(from: BluetoothDevice, uuid: UUID): RfcommLink {
        if (!poweredOn) throw java.io.IOException("read failed, socket might closed or timeout, read ret: -1")
        // Opening the link to an unpaired pen pairs it first (the user accepts the system dialog).
        StandInDevices.bond(from)
        link?.close()
        synchronized(inbound) { inbound.reset() }
        return RfcommLink { bytes -> receive(bytes) }.also { link = it }
    }

    // ---- the protocol ----

    private fun receive(bytes: ByteArray) {
        val frames = ArrayList<ByteArray>()
        synchronized(inbound) {
            inbound.write(bytes)
            var buf = inbound.toByteArray()
            while (buf.size >= 8) {
                val start = buf.indexOfFirst { it == SYNC }
                if (start < 0) { buf = ByteArray(0); break }
                if (start > 0) buf = buf.copyOfRange(start, buf.size)
                if (buf.size < 8) break
                val total = 6 + u16(buf, 4)
                if (buf.size < total) break
                frames += buf.copyOfRange(0, total)
                buf = buf.copyOfRange(total, buf.size)
            }
            inbound.reset()
            inbound.write(buf)
        }
        frames.forEach { handle(it) }
    }

    private fun handle(frame: ByteArray) {
        var sum = 0
        for (i in 2 until frame.size) sum += frame[i].toInt() and 0xFF
        if (((sum + (frame[1].toInt() and 0xFF)) and 0xFF) != 0) return
        val opcode = u16(frame, 6)
        val p = frame.copyOfRange(8, frame.size)
        received += CMD_NAMES[opcode] ?: "0x%04X".format(opcode)
        when (opcode) {
            CMD_ACK -> Unit
            CMD_QUERY_DEVICE_INFO -> event(EVENT_DEVICE_INFO_SEND, deviceInfo())
            CMD_HANDSHAKE_REQ -> handshake(p)
            CMD_BINDING_ACK -> {
                val bound = p.firstOrNull() == 1.toByte()
                if (bound) boundAccount = pendingAccount?.let { String(it, Charsets.UTF_8).trimEnd('\u0000') }
                ack(opcode)
                // A bound pen reports its charge state, as it does on every change.
                if (bound) reportBattery()
            }
            CMD_HOST_UNIQUE_KEY -> { hostKey = String(p, Charsets.US_ASCII); ack(opcode) }
            CMD_UNBINDING_REQ -> {
                boundAccount = null
                hostKey = null
                event(EVENT_UNBINDING_ACK, byteArrayOf(1))
            }
            CMD_SYSTEM_PARAM_GET -> event(EVENT_SYSTEM_PARAM, systemParam())
            CMD_SYSTEM_TIME_SET -> { if (p.size >= 4) systemTimeSeconds = le32(p, 0); ack(opcode) }
            CMD_SYSTEM_TIME_GET -> event(EVENT_SYSTEM_TIME, le(4, systemTimeSeconds) + byteArrayOf(0, 0, 0))
            CMD_DEVICE_NAME_SET -> {
                name = String(p, Charsets.UTF_8)
                Shadow.extract<ShadowBluetoothDevice>(device).setName(name)
                ack(opcode)
            }
            CMD_USB_ACCESS_FLAG_SET -> {
                usbAccessAllowed = p.firstOrNull() == 1.toByte()
                ack(opcode)
                event(EVENT_USB_ACCESS_STATE, byteArrayOf(0))
            }
            CMD_FACTORY_TEST_MODE -> { factoryMode = p.firstOrNull() == 1.toByte(); ack(opcode) }
            CMD_HEARTBEAT_KEEP_ALIVE -> ack(opcode)
            CMD_GET_RECORD_FILE_LIST -> fileList()
            CMD_TRANSFER_SPECIFY_FILE -> transfer(le32(p, 0))
            CMD_TRANSFER_SPECIFY_LOSS_DATA -> resend(p)
            CMD_RECORD_FILE_VALID_RESPONSE -> {
                // A file the app confirmed whole (flag 1) is synced: the pen lists it no more.
                if (p.getOrNull(4) == 1.toByte()) recordings.removeAll { it.id == le32(p, 0) }
                ack(opcode)
            }
            CMD_RECORD_LOSS_DATA_RESPONSE, CMD_TRANSFER_LOSS_FRAME_END -> ack(opcode)
            CMD_DELETE_RECORD_FILE -> {
                val id = le32(p, 0)
                recordings.removeAll { it.id == id }
                event(EVENT_RECORD_FILE_COUNT, le(2, recordings.size.toLong()))
            }
            else -> otaCommand(opcode, p) || run { ack(opcode, STATUS_UNKNOWN_CMD); true }
        }
    }

    /** The session key: the account id the app encrypted, encrypted again under the key derived from the serial. */
    private fun handshake(p: ByteArray) {
        val sn = serialNumber.toByteArray(Charsets.UTF_8)
        val aesKey = aes(sn, ByteArray(16) { 0xFF.toByte() })
        val encSn = aes(sn, aesKey)
        val snAt = indexOf(p, encSn)
        if (snAt <= 0) { ack(CMD_HANDSHAKE_REQ, STATUS_PARAMETER_ERROR); return }
        val encAccount = p.copyOfRange(0, snAt)
        val boundFlag = p.getOrNull(snAt + encSn.size)?.toInt() ?: 1
        val account = aesDecrypt(encAccount, aesKey)
        // A pen bound to another account refuses; the bind of this account goes on.
        val accountText = String(account, Charsets.UTF_8).trimEnd('\u0000')
        if (boundFlag == 1 && boundAccount != null && boundAccount != accountText) {
            ack(CMD_HANDSHAKE_REQ, STATUS_DISALLOW); return
        }
        pendingAccount = account
        event(EVENT_HANDSHAKE_RESP, aes(encAccount, aesKey).copyOf(16))
    }

    private fun deviceInfo(): ByteArray {
        val mac = address.split(":").map { it.toInt(16).toByte() }.toByteArray()
        return lv(productModel.toByteArray()) + lv(serialNumber.toByteArray()) + lv(mac) +
            lv(firmwareVersion.toByteArray()) + lv(hardwareVersion.toByteArray())
    }

    private fun systemParam(): ByteArray {
        val free = 4_000_000L - recordings.sumOf { it.data.size.toLong() } / 1024
        return byteArrayOf(
            chargeState(), batteryPercent.toByte(), 0, 0,
            (if (usbAccessAllowed) 1 else 0).toByte(), 0,
        ) + le(2, 5) + le(4, free) + le(4, 4_000_000L) + byteArrayOf(8, FORMAT_PCM)
    }

    /** The PCM block as the app reads it: sample rate, frame length, then channels and bit width (PcmAudioParams' order). */
    private fun pcmParams(r: Recording): ByteArray = le(4, SAMPLE_RATE.toLong()) + le(2, r.frameBytes.toLong()) + byteArrayOf(1, 16)

    private fun fileList() {
        val files = recordings.toList()
        event(EVENT_RECORD_FILE_COUNT, le(2, files.size.toLong()))
        if (files.isEmpty()) return
        for (r in files) {
            event(
                EVENT_RECORD_FILE_LIST_CONTINUE,
                le(4, r.id) + le(4, r.data.size.toLong()) + le(4, r.frameCount.toLong()) + le(2, 0) + byteArrayOf(FORMAT_PCM) +
                    pcmParams(r) + byteArrayOf(0),
            )
        }
        event(EVENT_RECORD_FILE_LIST_END, le(2, files.size.toLong()))
    }

    /** Sends a recording: its audio parameters, every frame, then asks the app whether the file arrived whole. */
    private fun transfer(id: Long) {
        val r = recordings.firstOrNull { it.id == id }
        if (r == null) { ack(CMD_TRANSFER_SPECIFY_FILE, STATUS_PARAMETER_ERROR); return }
        ack(CMD_TRANSFER_SPECIFY_FILE)
        event(EVENT_RECORD_AUDIO_PARAM, le(4, r.id) + byteArrayOf(FORMAT_PCM) + pcmParams(r) + byteArrayOf(0) + le(4, r.frameCount.toLong()))
        for (i in 0 until r.frameCount) sendFrame(r, i)
        event(EVENT_RECORD_FILE_VALID_REQUEST, le(4, r.id) + le(4, r.data.size.toLong()) + le(4, r.frameCount.toLong()) + le(2, 0))
    }

    private fun sendFrame(r: Recording, index: Int) {
        if (r.lostOnce.remove(index)) return
        val from = index * r.frameBytes
        val chunk = r.data.copyOfRange(from, minOf(r.data.size, from + r.frameBytes))
        event(EVENT_RECORD_DATA, le(4, r.id) + le(4, index.toLong()) + byteArrayOf(0) + chunk)
    }

    /** Frames the app found missing: single frames ('S') or ranges ('C'), then the end of the resend. */
    private fun resend(p: ByteArray) {
        val id = le32(p, 0)
        val r = recordings.firstOrNull { it.id == id }
        ack(CMD_TRANSFER_SPECIFY_LOSS_DATA, if (r == null) STATUS_PARAMETER_ERROR else STATUS_COMPLETE)
        if (r == null) return
        var at = 6
        while (at + 9 <= p.size) {
            val start = le32(p, at + 1).toInt()
            val end = if (p[at] == 'C'.code.toByte()) le32(p, at + 5).toInt() else start
            for (i in start..minOf(end, r.frameCount - 1)) sendFrame(r, i)
            at += 9
        }
        event(EVENT_RECORD_LOSS_DATA_TRANSFER_COMPLETED, le(4, id))
    }

    // ---- OTA (the app's own OTA commands; the Realtek DFU stand-in writes through writeOtaImage) ----

    private fun otaCommand(opcode: Int, p: ByteArray): Boolean {
        when (opcode) {
            CMD_OTA_PREPARE, CMD_OTA_FAILED -> { otaImage.reset(); ack(opcode) }
            CMD_OTA_PACKET -> { otaImage.write(p); ack(opcode) }
            CMD_OTA_VALID -> event(EVENT_OTA_VALID, byteArrayOf(if (otaImage.size() > 0) 1 else 3))
            CMD_OTA_ACTIVE_RESET -> {
                val ok = activateOtaImage()
                event(EVENT_OTA_ACTIVE_ACK, byteArrayOf(if (ok) 1 else 3))
                if (ok) reboot()
            }
            else -> return false
        }
        return true
    }

    /** The DFU stand-in writes an image into the inactive bank ([version] is what the image carries). */
    fun writeOtaImage(bytes: ByteArray, version: String?) {
        synchronized(otaImage) {
            otaImage.reset()
            otaImage.write(bytes)
            otaImageVersion = version
        }
    }

    /** The bytes of the last image written (what the update put on the pen). */
    val lastOtaImage: ByteArray get() = synchronized(otaImage) { otaImage.toByteArray() }

    /** The written image becomes the running firmware: its version is the one it carries. */
    fun activateOtaImage(): Boolean {
        val version = otaImageVersion ?: firmwareVersionOf(lastOtaImage) ?: return false
        firmwareVersion = version
        return true
    }

    /** The pen restarts: the link drops and it advertises again. */
    fun reboot() {
        link?.close()
        link = null
        if (poweredOn) StandInDevices.advertise(device, name, SERVICE_UUID, -50)
    }

    // ---- framing ----

    private fun ack(cmd: Int, status: Byte = STATUS_COMPLETE) = event(EVENT_ACK, le(2, cmd.toLong()) + byteArrayOf(status))

    private fun event(eventId: Int, params: ByteArray) {
        val out = link ?: return
        out.send(frame(eventId, params, nextSequence()))
    }

    @Synchronized
    private fun nextSequence(): Byte {
        sequence = sequence % 255 + 1
        return sequence.toByte()
    }

    companion object {
        val SERVICE_UUID: UUID = UUID.fromString("000002fd-3c17-d293-8e48-14fe2e4da212")
        const val SAMPLE_RATE = 16000
        private const val SYNC = 0xAA.toByte()
        private const val FORMAT_PCM: Byte = 1
        const val STATUS_COMPLETE: Byte = 0
        const val STATUS_DISALLOW: Byte = 1
        const val STATUS_UNKNOWN_CMD: Byte = 2
        const val STATUS_PARAMETER_ERROR: Byte = 3

        const val CMD_ACK = 0x0000
        const val CMD_OTA_PACKET = 0x0603
        const val CMD_OTA_VALID = 0x0604
        const val CMD_OTA_ACTIVE_RESET = 0x0606
        const val CMD_OTA_PREPARE = 0x0613
        const val CMD_OTA_FAILED = 0x0614
        const val CMD_SYSTEM_PARAM_GET = 0x1000
        const val CMD_DEVICE_NAME_SET = 0x1001
        const val CMD_SYSTEM_TIME_SET = 0x1002
        const val CMD_SYSTEM_TIME_GET = 0x1003
        const val CMD_USB_ACCESS_FLAG_SET = 0x1004
        const val CMD_QUERY_DEVICE_INFO = 0x10EF
        const val CMD_HANDSHAKE_REQ = 0x10F0
        const val CMD_BINDING_ACK = 0x10F1
        const val CMD_UNBINDING_REQ = 0x10F2
        const val CMD_HOST_UNIQUE_KEY = 0x10F3
        const val CMD_GET_RECORD_FILE_LIST = 0x3004
        const val CMD_TRANSFER_SPECIFY_FILE = 0x3005
        const val CMD_RECORD_FILE_VALID_RESPONSE = 0x3006
        const val CMD_RECORD_LOSS_DATA_RESPONSE = 0x3008
        const val CMD_TRANSFER_SPECIFY_LOSS_DATA = 0x3009
        const val CMD_TRANSFER_LOSS_FRAME_END = 0x300A
        const val CMD_DELETE_RECORD_FILE = 0x300B
        const val CMD_HEARTBEAT_KEEP_ALIVE = 0x4001
        const val CMD_FACTORY_TEST_MODE = 0x9000

        const val EVENT_ACK = 0x0000
        const val EVENT_OTA_VALID = 0x0604
        const val EVENT_OTA_ACTIVE_ACK = 0x060B
        const val EVENT_SYSTEM_PARAM = 0x1000
        const val EVENT_BAT_CHARGE_STATE = 0x1001
        const val EVENT_USB_ACCESS_STATE = 0x1002
        const val EVENT_SYSTEM_TIME = 0x1004
        const val EVENT_DEVICE_INFO_SEND = 0x10EF
        const val EVENT_HANDSHAKE_RESP = 0x10F0
        const val EVENT_UNBINDING_ACK = 0x10F1
        const val EVENT_RECORD_AUDIO_PARAM = 0x3000
        const val EVENT_RECORD_DATA = 0x3001
        const val EVENT_RECORD_LOSS_DATA_TRANSFER_COMPLETED = 0x3003
        const val EVENT_RECORD_FILE_VALID_REQUEST = 0x3005
        const val EVENT_RECORD_FILE_COUNT = 0x3007
        const val EVENT_RECORD_FILE_LIST_CONTINUE = 0x3008
        const val EVENT_RECORD_FILE_LIST_END = 0x3009

        private val CMD_NAMES = mapOf(
            CMD_ACK to "ACK", CMD_QUERY_DEVICE_INFO to "QUERY_DEVICE_INFO", CMD_HANDSHAKE_REQ to "HANDSHAKE_REQ",
            CMD_BINDING_ACK to "BINDING_ACK", CMD_UNBINDING_REQ to "UNBINDING_REQ", CMD_HOST_UNIQUE_KEY to "HOST_UNIQUE_KEY",
            CMD_SYSTEM_PARAM_GET to "SYSTEM_PARAM_GET", CMD_SYSTEM_TIME_SET to "SYSTEM_TIME_SET", CMD_DEVICE_NAME_SET to "DEVICE_NAME_SET",
            CMD_USB_ACCESS_FLAG_SET to "USB_ACCESS_FLAG_SET", CMD_FACTORY_TEST_MODE to "FACTORY_TEST_MODE",
            CMD_GET_RECORD_FILE_LIST to "GET_RECORD_FILE_LIST", CMD_TRANSFER_SPECIFY_FILE to "TRANSFER_SPECIFY_FILE",
            CMD_RECORD_FILE_VALID_RESPONSE to "RECORD_FILE_VALID_RESPONSE", CMD_DELETE_RECORD_FILE to "DELETE_RECORD_FILE",
            CMD_HEARTBEAT_KEEP_ALIVE to "HEARTBEAT_KEEP_ALIVE",
        )

        /** A firmware image names its version in a leading "VER:<version>\n" line (the stand-in images do). */
        fun firmwareVersionOf(image: ByteArray): String? {
            val head = String(image.copyOf(minOf(image.size, 64)), Charsets.ISO_8859_1)
            return if (head.startsWith("VER:")) head.substring(4).substringBefore('\n') else null
        }

        fun frame(opcode: Int, params: ByteArray, seq: Byte): ByteArray {
            val body = byteArrayOf(seq, 0x01) + le(2, (2 + params.size).toLong()) + le(2, opcode.toLong()) + params
            val sum = body.sumOf { it.toInt() and 0xFF }
            return byteArrayOf(SYNC, ((256 - sum % 256) % 256).toByte()) + body
        }

        fun le(bytes: Int, value: Long): ByteArray = ByteArray(bytes) { ((value shr (8 * it)) and 0xFF).toByte() }
        fun u16(b: ByteArray, at: Int): Int = (b[at].toInt() and 0xFF) or ((b[at + 1].toInt() and 0xFF) shl 8)
        fun le32(b: ByteArray, at: Int): Long = ByteBuffer.wrap(b, at, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
        private fun lv(b: ByteArray): ByteArray = le(2, b.size.toLong()) + b

        private fun blocks(d: ByteArray) = if (d.isNotEmpty() && d.size % 16 == 0) d else d.copyOf(maxOf(16, (d.size + 15) / 16 * 16))
        fun aes(data: ByteArray, key: ByteArray): ByteArray = Cipher.getInstance("AES/ECB/NoPadding")
            .apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.copyOf(16), "AES")) }.doFinal(blocks(data))
        fun aesDecrypt(data: ByteArray, key: ByteArray): ByteArray = Cipher.getInstance("AES/ECB/NoPadding")
            .apply { init(Cipher.DECRYPT_MODE, SecretKeySpec(key.copyOf(16), "AES")) }.doFinal(blocks(data))

        private fun indexOf(haystack: ByteArray, needle: ByteArray): Int {
            outer@ for (i in 0..haystack.size - needle.size) {
                for (j in needle.indices) if (haystack[i + j] != needle[j]) continue@outer
                return i
            }
            return -1
        }
    }
}
