/*
 * Holds every argument of one showDetailScreen call so the detail screen can be run later as a
 * Compose content function taking a Composer and an int. The constructor only stores its
 * twenty-four arguments in final fields. invoke casts the first argument to a Composer and
 * forwards the stored fields, in constructor order, to DetailV2ScreenKt.showDetailScreen, then
 * returns Unit.
 */
package ai.eltano.ui.detail;

import ai.eltano.server.model.CardItem;

import kotlin.jvm.functions.Function1;

/**
 * Each field is read once per invoke and never reassigned, so one instance replays the same call
 * on every recomposition.
 */
public final class DetailContentComposable implements kotlin.jvm.functions.Function2 {
    public final CardItem card;
    public final t0.y_2 chatState;
    public final int changedBits;
    public final int changedBits2;
    /**
     * Filled from the constructor parameter named animationParams.
     */
    public final androidx.compose.animation.SharedTransitionScope contentState;
    public final int defaultBits;
    public final DetailViewModel detailViewModel;
    public final x0.k3_2 dialogState;
    public final boolean expanded;
    public final boolean isFromFeatured;
    public final String label;
    public final x0.n_2 listState;
    public final x0.d0_2 menuState;
    public final int $r8$classId;
    public final androidx.compose.ui.Modifier modifier;
    public final androidx.navigation.NavController navController;
    public final Function1 onAction;
    public final kotlin.jvm.functions.Function0 onDismiss;
    public final kotlin.jvm.functions.Function0 onHide;
    public final x0.v2_2 pagingState;
    public final AudioPlaybackViewModel screenState;
    /**
     * Holds the Function4 passed as the constructor parameter function2, not the parameter named
     * sheetState.
     */
    public final kotlin.jvm.functions.Function4 sheetState;
    public final x0.a4_2 sheetViewModel;
    public final String title;

    /**
     * Parameter and field names do not line up (the parameter sheetState lands in menuState), so
     * when changing this list keep the argument positions in step with showDetailScreen.
     */
    public DetailContentComposable(androidx.navigation.NavController navController, CardItem cardItem, String str, kotlin.jvm.functions.Function0 function0, Function1 onAction, kotlin.jvm.functions.Function4 function2, kotlin.jvm.functions.Function0 function02, String str2, androidx.compose.animation.SharedTransitionScope animationParams, androidx.compose.ui.Modifier modifier2, boolean z, DetailViewModel detailViewModel, AudioPlaybackViewModel audioPlaybackViewModel, t0.y_2 askState, x0.v2_2 discussViewModel, x0.n_2 cardCreationViewModel, x0.d0_2 sheetState, x0.a4_2 uploadViewModel, x0.k3_2 recordingViewModel, boolean z2, int i, int i2, int i3, int i4) {
        // The last constructor argument picks the branch in invoke, and both branches make the
        // same call, so its value does not change what runs.
        this.$r8$classId = i4;
        this.navController = navController;
        this.card = cardItem;
        this.title = str;
        this.onHide = function0;
        this.onAction = onAction;
        this.sheetState = function2;
        this.onDismiss = function02;
        this.label = str2;
        this.contentState = animationParams;
        this.modifier = modifier2;
        this.expanded = z;
        this.detailViewModel = detailViewModel;
        this.screenState = audioPlaybackViewModel;
        this.chatState = askState;
        this.pagingState = discussViewModel;
        this.listState = cardCreationViewModel;
        this.menuState = sheetState;
        this.sheetViewModel = uploadViewModel;
        this.dialogState = recordingViewModel;
        this.isFromFeatured = z2;
        // changedBits, changedBits2 and defaultBits are handed back to showDetailScreen as its
        // trailing ints; only changedBits is altered, by setting its lowest bit before the call.
        this.changedBits = i;
        this.changedBits2 = i2;
        this.defaultBits = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The int in obj2 is unboxed but its value is not used.
        if (this.$r8$classId != 0) {
            androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
            ((Number) obj2).intValue();
            // changedBits | 1 sets bit 0 whatever was stored, e.g. a stored 4 is passed to G as 5.
            DetailV2ScreenKt.showDetailScreen(this.navController, this.card, this.title, this.onHide, this.onAction, this.sheetState, this.onDismiss, this.label, this.contentState, this.modifier, this.expanded, this.detailViewModel, this.screenState, this.chatState, this.pagingState, this.listState, this.menuState, this.sheetViewModel, this.dialogState, this.isFromFeatured, composer, d5.t_2.G(this.changedBits | 1), d5.t_2.G(this.changedBits2), this.defaultBits);
            return kotlin.Unit.INSTANCE;
        }
        androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
        ((Number) obj2).intValue();
        DetailV2ScreenKt.showDetailScreen(this.navController, this.card, this.title, this.onHide, this.onAction, this.sheetState, this.onDismiss, this.label, this.contentState, this.modifier, this.expanded, this.detailViewModel, this.screenState, this.chatState, this.pagingState, this.listState, this.menuState, this.sheetViewModel, this.dialogState, this.isFromFeatured, composer2, d5.t_2.G(this.changedBits | 1), d5.t_2.G(this.changedBits2), this.defaultBits);
        return kotlin.Unit.INSTANCE;
    }
}
