package app.onboarding

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing

/**
 * Easing curves of the onboarding animations.
 */
object Easings {
    /** The standard easing (Compose's FastOutSlowInEasing) for elements that start and end at rest. */
    val standard: Easing = FastOutSlowInEasing
}
