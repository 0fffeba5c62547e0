/*
 * Event sent once the reported version matches, before the backend sync starts.
 */
package app.ota

data class Verified(val mac: String) : OtaReminderEvent() {
    override fun getText(): String = mac
}
