package ai.eltano.bluetooth.core.protocol

import ai.eltano.bluetooth.core.model.EventPacket
import ai.eltano.bluetooth.core.model.SendPacket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Random

object BluetoothProtocol {
    // MARK: - Constants

    const val SYNC_BYTE: Byte = 0xAA.toByte()
    /**
     * Written into every outgoing header and stored in parsed headers without comparison.
     */
    const val PROTOCOL_VERSION: Byte = 0x01
    const val MAX_SEQUENCE = 0xFF                             // Sequence runs 1-255

    // MARK: - Public BLE Service Info

    object Services {
        /**
         * Unlike the two standard services below, this UUID is not built on the Bluetooth base
         * UUID.
         */
        const val TRANSFER_SERVICE = "000002FD-3C17-D293-8E48-14FE2E4DA212"
        /**
         * Standard Bluetooth SIG Device Information service (0x180A) expanded onto the base UUID.
         */
        const val DEVICE_INFO_SERVICE = "0000180a-0000-1000-8000-00805f9b34fb"
        const val BATTERY_SERVICE = "0000180f-0000-1000-8000-00805f9b34fb"
    }

    object Characteristics {
        /**
         * TX and RX both sit on the base UUID with 16-bit values 0xFD03 and 0xFD04.
         */
        const val TRANSFER_TX = "0000fd03-0000-1000-8000-00805f9b34fb"
        const val TRANSFER_RX = "0000fd04-0000-1000-8000-00805f9b34fb"

        const val BATTERY_LEVEL = "00002a19-0000-1000-8000-00805f9b34fb"
        const val MANUFACTURER_NAME = "00002a29-0000-1000-8000-00805f9b34fb"
        const val MODEL_NUMBER = "00002a24-0000-1000-8000-00805f9b34fb"
        const val SERIAL_NUMBER = "00002a25-0000-1000-8000-00805f9b34fb"
        const val HARDWARE_REVISION = "00002a27-0000-1000-8000-00805f9b34fb"
        const val FIRMWARE_REVISION = "00002a26-0000-1000-8000-00805f9b34fb"
        const val SOFTWARE_REVISION = "00002a28-0000-1000-8000-00805f9b34fb"
        const val SYSTEM_ID = "00002a23-0000-1000-8000-00805f9b34fb"
        const val PNP_ID = "00002a50-0000-1000-8000-00805f9b34fb"
        const val IEEE_11073_20601_REGULATORY_CERTIFICATION_DATA_LIST =
            "00002a2a-0000-1000-8000-00805f9b34fb"
        const val FACTORY_RESET = "0000fd06-0000-1000-8000-00805f9b34fb"
    }

    object Descriptors {
        /**
         * Standard descriptor 0x2902. Writing it is what turns on notifications or indications for
         * a characteristic.
         */
        const val CLIENT_CHARACTERISTIC_CONFIGURATION =
            "00002902-0000-1000-8000-00805f9b34fb" // CCCD
    }

    enum class CheckResult(val value: Byte) {
        WRITE(0),
        SKIP_1(1),
        COPY(2),
        SKIP_3(3);

        companion object {
            /**
             * Returns null for values outside 0..3.
             */
            fun fromValue(value: Byte): CheckResult? = values().find { it.value == value }
        }
    }
    enum class OtaAesMode {
        FIRST_16_BYTES,
        EVERY_16_BYTES
    }
    enum class VpUpdateMode {
        NOT_SUPPORTED,
        SEQ_MODE,
        VPID_MODE
    }

    /**
     * Unsigned, so both values stay within 0..255.
     */
    enum class ImuTestCommand(val value: UByte) {
        CALIBRATE(0x00u),
        OUTPUT_DATA(0x01u)
    }

    enum class BindingStatus(val value: Byte) {
        SUCCESS(0x01),
        FAILED(0x00)
    }

    // MARK: - Command Structure

