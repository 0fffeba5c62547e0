/*
 * Callback whose behavior depends on kind: kind 0 returns a TaggedDisposer for the view model; any
 * other kind stores its argument as the transcript.
 */
package app.briralia

import app.calendar.TaggedDisposer

class BriraLiaAction(
    private val viewModel: BriraLiaViewModel,
    private val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // DisposableEffect body: hands back the dispose callback
            0 -> TaggedDisposer(viewModel, 7)
            else -> {
                // p1 must be a String, or the cast throws.
                viewModel._transcript.value = p1 as String
                Unit
            }
        }
    }
}
