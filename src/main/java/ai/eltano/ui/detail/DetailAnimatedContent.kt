package ai.eltano.ui.detail

import ai.eltano.server.model.CardItem
import app.cardlist.DiscussViewModel

/**
 * Header row content shown inside AnimatedVisibility; the two leading actions are hidden in full screen.
 */
class DetailAnimatedContent(
    val isFullScreen: Boolean,
    val onPrimaryAction: () -> Unit,
    val onSecondaryAction: () -> Unit,
    val onMenuClick: () -> Unit,
    val firstMenuState: d5.a1_2<*>,
    val secondMenuState: d5.a1_2<*>,
    val menuEnabled: Boolean,
    val viewModel: DetailViewModel,
    val thirdMenuState: d5.a1_2<*>,
    val card: CardItem,
    val navigator: tb.w_2,
    val discussViewModel: DiscussViewModel,
    val menuValue: d5.w2_2,
    val fourthMenuState: d5.a1_2<*>,
    val fifthMenuState: d5.a1_2<*>,
    val sixthMenuState: d5.a1_2<*>
) : Function3<m3.e0_2, d5.s_2, Int, Unit> {

    override fun invoke(scope: m3.e0_2, composer: d5.s_2, changed: Int) {
        val verticalAlignment: r5.i = r5.c_2.k
        val measurePolicy: x3.q1_2 = x3.p1_2.a(x3.h_2.a, verticalAlignment, composer, 48)
        val compositeKeyHash = composer.T.hashCode()
        val localMap: d5.p1_2 = composer.l()
        val modifier: r5.r = r5.a_2.c(composer, r5.o.a)
        val factory: q6.f_2 = q6.g_2.b
        composer.f0()
        // The node is created on first composition and reused afterwards.
        if (composer.S) {
            composer.k(factory)
        } else {
            composer.p0()
        }
        d5.t_2.D(composer, measurePolicy, q6.g_2.f)
        d5.t_2.D(composer, localMap, q6.g_2.e)
        d5.t_2.q(composer, compositeKeyHash, q6.g_2.g)
        d5.t_2.z(composer, q6.g_2.h)
        d5.t_2.D(composer, modifier, q6.g_2.d)
        val fullScreen = isFullScreen
        if (!fullScreen) {
            // Each branch opens a group and p(false) closes it, so groups stay balanced when
            // fullScreen flips; 2028340664 keys the empty group.
            composer.b0(2122080572)
            val content: l5.f_2 = DetailComposableSingletons.primaryActionIcon
            z4.u4_2.h(onPrimaryAction, null, false, null, null, content, composer, 1572870, 62)
        } else {
            composer.b0(2028340664)
        }
        composer.p(false)
        if (!fullScreen) {
            composer.b0(2122846179)
            val content: l5.f_2 = DetailComposableSingletons.secondaryActionIcon
            z4.u4_2.h(onSecondaryAction, null, false, null, null, content, composer, 1572870, 62)
        } else {
            composer.b0(2028340664)
        }
        composer.p(false)
        // The menu button is built in both modes, unlike the two leading actions.
        val menuContent: l5.f_2 = l5.l_2.c(
            -1634097144,
            DetailMenuButtonContent(card, viewModel, firstMenuState, secondMenuState, thirdMenuState, fourthMenuState,
                fifthMenuState, sixthMenuState, menuValue, navigator, discussViewModel, menuEnabled),
            composer
        )
        z4.u4_2.h(onMenuClick, null, false, null, null, menuContent, composer, 1572870, 62)
        // Closes the node opened at f0.
        composer.p(true)
    }
}
