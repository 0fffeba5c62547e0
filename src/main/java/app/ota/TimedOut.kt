/*
 * Event sent when a pending completion is dropped after no verification.
 */
package app.ota

data class TimedOut(val mac: String) : OtaReminderEvent() {
    override fun getText(): String = mac
}
