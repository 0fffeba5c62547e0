/*
 * Wraps a fixed set of captured arguments as a function of a Composer, forwarding them to one of
 * five composables: card details, the detail navigation host, two recording-panel layouts, or a
 * button. The constructors other than the general one each pin a variant, and all of them spread
 * their arguments over the same eleven slots, p0 to p10. invoke then casts each slot back to the
 * type the chosen composable expects. Because slots are reused across variants, a slot's type
 * depends wholly on the variant, and reading a value under the wrong variant fails with
 * ClassCastException.
 */
package ai.eltano.ui.detail;

import ai.eltano.server.model.CardItem;
import ai.eltano.ui.detail.components.QuotaActionBarState;

import coroutines.ScrollCallbacks;
import coroutines.ColorSpec;

import app.cardlist.CardDetailComposables;

import async.AppContextHolder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.animation.SharedTransitionScope;

import kotlin.Unit;

import ui.AlignmentSpec;
import ui.HorizontalAlignment;
import androidx.compose.ui.Modifier;

import navigation.NavigationCallbacks;
import nav.NavController;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.foundation.layout.PaddingValues;
import layout.PanelConfig;
import layout.PanelState;

import graphics.ShapeProvider;

import recording.RecordingSync;

import ui.sheet.state.ButtonCompose;
import material.SheetConfig;
import material.SheetStateHolder;

import androidx.compose.runtime.Composer;
import runtime.ComposeHelper;

public final class DetailComposableLambda implements Function2 {
    // Selects which composable this lambda forwards to.
    public final int variant;
    public final Object p0;
    public final Object p1;
    public final Object p2;
    public final Object p3;
    public final Object p4;
    public final Object p5;
    public final Object p6;
    /**
     * This is the only boolean slot, and every variant passes it straight through as its target's
     * single boolean argument.
     */
    public final boolean p7;
    public final Object p8;
    /**
     * In variants 0, 2, 3 and 4 this holds the caller's change flags, sent on with the lowest bit
     * set. In variant 1 it is passed to DetailNavHost as a plain int argument.
     */
    public final int p9;
    /**
     * In variants 0, 2, 3 and 4 this goes through unchanged as the trailing int argument. In
     * variant 1 it takes the change-flags role instead.
     */
    public final int p10;