    data class CmdHeader(
        val syncByte: Byte = SYNC_BYTE,
        val checksum: Byte = 0x00,
        val sequence: Byte = 0x00,
        val version: Byte = PROTOCOL_VERSION,
        val length: Short = 0, // Little Endian
        val opcode: Short = 0, // Little Endian
        val parameter: ByteArray = byteArrayOf() // Send Cmd Interface Parameter
    ) {
        /**
         * ByteArray compares by reference in a generated data class, so equality and hashing use
         * parameter contents. Two headers with equal bytes in separate arrays are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as CmdHeader

            if (syncByte != other.syncByte) return false
            if (checksum != other.checksum) return false
            if (sequence != other.sequence) return false
            if (version != other.version) return false
            if (length != other.length) return false
            if (opcode != other.opcode) return false
            if (!parameter.contentEquals(other.parameter)) return false

            return true
        }

        /**
         * Must use the same fields as equals, including contentHashCode for parameter, so equal
         * headers hash alike.
         */
        override fun hashCode(): Int {
            var result = syncByte.hashCode()
            result = 31 * result + checksum.hashCode()
            result = 31 * result + sequence.hashCode()
            result = 31 * result + version.hashCode()
            result = 31 * result + length.hashCode()
            result = 31 * result + opcode.hashCode()
            result = 31 * result + parameter.contentHashCode()
            return result
        }
    }

    // MARK: - Command IDs

    enum class CmdId(val value: Int) {
        // ACK (0x0000)
        CMD_ACK(0x0000),  // Command acknowledgment

        // OTA Commands (0x0600-0x0606)
        CMD_OTA_DEV_INFO(0x0600),
        CMD_OTA_IMG_VER(0x0601),
        CMD_OTA_START(0x0602),
        CMD_OTA_PACKET(0x0603),
        CMD_OTA_VALID(0x0604),
        CMD_OTA_RESET(0x0605),
        CMD_OTA_ACTIVE_RESET(0x0606),

        // OTA Additional Commands (0x0607-0x0614)
        CMD_OTA_BUFFER_CHECK_ENABLE(0x0607),  // Enable buffer packet layout checking feature
        CMD_OTA_BUFFER_CHECK(0x0608),         // Send SHA256 per 16K to check if need OTA
        CMD_OTA_IMG_INFO(0x0609),             // Send Image info to check if need OTA
        CMD_OTA_SECTION_SIZE(0x060A),         // Send section size for Buffer Check
        CMD_OTA_DEV_EXTRA_INFO(0x060B),       // Device Extra Info
        CMD_OTA_PROTOCOL_TYPE(0x060C),        // Identify RC link is MFi or BLE interface
        CMD_OTA_GET_RELEASE_VER(0x060D),      // Get the component release version in active bank
        CMD_OTA_INACTIVE_BANK_VER(0x060E),    // Get the component release version in inactive bank
        CMD_OTA_COPY_IMG(0x060F),             // Copy a whole image from one bank to another
        CMD_OTA_CHECK_SHA256(0x0610),         // Check SHA256 Value
        CMD_OTA_ROLESWAP(0x0611),             // Switch to inactive bank
        CMD_OTA_TEST_EN(0x0612),              // Set OTA testing flag
        CMD_OTA_PREPARE(0x0613),
        CMD_OTA_FAILED(0x0614),

        // System Control (0x1000-0x100A)
        CMD_SYSTEM_PARAM_GET(0x1000),
        CMD_DEVICE_NAME_SET(0x1001),
        CMD_SYSTEM_TIME_SET(0x1002),
        CMD_SYSTEM_TIME_GET(0x1003),
        CMD_USB_ACCESS_FLAG_SET(0x1004),      // USB Access Flag
        CMD_SLEEP_TIMEOUT_SET(0x1005),
        CMD_SYSTEM_SHUTDOWN(0x1006),
        CMD_MIC_GAIN_SET(0x1007),             // Set Mic Gain
        CMD_AUDIO_FORMAT_SET(0x1008),         // Set Audio Parameter
        CMD_IMU_MODULE_EN(0x1009),            // Enable/Disable IMU Module
        CMD_FACTORY_RESET(0x100A),            // Factory Reset

