/*
 * Holds the six-byte BLE MAC from a case factory-test event, with byte-wise equality and
 * colon-separated hex output.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.CaseProtocol

data class CaseFactoryBleMac(
    val mac: ByteArray,
) : CaseParsedEventData {
    override fun getCaseEventId() = CaseProtocol.CaseEventId.EVENT_FACTORY_TEST_BLE_MAC

    /**
     * Each byte becomes two uppercase hex digits, so bytes 0x0A, 0xFF give "0A:FF".
     */
    fun getMacString(): String = mac.joinToString(":") { "%02X".format(it) }

    /**
     * Compares array contents, because the data-class default would compare the array by
     * reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CaseFactoryBleMac
        return mac.contentEquals(other.mac)
    }

    override fun hashCode(): Int = mac.contentHashCode()

    override fun toString(): String = "CaseFactoryBleMac(mac=${mac.contentToString()})"

    companion object {
        fun fromBytes(parameter: ByteArray): CaseFactoryBleMac? {
            if (parameter.size < 6) return null
            // Bytes past the sixth are dropped.
            return CaseFactoryBleMac(mac = parameter.copyOf(6))
        }
    }
}
