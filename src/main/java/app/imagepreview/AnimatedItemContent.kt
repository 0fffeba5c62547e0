/*
 * Implements a three-argument function that uses only its second argument, cast to s_2, to build
 * three card callbacks and an animated body, then passes them all to
 * ComponentComposables.ClickableCard and returns Unit. Each callback follows one pattern: the
 * composer checks on its captured inputs are combined, and a new object is made and handed to m0
 * only when a check reports true or the value read back from P is Composer.Empty. The first and
 * third arguments are ignored.
 */
package app.imagepreview

import ai.eltano.ui.component.ComponentComposables
import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import app.actions.ClickAction
import app.card.Card
import app.handlers.ItemAction
import app.handlers.ItemCallback
import androidx.compose.runtime.Composer
import d5.s_2
import l5.l_2
import m3.e0_2
import m3.y1_2
import androidx.compose.ui.Modifier

/**
 * Animated-visibility content of a speaker item: a full-width card whose click
 * callbacks are remembered against [state].
 */
class AnimatedItemContent(
    @JvmField val onItemClick: (() -> Unit)?,
    @JvmField val content: Function3<*, *, *, *>?,
    @JvmField val state: Card?,
    @JvmField val onMoreClick: Function1<*, *>?,
    @JvmField val onItemLongClick: Function1<*, *>?,
    @JvmField val enabled: Boolean,
    @JvmField val expanded: Boolean,
    @JvmField val animationSpec: y1_2?,
    @JvmField val animationScope: e0_2?,
    @JvmField val onLoad: Function1<*, *>?,
    @JvmField val context: Context?,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(o1: Any?, o2: Any?, o3: Any?): Any? {
        val composer = o2 as s_2
        val modifier = Modifier.fillMaxWidth(1.0f)
        val onClick = onItemClick
        val clickChanged = composer.f(onClick)
        var clickAction = composer.P()
        val empty = Composer.Empty
        // On the first run the value read back is Composer.Empty, so the action is built once even
        // when no check reports true.
        if (clickChanged || clickAction === empty) {
            clickAction = ClickAction(onClick, 6)
            composer.m0(clickAction)
        }
        val content = this.content
        val contentChanged = composer.f(content)
        val item = this.state
        // Kotlin's or does not short-circuit, so the item check runs even when the content check
        // already reports true.
        val itemChanged = contentChanged or composer.h(item)
        var itemAction = composer.P()
        if (itemChanged || itemAction === empty) {
            itemAction = ItemAction(content, item, 2)
            composer.m0(itemAction)
        }
        val longClick = this.onItemLongClick
        val longClickChanged = composer.f(longClick) or composer.h(item)
        var longClickAction = composer.P()
        if (longClickChanged || longClickAction === empty) {
            longClickAction = ItemCallback(longClick, item, 2)
            composer.m0(longClickAction)
        }
        // The body captures the remaining fields as they are; only the card's own three callbacks
        // go through the checks above.
        val body = l_2.c(
            -1641787491,
            ItemAnimatedContent(enabled, expanded, animationSpec, animationScope, item, onLoad, context),
            composer,
        )
        ComponentComposables.ClickableCard(
            modifier,
            0L,
            clickAction as () -> Unit,
            itemAction as (Any?, Any?) -> Unit,
            onMoreClick,
            longClickAction as () -> Unit,
            body,
            composer,
            12582918,
        )
        return Unit
    }
}