        // Device identification & Binding (0x10EE-0x10F3)
        CMD_TRIGGER_APP(0x10EE),
        CMD_QUERY_DEVICE_INFO(0x10EF),        // Query Device Info
        CMD_HANDSHAKE_REQ(0x10F0),            // Handshake Req (by App)
        CMD_BINDING_ACK(0x10F1),              // Binding ACK (by App)
        CMD_UNBINDING_REQ(0x10F2),            // Unbinding Req (by App)
        CMD_HOST_UNIQUE_KEY(0x10F3),          // Host App's Unique Key (by App)

        // Record Commands (0x3000-0x300B)
        CMD_START_RECORD(0x3000),
        CMD_STOP_RECORD(0x3001),
        CMD_PAUSE_RECORD(0x3002),
        CMD_RESUME_RECORD(0x3003),
        CMD_GET_RECORD_FILE_LIST(0x3004),     // Get File List by App
        CMD_TRANSFER_SPECIFY_FILE(0x3005),    // Transfer Specify File by App
        CMD_RECORD_FILE_VALID_RESPONSE(0x3006), // App Response File is valid
        CMD_RECORD_DATA_ACK(0x3007),          // App Response Recorded Data was be received
        CMD_RECORD_LOSS_DATA_RESPONSE(0x3008), // App Response Loss Data
        CMD_TRANSFER_SPECIFY_LOSS_DATA(0x3009), // Transfer Specify Loss Data
        CMD_TRANSFER_LOSS_FRAME_END(0x300A),  // App Loss Data Complete, do not Response Anymore
        CMD_DELETE_RECORD_FILE(0x300B),

        // Communication (0x4000-0x4001)
        CMD_USER_BEHAVIOR(0x4000),
        CMD_HEARTBEAT_KEEP_ALIVE(0x4001),

        // WiFi (0x6000)
        CMD_WIFI_CONNECT(0x6000),

        // Factory Test Commands (0x9000-0x9FFF)
        CMD_FACTORY_TEST_MODE(0x9000),
        CMD_FACTORY_TEST_LED(0x9001),
        CMD_FACTORY_TEST_MOTOR(0x9002),
        CMD_FACTORY_TEST_IMU(0x9003),
        CMD_FACTORY_TEST_MFI_DEVICE_ID(0x9004), // Only for Apple's MFi platform
        CMD_FACTORY_TEST_FIRMWARE_VERSION(0x9005),
        CMD_FACTORY_TEST_DEVICE_INFO(0x9006),
        CMD_FACTORY_TEST_MIC_RECORD(0x9007),
        CMD_FACTORY_TEST_SLEEP_MODE(0x9008),
        CMD_FACTORY_TEST_READ_BT_MAC(0x9009),
        CMD_FACTORY_TEST_TOGGLE_SWITCH(0x900A),
        CMD_FACTORY_TEST_CHECK_EMMC_FATFS(0x900B),
        CMD_FACTORY_TEST_RW_PSRAM(0x900C),
        CMD_FACTORY_TEST_SKIP_DEBUG(0x9FFF),

        // Safety (0xF001)
        CMD_EMERGENCY_RELEASE_ELECTRONIC(0xF001)
    }

    enum class ImgId(val value: Int) {
        IMG_OCCD(0x278E),
        IMG_BOOTPATCH(0x278F),
        IMG_OTA(0x2790),
        IMG_SBL(0x2791),         // Bootloader
        IMG_MCUPATCH(0x2792),
        IMG_MCUAPP(0x2793),      // App
        IMG_DSPSYSTEM(0x2794),   // System DSP
        IMG_DSPAPP(0x2795),      // App DSP
        IMG_MCUCONFIG(0x2796),
        IMG_DSPCONFIG(0x2797),
        IMG_ANC(0x2798),         // ANC Audio Cal
        IMG_EXT1(0x2799),        // EXT1 Section
        IMG_EXT2(0x279A),        // EXT2 Section
        IMG_ADSP(0x279B),        // ADSP Data
        IMG_SYSPATCH(0x279C),
        IMG_STACKPATCH(0x279D),
        IMG_UPPERSTACK(0x279E),
        IMG_FRAMEWORK(0x279F),
        IMG_SYSDATA(0x27A0),
        IMAGE_MAX(0x27A1);       // Invalid value

