/*
 * Zero-argument action that hands onResult a Calendar: kind 0 passes one month earlier, kind 1 one
 * month later, and any other kind the stored date itself. The two-argument constructor uses kind
 * 2.
 */
package app.obvilia

import java.util.Calendar

class MonthShiftAction(
    val kind: Int,
    val date: Calendar,
    val onResult: Function1<Calendar, Any>
) : Function0<Any> {

    constructor(onResult: Function1<Calendar, Any>, date: Calendar) : this(2, date, onResult)

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                // Works on a clone so date stays unchanged; Calendar.add keeps the day in range,
                // so day 31 shifted into a 30-day month becomes day 30.
                val calendar = date.clone() as Calendar
                calendar.add(Calendar.MONTH, -1)
                onResult(calendar)
            }
            1 -> {
                val calendar2 = date.clone() as Calendar
                calendar2.add(Calendar.MONTH, 1)
                onResult(calendar2)
            }
            else -> {
                onResult(this.date)
            }
        }
        return Unit
    }
}
