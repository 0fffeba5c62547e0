package ai.eltano.utils

import ai.eltano.websocket.model.CreateCardQueue
import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The UI helpers of UiUtils.kt as members of one object, the way callers name them
 * (`UiUtils.vibrate(context, 4)`, `UiUtils.statusText(context, queue)`); Java callers reach them
 * as statics.
 */
object UiUtils {
    /** A UUID of 32 characters without dashes. */
    @JvmStatic
    fun newUuidNoDashes(): String = ai.eltano.utils.newUuidNoDashes()

    /** Vibrates 30 ms when bit 2 of [hapticType] is set, else 10 ms. */
    @JvmStatic
    fun vibrate(context: Context, hapticType: Int) = ai.eltano.utils.vibrate(context, hapticType)

    /** Haptic feedback of a gesture (long press, swipe threshold): the same vibration. */
    @JvmStatic
    fun performHaptic(context: Context, hapticType: Int) = vibrate(context, hapticType)

    @JvmStatic
    fun performHapticFeedback(context: Context, hapticType: Int) = vibrate(context, hapticType)

    @JvmStatic
    fun performFeedback(context: Context, hapticType: Int) = vibrate(context, hapticType)

    /** The status line of an upload task. */
    @JvmStatic
    fun statusText(context: Context, task: CreateCardQueue): String = ai.eltano.utils.statusText(context, task)

    /**
     * The warning line under the status of an upload task: its error message, or empty when it
     * has none.
     */
    @JvmStatic
    fun warningText(context: Context, task: CreateCardQueue): String = task.errorMessage?.trim().orEmpty()

    /** [modifier] made clickable with no press ripple. */
    @JvmStatic
    fun noRippleClickable(modifier: Modifier, onClick: () -> Unit): Modifier = modifier.noRippleClickable(onClick)

    /**
     * [modifier] as the shared element [key] of a card between the card list and the detail
     * screen, when both transition scopes are given (the list draws inside a SharedTransitionLayout
     * and an animated content); without them [modifier] is returned as it is.
     */
    @OptIn(ExperimentalSharedTransitionApi::class)
    @Composable
    @JvmStatic
    fun sharedElementModifier(
        modifier: Modifier,
        sharedScope: SharedTransitionScope?,
        animatedScope: AnimatedVisibilityScope?,
        key: String,
    ): Modifier {
        if (sharedScope == null || animatedScope == null) return modifier
        return with(sharedScope) { modifier.sharedElement(rememberSharedContentState(key), animatedScope) }
    }
}

/** Clickable with no press ripple and no interaction source of its own. */
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier =
    clickable(interactionSource = null, indication = null, onClick = onClick)