        companion object {
            /**
             * Returns null for unknown values. IMAGE_MAX also matches, so a non-null result is not
             * by itself a usable image id.
             */
            fun fromValue(value: Int): ImgId? = values().find { it.value == value }
        }
    }

    // MARK: - Event IDs

    enum class EventId(val value: Int) {
        // ACK (0x0000)
        EVENT_ACK(0x0000),  // Command acknowledgment

        // OTA Events (0x0600-0x060A)
        EVENT_OTA_DEV_INFO(0x0600),
        /**
         * From here on, event numbers no longer match the command with the same value: 0x0601 is
         * CMD_OTA_IMG_VER as a command but EVENT_OTA_ACTIVE_BANK_VER as an event. The direction of
         * the packet decides which table applies.
         */
        EVENT_OTA_ACTIVE_BANK_VER(0x0601),
        EVENT_OTA_START(0x0602),
        EVENT_OTA_PACKET(0x0603),
        EVENT_OTA_VALID(0x0604),
        EVENT_OTA_BUFFER_CHECK_ENABLE(0x0605),
        EVENT_OTA_BUFFER_CHECK(0x0606),
        EVENT_OTA_IMG_INFO(0x0607),
        EVENT_OTA_SECTION_SIZE(0x0608),
        EVENT_OTA_DEV_EXTRA_INFO(0x0609),
        EVENT_OTA_PROTOCOL_TYPE(0x060A),

        // Additional OTA Events (0x060B-0x0610)
        EVENT_OTA_ACTIVE_ACK(0x060B),
        EVENT_OTA_GET_RELEASE_VER(0x060C),  // Get the component release version in active bank
        EVENT_OTA_INACTIVE_BANK_VER(0x060D), // Get the component release version in inactive bank
        EVENT_OTA_COPY_IMG(0x060E),         // Copy a whole image from one bank to another
        EVENT_OTA_CHECK_SHA256(0x060F),     // Check SHA256 value
        EVENT_OTA_ROLESWAP(0x0610),         // Switch to inactive bank

        // System Events (0x1000-0x1004)
        EVENT_SYSTEM_PARAM(0x1000),
        EVENT_BAT_CHARGE_STATE(0x1001),
        EVENT_USB_ACCESS_STATE(0x1002),
        EVENT_STORGE_FREE_SIZE(0x1003),
        EVENT_SYSTEM_TIME(0x1004),

        EVENT_RECORD_MODE(0x1005),

        // Device identification & Binding (0x10EF-0x10F1)
        EVENT_DEVICE_INFO_SEND(0x10EF),           // Send Device Info by Device
        EVENT_HANDSHAKE_RESP(0x10F0),             // Handshake Response (by Device - current binding status)
        EVENT_UNBINDING_ACK(0x10F1),              // Unbinding ACK (by Device)

        // Record Events (0x3000-0x300C)
        EVENT_RECORD_AUDIO_PARAM(0x3000),
        EVENT_RECORD_DATA(0x3001),
        EVENT_RECORD_LOSS_DATA_INQUIRE(0x3002),
        EVENT_RECORD_LOSS_DATA_TRANSFER_COMPLETED(0x3003),
        EVENT_RECORD_MARK_DATA(0x3004),
        EVENT_RECORD_FILE_VALID_REQUEST(0x3005),
        EVENT_RECORD_FILE_INVALID(0x3006),
        EVENT_RECORD_FILE_COUNT(0x3007),
        EVENT_RECORD_FILE_LIST_CONTINUE(0x3008),
        EVENT_RECORD_FILE_LIST_END(0x3009),
        EVENT_RECORD_PAUSE(0x300A),
        EVENT_RECORD_RESUME(0x300B),
        EVENT_RECORD_INTERRUPT_STOP(0x300C),

        // Communication (0x4000)
        EVENT_HEARTBEAT_KEEP_ALIVE(0x4000),

        // WiFi (0x6000)
        EVENT_WIFI_CONNECT(0x6000),

