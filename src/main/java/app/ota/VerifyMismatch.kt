/*
 * Event sent when the reported version differs from the target; the pending entry is removed.
 */
package app.ota

data class VerifyMismatch(val mac: String, val expected: String, val actual: String) : OtaReminderEvent() {
    override fun getText(): String = mac
}
