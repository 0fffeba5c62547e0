/*
 * Wraps the raw image-info bytes carried by the OTA active-bank version event, and offers a
 * defensive copy, a hex dump, size checks against 140 bytes and conversion to OtaImgInfo. A data
 * class compares a ByteArray property by reference, so equals, hashCode and toString are
 * overridden to use the array's contents.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * OTA激活Bank版本信息数据
 *
 * @property imgInfo 固件信息数据（140字节）
 */
data class OtaActiveBankVersion(
    val imgInfo: ByteArray
) : ParsedEventData {
    override fun getEventId(): BluetoothProtocol.EventId = BluetoothProtocol.EventId.EVENT_OTA_ACTIVE_BANK_VER

    /**
     * 获取imgInfo的副本
     */
    fun getImgInfoCopy(): ByteArray {
        // The copy lets callers modify the returned bytes without changing this object's array,
        // which stays mutable through the public imgInfo property.
        return imgInfo.copyOf()
    }

    /**
     * 将imgInfo转换为十六进制字符串
     */
    fun getImgInfoHex(): String {
        // Each byte becomes two uppercase hex digits with no separator, so bytes 0x0A and 0xFF
        // give "0AFF".
        return imgInfo.joinToString("") { "%02X".format(it) }
    }

    /**
     * 检查imgInfo是否为标准大小（140字节）
     */
    fun isValidImgInfoSize(): Boolean {
        return imgInfo.size == 140
    }

    /**
     * 获取imgInfo的长度
     */
    fun getImgInfoSize(): Int {
        return imgInfo.size
    }

    /**
     * 尝试解析imgInfo为OtaImgInfo对象
     */
    fun parseImgInfo(): OtaImgInfo? {
        return try {
            // Arrays shorter than 140 bytes give null, and longer arrays still parse but are
            // marked invalid, so a 150-byte array yields size 150 and isValid false.
            if (imgInfo.size >= 140) { // 至少需要基本大小
                OtaImgInfo(
                    rawData = imgInfo.copyOf(),
                    size = imgInfo.size,
                    isValid = imgInfo.size == 140
                )
            } else {
                null
            }
        } catch (e: Exception) {
            // Any exception while building OtaImgInfo is reported as null, the same result as a
            // too-short array.
            null
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OtaActiveBankVersion) return false

        // contentEquals compares element by element, so two instances built from separate arrays
        // with equal bytes are equal.
        if (!imgInfo.contentEquals(other.imgInfo)) return false
        if (eventId != other.eventId) return false

        return true
    }

    override fun hashCode(): Int {
        // contentHashCode matches the content-based equals, so equal instances hash alike in sets
        // and maps.
        var result = imgInfo.contentHashCode()
        result = 31 * result + eventId.hashCode()
        return result
    }

    override fun toString(): String {
        return "OtaActiveBankVersion(imgInfo=${imgInfo.contentToString()}, eventId=$eventId)"
    }
}
