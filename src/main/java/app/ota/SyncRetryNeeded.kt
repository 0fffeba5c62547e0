/*
 * Event sent when the backend sync fails; the pending completion stays for retry.
 */
package app.ota

data class SyncRetryNeeded(val mac: String) : OtaReminderEvent() {
    override fun getText(): String = mac
}