        // Factory Test Events (0x9000-0x9008)
        EVENT_FACTORY_TEST_BUTTON(0x9000),
        EVENT_FACTORY_TEST_TOGGLE_SWITCH(0x9001),
        EVENT_FACTORY_TEST_IMU_CALIBRATE(0x9002),
        EVENT_FACTORY_TEST_IMU_DATA(0x9003),
        EVENT_FACTORY_TEST_MFI_DEVICE_ID(0x9004), // Only for Apple's MFi platform
        EVENT_FACTORY_TEST_FIRMWARE_VERSION(0x9005),
        EVENT_FACTORY_TEST_BT_MAC(0x9006),
        EVENT_FACTORY_TEST_EMMC_FATFS(0x9007),
        EVENT_FACTORY_TEST_RW_PSRAM(0x9008)
    }

    // MARK: - Command Status

    enum class CmdSetStatus(val value: Byte) {
        CMD_SET_STATUS_COMPLETE(0x00),
        CMD_SET_STATUS_DISALLOW(0x01),
        CMD_SET_STATUS_UNKNOW_CMD(0x02),
        CMD_SET_STATUS_PARAMETER_ERROR(0x03),
        CMD_SET_STATUS_BUSY(0x04),
        CMD_SET_STATUS_PROCESS_FAIL(0x05);

        companion object {
            /**
             * Returns null for any status byte not listed, so callers must handle an unknown
             * status.
             */
            fun fromValue(value: Byte): CmdSetStatus? = entries.find { it.value == value }
        }
    }

    // MARK: - DFU Result Codes

    enum class DfuResult(val value: Byte) {
        DFU_ARV_SUCCESS(0x01),
        DFU_ARV_FAIL_INVALID_PARAMETER(0x02),
        DFU_ARV_FAIL_OPERATION(0x03),
        DFU_ARV_FAIL_DATA_SIZE_EXCEEDS_LIMIT(0x04),
        DFU_ARV_FAIL_CRC_ERROR(0x05),
        DFU_ARV_FAIL_DATA_LENGTH_ERROR(0x06),
        DFU_ARV_FAIL_FLASH_WRITE_ERROR(0x07),
        DFU_ARV_FAIL_FLASH_ERASE_ERROR(0x08);

        companion object {
            /**
             * Returns null for unknown codes. 0x00 is not a defined result.
             */
            fun fromValue(value: Byte): DfuResult? = values().find { it.value == value }
        }
    }

    // MARK: - Sequence

    // Private sequence counter
    private var currentSequence: Int =
        Random().nextInt(MAX_SEQUENCE) + 1 // Random start

    fun getNextSequence(): Byte {
        // Advances through 1..255 and wraps 255 back to 1, so 0 is never sent. 254 becomes 255,
        // then 1. toByte() maps 255 to -1, which is still 0xFF on the wire.
        currentSequence = (currentSequence % MAX_SEQUENCE) + 1
        return currentSequence.toByte()
    }

    // MARK: - Packet Parser

