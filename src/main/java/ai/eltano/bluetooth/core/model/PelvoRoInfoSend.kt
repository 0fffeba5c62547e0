/*
 * Decodes the device-information event into five text fields, then offers a validity check and a
 * one-line summary. The payload holds five fields read in a fixed order: product model, serial
 * number, MAC, firmware version and hardware version. Each field is prefixed by a little-endian
 * 16-bit length. Any malformed payload gives null instead of an exception.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.CaseProtocol
import java.nio.ByteBuffer
import java.nio.ByteOrder

data class PelvoRoInfoSend(
    val productModel: String,      // Product model
    val serialNumber: String,      // Serial number
    val btMac: String,            // Bluetooth MAC address
    val firmwareVersion: String,  // Firmware version
    val hardwareVersion: String   // Hardware version
) : CaseParsedEventData {

    override fun getCaseEventId() = CaseProtocol.CaseEventId.EVENT_DEVICE_INFO_SEND

    /**
     * A 17-character MAC matches six bytes as fromBytes formats them (12 hex digits and 5 colons);
     * hardwareVersion is allowed to be empty.
     */
    fun isValid(): Boolean {
        return productModel.isNotEmpty() &&
                serialNumber.isNotEmpty() &&
                btMac.length == 17 &&
                firmwareVersion.isNotEmpty()
    }

    fun getSummary(): String {
        return "型号: $productModel, SN: $serialNumber, MAC: $btMac, 固件: $firmwareVersion, 硬件: $hardwareVersion"
    }

    companion object {
        fun fromBytes(data: ByteArray): PelvoRoInfoSend? {
            return try {
                val buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)

                // Lengths are signed, so a prefix of 0xFFFF becomes -1 and makes ByteArray throw,
                // which the catch turns into null. A length past the remaining bytes makes get
                // throw and also ends in null.
                val productModelLength = buffer.short.toInt()
                val productModelBytes = ByteArray(productModelLength)
                buffer.get(productModelBytes)
                val productModel = String(productModelBytes, Charsets.UTF_8)

                val serialNumberLength = buffer.short.toInt()
                val serialNumberBytes = ByteArray(serialNumberLength)
                buffer.get(serialNumberBytes)
                val serialNumber = String(serialNumberBytes, Charsets.UTF_8)

                val btMacLength = buffer.short.toInt()
                val btMacBytes = ByteArray(btMacLength)
                buffer.get(btMacBytes)
                // Unlike the other fields, the MAC is raw bytes shown as uppercase hex, so bytes
                // 0x12 0xAB give "12:AB".
                val btMac = btMacBytes.joinToString(":") { "%02X".format(it) }

                val fwVersionLength = buffer.short.toInt()
                val fwVersionBytes = ByteArray(fwVersionLength)
                buffer.get(fwVersionBytes)
                val firmwareVersion = String(fwVersionBytes, Charsets.UTF_8)

                val hwVersionLength = buffer.short.toInt()
                val hwVersionBytes = ByteArray(hwVersionLength)
                buffer.get(hwVersionBytes)
                val hardwareVersion = String(hwVersionBytes, Charsets.UTF_8)

                // Bytes after the hardware version are ignored.
                PelvoRoInfoSend(
                    productModel = productModel,
                    serialNumber = serialNumber,
                    btMac = btMac,
                    firmwareVersion = firmwareVersion,
                    hardwareVersion = hardwareVersion
                )

            } catch (e: Exception) {
                null
            }
        }
    }
}
