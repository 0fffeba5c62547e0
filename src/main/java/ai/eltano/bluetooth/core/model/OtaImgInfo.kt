/*
 * Holds an OTA image's raw bytes with a size and a validity flag, and compares and hashes rawData
 * by content rather than by array reference.
 */
package ai.eltano.bluetooth.core.model

/**
 * OTA镜像信息数据类
 */
data class OtaImgInfo(
    val rawData: ByteArray,
    val size: Int,
    val isValid: Boolean
) {

    /**
     * Writes two uppercase hex digits per byte with no separator, so bytes 0x0A and 0xFF give
     * "0AFF".
     */
    fun getRawDataHex(): String {
        return rawData.joinToString("") {
            "%02X".format(it)
        }
    }

    fun getSizeDescription(): String {
        return "$size 字节"
    }

    // 重写equals和hashCode以正确处理ByteArray
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OtaImgInfo) return false

        if (!rawData.contentEquals(other.rawData)) return false
        if (size != other.size) return false
        if (isValid != other.isValid) return false

        return true
    }

    override fun hashCode(): Int {
        var result = rawData.contentHashCode()
        result = 31 * result + size
        result = 31 * result + isValid.hashCode()
        return result
    }
}
