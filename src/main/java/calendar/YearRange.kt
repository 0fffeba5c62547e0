package calendar

/** The years a calendar pager spans; its pages count months from January of [startYear]. */
data class YearRange(val startYear: Int)
