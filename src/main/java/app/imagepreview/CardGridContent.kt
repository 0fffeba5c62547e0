@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.imagepreview

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composer
import app.card.Card
import app.cardlist.IdeaCardLayout
import composejoin.ComposableCall

/**
 * The card lists' idea card, as the first commit's Java row bodies call it with the row's composer
 * (DialogContentLambda, the idea row's body): [IdeaCardLayout] (title and summary, a tap calls
 * [onClick]; a carried todo's check box hands the new completion to [onCheckedChange]; a long
 * press hands the card to [onLongClick] (the row wraps its long-press callback here as the task and
 * listener rows do for their card frames), the menu button to [onMenu]).
 */
object CardGridContent {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
    fun cardGrid(
        card: Card,
        onClick: Function0<*>,
        onCheckedChange: Function1<*, *>,
        isSelectionMode: Boolean,
        onLongClick: Function1<*, *>?,
        onMenu: Function1<*, *>?,
        sharedScope: SharedTransitionScope?,
        animatedScope: AnimatedVisibilityScope?,
        composer: Composer,
        changed: Int,
        defaults: Int,
    ) {
        val checked = onCheckedChange as (Boolean) -> Any?
        val longClick = onLongClick as ((Card) -> Any?)?
        val menu = onMenu as ((Card) -> Any?)?
        ComposableCall.call(composer) {
            IdeaCardLayout(
                card = card,
                onOpen = { onClick.invoke() },
                onCheckedChange = { checked(it) },
                onLongClick = { longClick?.invoke(it) },
                onMenu = { menu?.invoke(it) },
            )
        }
    }
}