    /**
     * Fixes variant 0 and fills p0 to p10 in parameter order, which is the same order
     * showCardDetails receives them.
     */
    public DetailComposableLambda(CardItem cardItem, QuotaActionBarState quotaActionBarState, Function0 function0, Function0 function02, Function0 function03, Function1 function1, AudioPlaybackViewModel audioPlaybackViewModel, boolean z, Modifier modifier2, int i, int i2) {
        this.variant = 0;
        this.p0 = cardItem;
        this.p1 = quotaActionBarState;
        this.p2 = function0;
        this.p3 = function02;
        this.p4 = function03;
        this.p5 = function1;
        this.p6 = audioPlaybackViewModel;
        this.p7 = z;
        this.p8 = modifier2;
        this.p9 = i;
        this.p10 = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                // p9 | 1 only sets the lowest bit, so 6 becomes 7 while 7 stays 7, and
                // updateChangedFlags works on that value.
                DetailV2ScreenKt.showCardDetails((CardItem) this.p0, (QuotaActionBarState) this.p1, (Function0) this.p2, (Function0) this.p3, (Function0) this.p4, (Function1) this.p5, (AudioPlaybackViewModel) this.p6, this.p7, (Modifier) this.p8, composer, ComposeHelper.updateChangedFlags(this.p9 | 1), this.p10);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                // The slots are read out of numeric order, with p4 before p1, which matches how
                // the navigation-host constructor filled them from its parameters.
                CardDetailComposables.DetailNavHost((NavController) this.p0, (Function0) this.p2, (Function0) this.p3, (Function1) this.p5, (Function0) this.p4, (Function0) this.p1, this.p9, this.p7, (SharedTransitionScope) this.p6, (AnimatedVisibilityScope) this.p8, composer2, ComposeHelper.updateChangedFlags(this.p10 | 1));
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                ((Number) obj2).intValue();
                AppContextHolder.showRecordingPanel((Modifier) this.p8, (RecordingSync) this.p0, (PaddingValues) this.p1, (PanelState) this.p2, (AlignmentSpec) this.p3, (NavigationCallbacks) this.p4, this.p7, (ScrollCallbacks) this.p6, (Function1) this.p5, composer3, ComposeHelper.updateChangedFlags(this.p9 | 1), this.p10);
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) obj;
                ((Number) obj2).intValue();
                AppContextHolder.showRecordingPanelAligned((Modifier) this.p8, (RecordingSync) this.p0, (PaddingValues) this.p1, (PanelConfig) this.p2, (HorizontalAlignment) this.p3, (NavigationCallbacks) this.p4, this.p7, (ScrollCallbacks) this.p6, (Function1) this.p5, composer4, ComposeHelper.updateChangedFlags(this.p9 | 1), this.p10);
                return Unit.INSTANCE;
            default:
                Composer composer5 = (Composer) obj;
                ((Number) obj2).intValue();
                // Variant 4 reads p5 as PaddingValues and p6 as a Function3, whereas the
                // recording-panel variants read those same slots as a Function1 and a
                // ScrollCallbacks.
                ButtonCompose.showButton((Function0) this.p2, (Modifier) this.p8, this.p7, (ShapeProvider) this.p0, (SheetStateHolder) this.p1, (SheetConfig) this.p3, (ColorSpec) this.p4, (PaddingValues) this.p5, (Function3) this.p6, composer5, ComposeHelper.updateChangedFlags(this.p9 | 1), this.p10);
                return Unit.INSTANCE;
        }
    }

    /**
     * Serves variants 2 and 3. The two untyped parameters land in p2 and p3, which invoke casts to
     * PanelState and AlignmentSpec for variant 2 but to PanelConfig and HorizontalAlignment for
     * variant 3. i3 must therefore match the kind of objects supplied.
     */
    public DetailComposableLambda(Modifier modifier2, RecordingSync recordingSync, PaddingValues paddingValues, Object obj, Object obj2, NavigationCallbacks navigationCallbacks, boolean z, ScrollCallbacks scrollCallbacks, Function1 function1, int i, int i2, int i3) {
        this.variant = i3;
        this.p8 = modifier2;
        this.p0 = recordingSync;
        this.p1 = paddingValues;
        this.p2 = obj;
        this.p3 = obj2;
        this.p4 = navigationCallbacks;
        this.p7 = z;
        this.p6 = scrollCallbacks;
        this.p5 = function1;
        this.p9 = i;
        this.p10 = i2;
    }

    /**
     * Fixes variant 1. Here i goes to p9 as an ordinary argument and i2 to p10 as the change
     * flags, the reverse of the other constructors.
     */
    public DetailComposableLambda(NavController navController, Function0 function0, Function0 function02, Function1 function1, Function0 function03, Function0 function04, int i, boolean z, SharedTransitionScope animationParams, AnimatedVisibilityScope animatedScope, int i2) {
        this.variant = 1;
        this.p0 = navController;
        this.p2 = function0;
        this.p3 = function02;
        this.p5 = function1;
        this.p4 = function03;
        this.p1 = function04;
        this.p9 = i;
        this.p7 = z;
        this.p6 = animationParams;
        this.p8 = animatedScope;
        this.p10 = i2;
    }

    /**
     * Fixes variant 4, putting the leading callback in p2 and the shape provider in p0, in the
     * positions showButton reads them from.
     */
    public DetailComposableLambda(Function0 function0, Modifier modifier2, boolean z, ShapeProvider shapeProvider, SheetStateHolder sheetStateHolder, SheetConfig sheetConfig, ColorSpec colorSpec, PaddingValues paddingValues, Function3 function3, int i, int i2) {
        this.variant = 4;
        this.p2 = function0;
        this.p8 = modifier2;
        this.p7 = z;
        this.p0 = shapeProvider;
        this.p1 = sheetStateHolder;
        this.p3 = sheetConfig;
        this.p4 = colorSpec;
        this.p5 = paddingValues;
        this.p6 = function3;
        this.p9 = i;
        this.p10 = i2;
    }
}
