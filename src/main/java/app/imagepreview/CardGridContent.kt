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
 * [onClick]; a carried todo's check box hands the new completion to [onCheckedChange]; the time
 * line hands the card to [onTimeTap], the menu button to [onMenu]).
 */
object CardGridContent {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
    fun cardGrid(
        card: Card,
        onClick: Function0<*>,
        onCheckedChange: Function1<*, *>,
        isSelectionMode: Boolean,
        onTimeTap: Function1<*, *>?,
        onMenu: Function1<*, *>?,
        sharedScope: SharedTransitionScope?,
        animatedScope: AnimatedVisibilityScope?,
        composer: Composer,
        changed: Int,
        defaults: Int,
    ) {
        val checked = onCheckedChange as (Boolean) -> Any?
        val time = onTimeTap as ((Card) -> Any?)?
        val menu = onMenu as ((Card) -> Any?)?
        ComposableCall.call(composer) {
            IdeaCardLayout(
                card = card,
                onOpen = { onClick.invoke() },
                onCheckedChange = { checked(it) },
                onTimeTap = { time?.invoke(it) },
                onMenu = { menu?.invoke(it) },
            )
        }
    }
}
