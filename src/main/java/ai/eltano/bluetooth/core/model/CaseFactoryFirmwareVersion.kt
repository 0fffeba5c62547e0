/*
 * Holds the four-byte firmware version from a case factory-test event and prints it as dotted
 * unsigned numbers.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.CaseProtocol

data class CaseFactoryFirmwareVersion(
    val version: ByteArray,
) : CaseParsedEventData {
    override fun getCaseEventId() = CaseProtocol.CaseEventId.EVENT_FACTORY_TEST_FIRMWARE_VERSION

    fun getVersionString(): String =
        version.joinToString(".") { "${it.toUByte()}" }

    /**
     * Content-based equals and hashCode make two instances with the same bytes equal and hash
     * alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CaseFactoryFirmwareVersion
        return version.contentEquals(other.version)
    }

    override fun hashCode(): Int = version.contentHashCode()

    override fun toString(): String = "CaseFactoryFirmwareVersion(version=${version.contentToString()})"

    companion object {
        fun fromBytes(parameter: ByteArray): CaseFactoryFirmwareVersion? {
            if (parameter.size < 4) return null
            // Shorter payloads are rejected, and any bytes past the fourth are dropped.
            return CaseFactoryFirmwareVersion(version = parameter.copyOf(4))
        }
    }
}
