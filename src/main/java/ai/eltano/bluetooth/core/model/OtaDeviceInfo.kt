/*
 * Models the OTA device-information reply reported under EVENT_OTA_DEV_INFO. The mode and status
 * bytes are packed bit fields. getModeInfo unpacks mode into an OtaModeInfo, and getStatusInfo
 * unpacks status into an OtaStatusInfo. equals and hashCode are hand-written so that rsvd is
 * compared by its contents.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * OTA设备信息响应
 */
data class OtaDeviceInfo(
    val icType: Byte,                    // IC type
    val specVer: Byte,                   // Spec_version
    val mode: Byte,                      // OTA mode
    val status: Byte,                    // OTA status
    val otaTempSize: Byte,               // OTA temp size
    val bankNum: Byte,                   // Bank num
    val mtuSize: Short,                  // MTU size
    val bootPatchBankNum: Byte,          // BOOT patch bank num
    val rsvd: ByteArray                  // rsvd - 保留字段
) : ParsedEventData {

    override fun getEventId(): BluetoothProtocol.EventId = BluetoothProtocol.EventId.EVENT_OTA_DEV_INFO

    /**
     * Compares rsvd with contentEquals because the generated data-class equals would compare the
     * array reference, so two replies parsed from identical bytes would not be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OtaDeviceInfo) return false

        if (icType != other.icType) return false
        if (specVer != other.specVer) return false
        if (mode != other.mode) return false
        if (status != other.status) return false
        if (otaTempSize != other.otaTempSize) return false
        if (bankNum != other.bankNum) return false
        if (mtuSize != other.mtuSize) return false
        if (bootPatchBankNum != other.bootPatchBankNum) return false
        if (!rsvd.contentEquals(other.rsvd)) return false

        return true
    }

    fun getModeInfo(): OtaModeInfo {
        // Bits 0 to 3 are single flags, and bits 4 and 5 form a two-bit field. Masking after toInt
        // keeps a negative byte's sign extension out of the result. For example, mode 0x1B gives
        // buffer check on, AES loaded on, FIRST_16_BYTES, multiple images on and SEQ_MODE.
        val enbBufChk = (mode.toInt() and 0x01) != 0
        val enbAesLoaded = (mode.toInt() and 0x02) != 0
        val aesMode = if ((mode.toInt() and 0x04) != 0) {
            BluetoothProtocol.OtaAesMode.EVERY_16_BYTES
        } else {
            BluetoothProtocol.OtaAesMode.FIRST_16_BYTES
        }
        val supportMulImg = (mode.toInt() and 0x08) != 0
        // Field value 3 has no mode of its own and falls back to NOT_SUPPORTED, the same as 0.
        val vpupdateMode = when ((mode.toInt() shr 4) and 0x03) {
            0 -> BluetoothProtocol.VpUpdateMode.NOT_SUPPORTED
            1 -> BluetoothProtocol.VpUpdateMode.SEQ_MODE
            2 -> BluetoothProtocol.VpUpdateMode.VPID_MODE
            else -> BluetoothProtocol.VpUpdateMode.NOT_SUPPORTED
        }

        return OtaModeInfo(enbBufChk, enbAesLoaded, aesMode, supportMulImg, vpupdateMode)
    }

    fun getStatusInfo(): OtaStatusInfo {
        // Bits 0-1 give the protocol and bits 2-3 give the error type, each from 0 to 3. For
        // example, status 0x06 gives protocol 2 and error type 1.
        val otaProtocol = status.toInt() and 0x03
        val errorType = (status.toInt() shr 2) and 0x03

        return OtaStatusInfo(otaProtocol, errorType)
    }

    override fun hashCode(): Int {
        var result = icType.hashCode()
        result = 31 * result + specVer
        result = 31 * result + mode
        result = 31 * result + status
        result = 31 * result + otaTempSize
        result = 31 * result + bankNum
        result = 31 * result + mtuSize.hashCode()
        result = 31 * result + bootPatchBankNum
        result = 31 * result + rsvd.contentHashCode()
        return result
    }

}