    fun parseCmdPacket(data: ByteArray): CmdHeader? {
        // The header is 8 bytes: sync, checksum, sequence, version, length (2, little endian),
        // opcode (2, little endian). Shorter input returns null.
        if (data.size < 8) return null

        try {
            val buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)

            val syncByte = buffer.get()
            val checksum = buffer.get()
            val sequence = buffer.get()
            val version = buffer.get()
            val length = buffer.short
            val opcode = buffer.short

            // Read parameter data
            val parameterSize = data.size - 8
            val parameter = ByteArray(parameterSize)
            buffer.get(parameter)

            return CmdHeader(
                syncByte = syncByte,
                checksum = checksum,
                sequence = sequence,
                version = version,
                length = length,
                opcode = opcode,
                parameter = parameter
            )
        } catch (e: Exception) {
            return null
        }
    }

    // MARK: - Checksum Calculation & Validation

    fun calculateChecksum(data: ByteArray, length: Int): Byte {
        var sum = 0
        for (i in 0 until length) {
            sum += (data[i].toInt() and 0xFF)
        }
        // The low 8 bits of -sum, so the covered bytes plus the checksum add to 0 mod 256. Bytes
        // 0x01, 0x02 sum to 3 and give 0xFD. A sum of 300 gives -44, which is 0xD4, and 300 + 212
        // = 512. length must not exceed data.size or indexing throws.
        return (256 - sum).toByte() // Two's complement
    }

    fun validateChecksum(data: ByteArray): Boolean {
        // Anything shorter than the 8-byte header fails instead of throwing.
        if (data.size < 8) return false

        // Covers everything after the checksum byte. The sync byte and the checksum itself are
        // left out, so the stored checksum plus these bytes add to 0 mod 256. The length field is
        // not compared with the real size here.
        val dataForChecksum = data.slice(2 until data.size) // Start from sequence byte
        val calculatedChecksum =
            calculateChecksum(dataForChecksum.toByteArray(), dataForChecksum.size)
        return calculatedChecksum == data[1] // checksum is at position 1
    }

    // MARK: - Packet Creation

    fun createPacket(cmdId: CmdId, data: ByteArray): SendPacket? {
        return try {
            SendPacket(
                cmdId = cmdId,
                sequence = 0, // Not used
                data = data
            )
        } catch (e: Exception) {
            // Any exception from building the packet becomes null, so callers cannot tell failure
            // causes apart.
            null
        }
    }

    fun createEventPacket(
        eventId: EventId,
        data: ByteArray
    ): EventPacket? {
        return try {
            EventPacket(
                eventId = eventId,
                sequence = 0,  // Not used
                data = data
            )
        } catch (e: Exception) {
            null
        }
    }

    // Builds a command packet for a known command id
    fun createCmdPacket(cmdId: CmdId, parameter: ByteArray = byteArrayOf()): ByteArray {
        // The enum value goes through the same 16-bit truncation as a raw opcode.
        return createCmdPacketRaw(cmdId.value, parameter)
    }

    // Builds a command packet directly from a raw opcode
    fun createCmdPacketRaw(opcode: Int, parameter: ByteArray = byteArrayOf()): ByteArray {
        // Every call uses up one sequence number, even when the packet is never sent.
        val sequence = getNextSequence()
        // Only the low 16 bits are kept. 0xF001 becomes a negative Short, but the bytes written
        // are still 01 F0.
        val commandOpcode = opcode.toShort()
        // The length field counts opcode plus parameter, not the 6 leading header bytes. A 3-byte
        // parameter gives length 5 and an 11-byte packet.
        val commandLength = (2 + parameter.size).toShort() // opcode(2) + parameter

        // First calculate without checksum (need checksum for header)
        val tempHeaderBuffer = ByteBuffer.allocate(8 + parameter.size)
        tempHeaderBuffer.order(ByteOrder.LITTLE_ENDIAN)
        tempHeaderBuffer.put(SYNC_BYTE)   // syncByte
        // This placeholder sits outside the checksummed range (index 2 onward), so its value does
        // not affect the result.
        tempHeaderBuffer.put(0x00.toByte()) // checksum (will be calculated)
        tempHeaderBuffer.put(sequence)     // sequence
        tempHeaderBuffer.put(PROTOCOL_VERSION) // version
        tempHeaderBuffer.putShort(commandLength)
        tempHeaderBuffer.putShort(commandOpcode)
        tempHeaderBuffer.put(parameter)

        val tempPacket = tempHeaderBuffer.array()
        // Calculate checksum from sequence byte onward (index 2 to end)
        val dataForChecksum = tempPacket.slice(2 until tempPacket.size)
        val calculatedChecksum =
            calculateChecksum(dataForChecksum.toByteArray(), dataForChecksum.size)

        // Create final packet with correct checksum
        val finalBuffer = ByteBuffer.allocate(8 + parameter.size)
        finalBuffer.order(ByteOrder.LITTLE_ENDIAN)
        finalBuffer.put(SYNC_BYTE)         // syncByte
        finalBuffer.put(calculatedChecksum) // checksum
        finalBuffer.put(sequence)           // sequence
        finalBuffer.put(PROTOCOL_VERSION)   // version
        finalBuffer.putShort(commandLength)
        finalBuffer.putShort(commandOpcode)
        finalBuffer.put(parameter)

        return finalBuffer.array()
    }
}
