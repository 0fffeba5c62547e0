/*
 * Writes a picked date and time into three Compose MutableState holders: a yyyy-MM-dd date label,
 * a zero-padded hours:minutes label, and a flag set to true.
 */
package app.calendar2

class DateTimeStateUpdater(val dateLabel: androidx.compose.runtime.MutableState<String>, val timeLabel: androidx.compose.runtime.MutableState<String>, val visibleFlag: androidx.compose.runtime.MutableState<Boolean>, val kind: Int ) : Function3<java.time.LocalDate, Int, Int, Unit> {
    override fun invoke(p1: java.time.LocalDate, p2: Int, p3: Int) {
        when (kind) {
            0 -> {
                dateLabel.value = p1.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                // Each number is padded to two digits, so p2 = 9 and p3 = 5 give "09:05"; values
                // above 99 are not cut.
                timeLabel.value = String.format("%02d:%02d", p2, p3)
                visibleFlag.value = true
            }
            else -> {
                dateLabel.value = p1.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                timeLabel.value = String.format("%02d:%02d", p2, p3)
                visibleFlag.value = true
            }
        }
    }
}
