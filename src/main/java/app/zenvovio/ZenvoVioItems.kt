@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.zenvovio

import ai.eltano.ui.component.SwipeableCard
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import app.card.Card

object ZenvoVioItems {
    @Composable
    fun SwipeItem(
        card: Card,
        onItemClick: () -> Unit,
        onCheckedChange: (Boolean) -> Unit,
        extraContent: (@Composable () -> Unit)? = null,
        modifier: Modifier = Modifier,
        visible: Boolean = true,
        onClick: ((Card) -> Unit)? = null,
        onAction: ((Any?) -> Unit)? = null,
        sharedScope: androidx.compose.animation.SharedTransitionScope? = null,
        animatedVisibilityScope: AnimatedVisibilityScope? = null,
        color: Color = Color.Unspecified,
    ) {
        val context = LocalContext.current
        val isDone = card.todoInfo?.isCompleted() == true
        // Pinned cards show as checked only while not completed.
        val isChecked = card.isPinned && !isDone
        val easing = n3.z_2.a
        // Remembered so the same lambda instance is kept across recompositions.
        val enterOffset = remember { { size: Int -> size } }
        val exitOffset = remember { { size: Int -> size } }
        AnimatedVisibility(
            visible = true,
            modifier = modifier,
            enter = m3.w0_2.h(enterOffset, n3.e_2.s(400, 2, easing)) + fadeIn(n3.e_2.s(300, 2, easing)),
            exit = m3.w0_2.k(exitOffset, n3.e_2.s(300, 2, easing)) + fadeOut(n3.e_2.s(200, 2, easing)),
        ) {
            SwipeableCard(
                Modifier.fillMaxWidth(),
                Color.Transparent,
                remember(onItemClick) { { onItemClick() } },
                remember(card) { ContentSlot(null, card) },
                onAction,
                remember(onClick, card) { { onClick?.invoke(card) } },
            ) {
                TodoItemCard(
                    card = card,
                    isDone = isDone,
                    color = color,
                    checked = isChecked,
                    sharedScope = sharedScope,
                    animatedVisibilityScope = animatedVisibilityScope,
                    context = context,
                    onCheckedChange = onCheckedChange,
                    extraContent = extraContent,
                )
            }
        }
    }

    val IconSpacing = f4.e_2.a(20)
    val TextSpacing = f4.e_2.a(12)
}
