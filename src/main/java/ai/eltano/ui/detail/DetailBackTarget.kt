package ai.eltano.ui.detail

/**
 * Where the detail pager's back action leads (NavigationAction hands one to the screen): nowhere
 * while a local transcription runs, out of the screen when an error is shown or the caller closes
 * directly, to an earlier pager page, or back to the start.
 */
sealed interface DetailBackTarget

/** A local transcription is running: back is held. */
object BusyTarget : DetailBackTarget

/** The screen closes. */
object CloseTarget : DetailBackTarget

/** Back to where the flow started (the pager is on its first page). */
object StartTarget : DetailBackTarget

/** Back to pager page [page] (the name the minified build gave this target). */
class CreateCardShareContinuation(@JvmField val page: Int) : DetailBackTarget {
    override fun equals(other: Any?): Boolean = other is CreateCardShareContinuation && other.page == page
    override fun hashCode(): Int = page
    override fun toString(): String = "Page(page=$page)"
}
