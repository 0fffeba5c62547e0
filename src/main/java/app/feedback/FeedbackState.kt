package app.feedback

/**
 * State of a feedback request (new feedback with attachments, history, detail): [Idle] before
 * anything ran, [None] while a request is under way, [Success] with its data, or [Error].
 * Open (not sealed) because the shared states [IdleState] and [NoneState] are Java classes.
 */
abstract class FeedbackState {

    /** Finished; [data] is what the request returned (the history page, or an empty list). */
    data class Success(val data: Any?) : FeedbackState()

    companion object {
        @JvmStatic
        val Idle: FeedbackState
            get() = IdleState.INSTANCE

        @JvmStatic
        val None: FeedbackState
            get() = NoneState.INSTANCE
    }
}
