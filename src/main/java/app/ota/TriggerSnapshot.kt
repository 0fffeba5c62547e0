/*
 * Device type and version from the last trigger per MAC, replayed when conflicts clear.
 */
package app.ota

import ai.eltano.device.DeviceType

data class TriggerSnapshot(
    val type: DeviceType,
    val version: String
)
