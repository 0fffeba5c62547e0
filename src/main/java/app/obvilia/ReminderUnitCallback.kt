/*
 * Joins a number and a unit into one reminder string and forwards it with the list to the owner,
 * as a change for kind 0 and as a selection otherwise.
 */
package app.obvilia

class ReminderUnitCallback(
    val owner: DateTimeSettingsViewModel,
    val reminders: List<String>,
    val kind: Int
) : Function2<Int, String, Any> {
    override fun invoke(index: Int, newUnit: String): Any {
        // For example, 15 and "min" give "15min"; no separator is added.
        val newReminder = "${index}${newUnit}"
        when (kind) {
            0 -> owner.onReminderChanged(newReminder, reminders)
            else -> owner.onReminderSelected(newReminder, reminders)
        }
        return Unit
    }
}
