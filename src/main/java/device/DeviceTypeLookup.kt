/*
 * Returns the first DeviceType whose prefix equals the argument, or null when none matches.
 */
package device

import ai.eltano.device.DeviceType

object DeviceTypeLookup {
    fun findByPrefix(prefix: String): DeviceType? {
        return DeviceType.values().firstOrNull { it.prefix == prefix }
    }
}
