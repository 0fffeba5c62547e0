/*
 * Builds, writes and reads the 16-byte little-endian image control header, packing its control
 * flags into one 16-bit field. toByteArray and fromByteArray handle fields in the same fixed
 * order, and CtrlFlag.toUInt16 and fromUInt16 use the same bit positions at offsets 4-5.
 * createDefault leaves crc16 at zero, and nothing here stores the output of calculateCrc16 into a
 * header.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 镜像控制头结构体定义
 *
 * ImgCtrlHeader (16 bytes, 小端序):
 * +0x00: crc16          (2 bytes, 0-1)
 * +0x02: icType         (1 byte, 2)
 * +0x03: secureVersion  (1 byte, 3)
 * +0x04: ctrlFlag       (2 bytes, 4-5)
 * +0x06: imageId        (2 bytes, 6-7)
 * +0x08: payloadLen     (4 bytes, 8-11)
 * +0x0C: reserved       (4 bytes, 12-15)
 */
data class ImgCtrlHeader(
    val crc16: UShort = 0u,
    val icType: UByte = 0u,
    val secureVersion: UByte = 0u,
    val ctrlFlag: CtrlFlag = CtrlFlag(),
    val imageId: UShort = 0u,
    val payloadLen: UInt = 0u,
    val reserved: UInt = 0u
) {

    /**
     * 控制标志位结构（uint16）
     */
    data class CtrlFlag(
        val xip: Boolean = false,
        val enc: Boolean = false,
        val loadWhenBoot: Boolean = false,
        val encLoad: Boolean = false,
        val encKeySelect: UByte = 0u, // 3 bits
        val notReady: Boolean = false,
        val notObsolete: Boolean = false,
        val integrityCheckEnInBoot: Boolean = false,
        val headerSize: UByte = 0u, // 4 bits
        val rsvd: UByte = 0u // 2 bits
    ) {
        /**
         * 转换为uint16格式
         */
        fun toUInt16(): UShort {
            // Bits are ORed into an Int. Multi-bit fields are masked first, so oversized values
            // cannot spill into neighbouring bits: encKeySelect 9 (0b1001) keeps only 0b001 and
            // sets bit 4.
            var value = 0

            // [0] XIP enable
            if (xip) value = value or (1 shl 0)

            // [1] Image Encryption enable
            if (enc) value = value or (1 shl 1)

            // [2] Loads image when module boot
            if (loadWhenBoot) value = value or (1 shl 2)

            // [3] Encrypt the transfer while image loads
            if (encLoad) value = value or (1 shl 3)

            // [4-6] Encryption key select (3 bits)
            value = value or ((encKeySelect.toInt() and 0x07) shl 4)

            // [7] Not ready
            if (notReady) value = value or (1 shl 7)

            // [8] Not obsolete
            if (notObsolete) value = value or (1 shl 8)

            // [9] integrity check enable in boot
            if (integrityCheckEnInBoot) value = value or (1 shl 9)

            // [10-13] Header size (4 bits)
            value = value or ((headerSize.toInt() and 0x0F) shl 10)

            // [14-15] Reserved (2 bits)
            value = value or ((rsvd.toInt() and 0x03) shl 14)

            // The highest bit that can be set is 15, so narrowing loses nothing: loadWhenBoot plus
            // integrityCheckEnInBoot gives 0x0204.
            return value.toUShort()
        }

        companion object {
            fun fromUInt16(value: UShort): CtrlFlag {
                // Each field is read from the bit positions toUInt16 writes, so a round trip
                // returns an equal CtrlFlag whenever every multi-bit field fits its width. For
                // example, 0x0204 decodes to only loadWhenBoot and integrityCheckEnInBoot.
                val intValue = value.toInt() and 0xFFFF
                return CtrlFlag(
                    xip = (intValue and (1 shl 0)) != 0,
                    enc = (intValue and (1 shl 1)) != 0,
                    loadWhenBoot = (intValue and (1 shl 2)) != 0,
                    encLoad = (intValue and (1 shl 3)) != 0,
                    encKeySelect = ((intValue shr 4) and 0x07).toUByte(),
                    notReady = (intValue and (1 shl 7)) != 0,
                    notObsolete = (intValue and (1 shl 8)) != 0,
                    integrityCheckEnInBoot = (intValue and (1 shl 9)) != 0,
                    headerSize = ((intValue shr 10) and 0x0F).toUByte(),
                    rsvd = ((intValue shr 14) and 0x03).toUByte()
                )
            }
        }
    }

    /**
     * 转换为字节数组（小端序）
     */
    fun toByteArray(): ByteArray {
        // The order is set before any put. The seven puts (2+1+1+2+2+4+4) fill exactly 16 bytes,
        // so the returned backing array has no slack.
        val buffer = ByteBuffer.allocate(16).apply { order(ByteOrder.LITTLE_ENDIAN) }

        // Unsigned values are reinterpreted as signed only to fit the ByteBuffer API; the bits are
        // unchanged, so crc16 0xFFFF is written as FF FF.
        buffer.putShort(crc16.toShort())                // 0-1
        buffer.put(icType.toByte())                     // 2
        buffer.put(secureVersion.toByte())              // 3
        buffer.putShort(ctrlFlag.toUInt16().toShort())  // 4-5
        buffer.putShort(imageId.toShort())              // 6-7
        buffer.putInt(payloadLen.toInt())               // 8-11
        buffer.putInt(reserved.toInt())                 // 12-15

        return buffer.array()
    }

    companion object {
        /**
         * 从字节数组解析
         */
        fun fromByteArray(data: ByteArray): ImgCtrlHeader? {
            return try {
                // Shorter input yields null. Longer input is accepted, and only its first 16 bytes
                // are read.
                if (data.size < 16) return null

                // Each get advances the position, so the arguments below must stay listed in byte
                // order. Kotlin evaluates them in the order they are written.
                val buffer = ByteBuffer.wrap(data).apply { order(ByteOrder.LITTLE_ENDIAN) }

                ImgCtrlHeader(
                    crc16 = buffer.short.toUShort(),                        // 0-1
                    icType = buffer.get().toUByte(),                        // 2
                    secureVersion = buffer.get().toUByte(),                 // 3
                    ctrlFlag = CtrlFlag.fromUInt16(buffer.short.toUShort()), // 4-5
                    imageId = buffer.short.toUShort(),                      // 6-7
                    payloadLen = buffer.int.toUInt(),                       // 8-11
                    reserved = buffer.int.toUInt()                          // 12-15
                )
            } catch (e: Exception) {
                null
            }
        }

        /**
         * CRC16 校验算法（反射多项式 0xA001，初值 0xFFFF）
         * 对传入的全部字节进行校验
         */
        fun calculateCrc16(data: ByteArray): UShort {
            // Starts at 0xFFFF and applies no final XOR, so empty input returns 0xFFFF.
            var crc = 0xFFFF

            for (byte in data) {
                // Masking with 0xFF keeps only the low eight bits of a negative byte, so byte -1
                // XORs in 0xFF.
                crc = crc xor (byte.toInt() and 0xFF)
                for (i in 0 until 8) {
                    if ((crc and 1) != 0) {
                        // Each of the eight shifts drops the low bit; when that bit was 1 the
                        // reflected polynomial is folded in, which keeps crc within 16 bits so the
                        // final toUShort is exact.
                        crc = (crc ushr 1) xor 0xA001
                    } else {
                        crc = crc ushr 1
                    }
                }
            }

            return crc.toUShort()
        }

        /**
         * 创建默认的镜像控制头
         */
        fun createDefault(
            imageId: BluetoothProtocol.ImgId,
            payloadLen: UInt,
            enableEncryption: Boolean = false,
            bootImmediately: Boolean = true
        ): ImgCtrlHeader {
            // One encryption switch drives both enc and encLoad, and integrityCheckEnInBoot is
            // always true.
            val ctrlFlag = CtrlFlag(
                xip = false,
                enc = enableEncryption,
                loadWhenBoot = bootImmediately,
                encLoad = enableEncryption,
                encKeySelect = 0u,
                notReady = false,
                notObsolete = false,
                integrityCheckEnInBoot = true,
                headerSize = 0u,
                rsvd = 0u
            )

            // crc16 is left at 0, and this method does not call calculateCrc16.
            return ImgCtrlHeader(
                crc16 = 0u,
                icType = 0u,
                secureVersion = 0u,
                ctrlFlag = ctrlFlag,
                imageId = imageId.value.toUShort(),
                payloadLen = payloadLen,
                reserved = 0u
            )
        }
    }
}
