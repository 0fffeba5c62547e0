package recording

/**
 * Outcome of [LossFrameTracker.attach]: the frame log was absent or read back whole ([Clean]), or
 * failed validation ([Corrupted]).
 */
sealed class AttachResult

/** No data.log yet, or every entry of it validated; the counters hold what was read. */
object Clean : AttachResult() {
    override fun toString(): String = "Clean"
}
