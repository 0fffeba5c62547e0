@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.zenvovio

import ai.eltano.ui.component.SwipeableCard
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.FiniteAnimationSpec
import composejoin.ComposableCall
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import app.card.Card

object ZenvoVioItems {
    /**
     * Turning visible false plays the exit transition and then drops the row from composition; a
     * row first composed with visible true appears without the enter animation.
     */
    @Composable
    fun SwipeItem(
        card: Card,
        onItemClick: () -> Unit,
        onCheckedChange: (Boolean) -> Unit,
        onSubTaskToggle: ((Any?, Any?) -> Unit)? = null,
        modifier: Modifier = Modifier,
        visible: Boolean = true,
        onClick: ((Card) -> Unit)? = null,
        onAction: ((Any?) -> Unit)? = null,
        sharedScope: androidx.compose.animation.SharedTransitionScope? = null,
        animatedVisibilityScope: AnimatedVisibilityScope? = null,
        color: Color = Color.Unspecified,
    ) {
        val context = LocalContext.current
        val isDone = card.todoInfo?.isCompleted == true
        // Pinned and open gives true; pinned and completed gives false, so a finished card never
        // shows checked.
        val isChecked = card.isPinned && !isDone
        val easing = androidx.compose.animation.core.FastOutSlowInEasing
        // Both remembered lambdas keep one instance across recompositions and return the size they
        // get, e.g. 240 gives 240.
        val enterOffset = remember { { size: Int -> size } }
        val exitOffset = remember { { size: Int -> size } }
        AnimatedVisibility(
            visible = visible,
            modifier = modifier,
            enter = m3.w0_2.h(enterOffset, n3.e_2.s(400, 2, easing)) + fadeIn(n3.e_2.s(300, 2, easing) as FiniteAnimationSpec<Float>),
            exit = m3.w0_2.k(exitOffset, n3.e_2.s(300, 2, easing)) + fadeOut(n3.e_2.s(200, 2, easing) as FiniteAnimationSpec<Float>),
        ) {
            // ContentSlot gets null content, so that slot draws nothing. remember rebuilds the
            // click lambdas only when onItemClick, onClick or card change, and a null onClick
            // makes the card click do nothing. The body passes color as its raw packed bits and
            // turns a null onSubTaskToggle into a no-op.
            SwipeableCard(
                Modifier.fillMaxWidth(),
                Color.Transparent,
                remember(onItemClick) { { onItemClick() } },
                remember(card) { ContentSlot(null, card) },
                onAction,
                remember(onClick, card) { { onClick?.invoke(card) } },
            ) {
                // The card body is a composable lambda class (a Function2 of composer and changed bits).
                ComposableCall.content(
                    TodoItemCard(
                        isDone, color.value.toLong(), isChecked, sharedScope, animatedVisibilityScope, card, context,
                        onCheckedChange, (onSubTaskToggle ?: { _, _ -> }) as (Any?, Any?) -> Unit,
                    )
                )
            }
        }
    }

    /**
     * SwipeItem as Java calls it (the card lists' Java rows, and SliderComposable, its restart
     * lambda): the same arguments with the color packed, and the caller's composer.
     */
    @JvmStatic
    @JvmName("SwipeItem")
    @Suppress("UNUSED_PARAMETER")
    fun swipeItemFromJava(
        card: Card,
        onItemClick: () -> Unit,
        onCheckedChange: (Boolean) -> Unit,
        onSubTaskToggle: ((Any?, Any?) -> Unit)?,
        modifier: Modifier?,
        visible: Boolean,
        onClick: ((Card) -> Unit)?,
        onAction: ((Any?) -> Unit)?,
        sharedScope: androidx.compose.animation.SharedTransitionScope?,
        animatedVisibilityScope: AnimatedVisibilityScope?,
        color: Long,
        composer: androidx.compose.runtime.Composer,
        changed: Int,
        mask: Int,
    ) = ComposableCall.call(composer) {
        // Bit 5 of mask (visible left to its default): the Java rows pass a placeholder false for it.
        SwipeItem(
            card, onItemClick, onCheckedChange, onSubTaskToggle, modifier ?: Modifier, visible || (mask and 32) != 0, onClick, onAction,
            sharedScope, animatedVisibilityScope, Color(color.toULong()),
        )
    }

    /**
     * Computed once when ZenvoVioItems is first used, so every caller reads the same two values.
     */
    val IconSpacing = f4.e_2.a(20)
    val TextSpacing = f4.e_2.a(12)
}
