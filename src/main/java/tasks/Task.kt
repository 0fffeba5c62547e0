package tasks

/**
 * Base for scheduled work; the value returned by runOnce decides whether and when the task runs
 * again.
 */
internal abstract class Task(

    /** Human-readable name describing this task. */
    val name: String,
    /** Whether this task may be interrupted or canceled. */
    val cancelable: Boolean,
) {

    /** Queue this task is scheduled on. */
    var queue: AckResultSupplier? = null

    /** The next execution time of this task, initially -1L. */
    var nextExecuteNanos = -1L

    /**
     * Logs and debugging output show the task by its name.
     */
    override fun toString(): String = name

    /**
     * Run the task once, returning the delay in nanoseconds until it should be executed again, or
     * -1L to never run this task again.
     */
    abstract fun runOnce(): Long
}
