package selection

/**
 * A choice between two values, as a picker reports it: [useSecond] tells which of [first] and
 * [second] was picked (StateUpdater mode 14 stores the picked one).
 */
data class PairSelection(
    val first: Any?,
    val second: Any?,
    val useSecond: Boolean,
)
