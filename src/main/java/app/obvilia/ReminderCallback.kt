/*
 * Forwards a new reminder string, together with the current list, to the owner: kind 0 as a
 * change, every other kind as a selection.
 */
package app.obvilia

class ReminderCallback(
    val owner: DateTimeSettingsViewModel,
    val reminders: List<String>,
    val kind: Int
) : Function1<String, Any> {
    override fun invoke(newReminder: String): Any {
        when (kind) {
            0 -> owner.onReminderChanged(newReminder, reminders)
            else -> owner.onReminderSelected(newReminder, reminders)
        }
        return Unit
    }
}
