/*
 * Holds one recommended-update event for a device; each instance gets a new random UUID eventId
 * unless the caller supplies one.
 */
package app.ota

import ai.eltano.device.DeviceType
import java.util.UUID

data class RecommendedUpdateEvent(
    val eventId: String = UUID.randomUUID().toString(),
    val mac: String,
    val type: DeviceType,
    val newVersion: String,
    val description: String?
) : LabelSource() {
    /**
     * The label is the MAC alone, so all events for one device share a label.
     */
    override fun getLabel(): String = mac

    override fun toString(): String =
        "Recommended(eventId=$eventId, mac=$mac, type=$type, newVersion=$newVersion, description=$description)"
}
