/*
 * Restart lambda that calls DetailScreen again with the arguments captured at construction,
 * passing the given composer and recomputed changed flags. It ignores the int it receives and
 * derives the flags from the stored $$changed instead.
 */
package ai.eltano.ui.detail;

import ai.eltano.server.model.CardItem;

import kotlin.jvm.functions.Function1;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.animation.SharedTransitionScope;

import androidx.compose.ui.Modifier;

import androidx.navigation.NavController;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.cardlist.DiscussViewModel;

import kotlin.Unit;

import runtime.ComposeHelper;
import androidx.compose.runtime.Composer;

public final class DetailScreenComposable implements Function2 {
    public final AnimatedVisibilityScope $containerColor;
    public final Modifier $icon;
    public final Function0 $onActionClick;
    public final Function1 $onClaimGift;
    public final String $subtitle;
    public final SharedTransitionScope $title;
    public final NavController $externalActivityStarter;
    public final CardItem $initialCard;
    public final int $$changed;
    public final AudioPlaybackViewModel $viewModel;
    public final DiscussViewModel $vpLauncher;
    public final DetailViewModel $factory;

    /**
     * The arguments are passed on to DetailScreen in the same order they arrive here, although the
     * field names differ from the parameter names. locationList is stored in $subtitle,
     * animationParams in $title, animatedScope in $containerColor and modifier2 in $icon. The
     * three view models are stored in $factory, $vpLauncher and $viewModel.
     */
    public DetailScreenComposable(NavController externalActivityStarter, CardItem cardItem, Function0 onActionClick, Function1 onClaimGift, String locationList, SharedTransitionScope animationParams, AnimatedVisibilityScope animatedScope, Modifier modifier2, DetailViewModel detailViewModel, DiscussViewModel discussViewModel, AudioPlaybackViewModel audioPlaybackViewModel, int changed) {
        this.$viewModel = audioPlaybackViewModel;
        this.$$changed = changed;
        this.$externalActivityStarter = externalActivityStarter;
        this.$initialCard = cardItem;
        this.$onActionClick = onActionClick;
        this.$onClaimGift = onClaimGift;
        this.$subtitle = locationList;
        this.$title = animationParams;
        this.$containerColor = animatedScope;
        this.$icon = modifier2;
        this.$factory = detailViewModel;
        this.$vpLauncher = discussViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The low bit is forced on before updateChangedFlags; for example, a $$changed of 0
        // becomes 1 before conversion.
        int changed = ComposeHelper.updateChangedFlags(this.$$changed | 1);
        // After the composer come the recomputed flags and then two zero ints.
        DetailScreenKt.DetailScreen(this.$externalActivityStarter, this.$initialCard, this.$onActionClick, this.$onClaimGift, this.$subtitle, this.$title, this.$containerColor, this.$icon, this.$factory, this.$vpLauncher, this.$viewModel, composer, changed, 0, 0);
        return Unit.INSTANCE;
    }
}
