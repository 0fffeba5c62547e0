package picker

/** A month of the calendar's month picker; [month] is 1-based (January = 1). */
data class MonthItem(val month: Int)
