/*
 * Builds a horizontal row of up to three buttons as the content lambda of an AnimatedVisibility,
 * creating or reusing the row's node directly through the Composer. The two leading buttons use
 * DetailComposableSingletons icons and are emitted only when isFullScreen is false. The menu
 * button is always emitted, and its content is a DetailMenuButtonContent that receives the card,
 * both view models, the six menu states, menuValue, the navigator and menuEnabled. Each button
 * runs its own click lambda taken from the constructor.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package ai.eltano.ui.detail

import ai.eltano.server.model.CardItem
import app.cardlist.DiscussViewModel
import androidx.compose.ui.materialize

/**
 * Header row content shown inside AnimatedVisibility; the two leading actions are hidden in full screen.
 */
class DetailAnimatedContent(
    val isFullScreen: Boolean,
    val onPrimaryAction: () -> Unit,
    val onSecondaryAction: () -> Unit,
    val onMenuClick: () -> Unit,
    val firstMenuState: androidx.compose.runtime.MutableState<*>,
    val secondMenuState: androidx.compose.runtime.MutableState<*>,
    val menuEnabled: Boolean,
    val viewModel: DetailViewModel,
    val thirdMenuState: androidx.compose.runtime.MutableState<*>,
    val card: CardItem,
    val navigator: androidx.navigation.NavController,
    val discussViewModel: DiscussViewModel,
    val menuValue: androidx.compose.runtime.State<Any?>,
    val fourthMenuState: androidx.compose.runtime.MutableState<*>,
    val fifthMenuState: androidx.compose.runtime.MutableState<*>,
    val sixthMenuState: androidx.compose.runtime.MutableState<*>
) : Function3<androidx.compose.animation.AnimatedVisibilityScope, androidx.compose.runtime.Composer, Int, Unit> {

    override fun invoke(scope: androidx.compose.animation.AnimatedVisibilityScope, composer: androidx.compose.runtime.Composer, changed: Int) {
        val verticalAlignment: r5.i = androidx.compose.ui.Alignment.CenterVertically
        val measurePolicy: androidx.compose.ui.layout.MeasurePolicy = x3.p1_2.a(androidx.compose.foundation.layout.Arrangement.Start, verticalAlignment, composer, 48)
        // The key hash, the composition locals and the materialized modifier are all read from the
        // composer before the node is started.
        val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
        val localMap: androidx.compose.runtime.CompositionLocalMap = composer.currentCompositionLocalMap
        val modifier: androidx.compose.ui.Modifier = composer.materialize(androidx.compose.ui.Modifier)
        val factory: q6.f_2 = q6.g_2.b
        // startReusableNode pairs with the endNode at the end. inserting is true on first
        // composition, when a node is created from factory, and false on recomposition, when the
        // existing node is reused.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        d5.t_2.D(composer, measurePolicy, q6.g_2.f)
        d5.t_2.D(composer, localMap, q6.g_2.e)
        d5.t_2.q(composer, compositeKeyHash, q6.g_2.g)
        d5.t_2.z(composer, q6.g_2.h)
        d5.t_2.D(composer, modifier, q6.g_2.d)
        // fullScreen is read once and decides both conditional groups, so the two leading buttons
        // always appear or vanish together.
        val fullScreen = isFullScreen
        if (!fullScreen) {
            // Each branch opens its own replace group, so the shown button and the empty
            // full-screen case stay separate groups. Both paths close through the single
            // endReplaceGroup that follows.
            composer.startReplaceGroup(2122080572)
            val content: androidx.compose.runtime.internal.ComposableLambda = DetailComposableSingletons.primaryActionIcon
            z4.u4_2.h(onPrimaryAction, null, false, null, null, content, composer, 1572870, 62)
        } else {
            composer.startReplaceGroup(2028340664)
        }
        composer.endReplaceGroup()
        if (!fullScreen) {
            composer.startReplaceGroup(2122846179)
            val content: androidx.compose.runtime.internal.ComposableLambda = DetailComposableSingletons.secondaryActionIcon
            z4.u4_2.h(onSecondaryAction, null, false, null, null, content, composer, 1572870, 62)
        } else {
            composer.startReplaceGroup(2028340664)
        }
        composer.endReplaceGroup()
        // The menu content is built on every pass in both modes and carries every menu state, so
        // the menu button never depends on fullScreen.
        val menuContent: androidx.compose.runtime.internal.ComposableLambda = l5.l_2.c(
            -1634097144,
            DetailMenuButtonContent(card, viewModel, firstMenuState, secondMenuState, thirdMenuState, fourthMenuState,
                fifthMenuState, sixthMenuState, menuValue, navigator, discussViewModel, menuEnabled),
            composer
        )
        z4.u4_2.h(onMenuClick, null, false, null, null, menuContent, composer, 1572870, 62)
        // Closes the node opened by startReusableNode; no path returns early, so every call
        // reaches it.
        composer.endNode()
    }
}
