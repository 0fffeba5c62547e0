package app.imagepreview

import ai.eltano.server.model.SpeakerItemInfo
import app.onboarding2.OnboardingViewModel

/**
 * A [Function1] that runs one of several small actions on [target],
 * selected by [kind].
 */
@Suppress("UNCHECKED_CAST")
class ActionDispatcher(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * kind selects the branch; a kind without an app body throws (see the last branch).
     */
    override fun invoke(o1: Any?): Any? {
        return when (kind) {
            // Adds the speaker's id to the set when it has one.
            0 -> {
                val set = target as LinkedHashSet<Any?>
                val id = (o1 as SpeakerItemInfo).id
                // Returns the result of add, which is false for an id already in the set, or false
                // when id is null.
                if (id != null) set.add(id) else false
            }
            // Stores the given text in the view model's state.
            1 -> {
                val viewModel = target as OnboardingViewModel
                viewModel.recognizedText.value = o1 as String
                Unit
            }
            // Ignores the index and returns the target.
            2 -> {
                target
            }
            // Kinds 3-8 and the rest were R8-merged library lambdas (lazy-list scroll and drag, a semantics
            // description, a border strip draw, the bottom-sheet dialog's show/dispose, a sheet item match,
            // compose-ui-text link-annotation styles): the served libraries run their own and no caller in
            // the build builds them.
            else -> throw IllegalStateException("ActionDispatcher has no kind $kind")
        }
    }
}
