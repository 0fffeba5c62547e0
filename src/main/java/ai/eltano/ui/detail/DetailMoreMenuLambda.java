/*
 * Renders an overflow control: a three-dot icon button plus a dropdown whose open state is read
 * from a MutableState and whose items come from DetailDropdownMenuContent. The second variant
 * instead forwards a DeviceViewModel, a flag and eleven callbacks to
 * ScribeComposables.showSettingsContent. The two constructors fill the same twelve slots with
 * different types, so a slot's meaning depends on the variant.
 */
package ai.eltano.ui.detail;

import ai.eltano.R;
import ai.eltano.server.model.CardItem;

import androidx.compose.foundation.layout.SizeKt;

import app.cardlist.DiscussViewModel;
import app.scribe.ui.DeviceViewModel;
import app.scribe.ui.ScribeComposables;
import app.eltano.coroutines.BackgroundKt;

import icons.MoreHorizIcon;

import runtime.ComposeHelper;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import vector.DefaultVectorTint;
import androidx.compose.ui.graphics.vector.ImageVector;
import vector.VectorBuilder;

import androidx.compose.ui.graphics.vector.PathBuilder;

import resources.StringResources;

import lambdas.ComposableLambdas;

import androidx.compose.ui.Modifier;

import nav.NavController;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import graphics.ColorKt;
import graphics.ColorOps;
import graphics.SolidColorBrush;

import ui.sheet.state.DropdownItem;
import ui.sheet.state.IconButtonHost;

import kotlin.Unit;

public final class DetailMoreMenuLambda implements Function2 {
    public final int variant;
    public final Object p2;
    public final Object p3;
    public final boolean p9;
    /**
     * The dollar-prefixed slots don't hold what their names suggest. In variant 0, $navController
     * holds the DetailViewModel, $viewModel a MutableState, $cardItem the CardItem and
     * $showConsentDialog the DiscussViewModel. In variant 1, all four hold callbacks.
     */
    public final Object $navController;
    public final Object $viewModel;
    public final Object $cardItem;
    public final Object p8;
    public final Object $showConsentDialog;
    public final Object p7;
    public final Object p4;
    public final Object p5;
    public final Object p6;

    /**
     * p2 is the menu-expanded state and p3 is passed alongside it to the dismiss action. The two
     * MutableState and NavController slots are read back in case 0.
     */
    public DetailMoreMenuLambda(CardItem cardItem, DetailViewModel detailViewModel, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, NavController navController, DiscussViewModel discussViewModel, boolean z) {
        this.variant = 0;
        this.p2 = mutableState;
        this.p3 = mutableState2;
        this.p9 = z;
        this.$navController = detailViewModel;
        this.$viewModel = mutableState3;
        this.$cardItem = cardItem;
        this.p8 = navController;
        this.$showConsentDialog = discussViewModel;
        this.p7 = mutableState7;
        this.p4 = mutableState4;
        this.p5 = mutableState5;
        this.p6 = mutableState6;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                Composer composer = (Composer) obj;
                // The first argument is false only when the low two bits of the flags equal 2; for
                // example, 6 & 3 = 2. With 7 it is true and the second argument is 1. If
                // shouldExecute returns false, the body is skipped through skipToGroupEnd.
                if (composer.shouldExecute((((Number) obj2).intValue() & 3) != 2, ((Number) obj2).intValue() & 1)) {
                    // The "more" icon is built once and cached.
                    ImageVector icon = MoreHorizIcon.vector;
                    // The cache is the static MoreHorizIcon.vector, shared by every instance, and
                    // only a null there triggers a rebuild.
                    if (icon == null) {
                        VectorBuilder builder = new VectorBuilder("Filled.MoreHoriz", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        int defaultTint = DefaultVectorTint.value;
                        SolidColorBrush fill = new SolidColorBrush(ColorOps.ICON_COLOR);
                        PathBuilder path = new PathBuilder();
                        // Each of the three subpaths traces a circle of radius 2. It starts at the
                        // top point (6, 10) and passes through (4, 12), (6, 14) and (8, 12) back
                        // to the start. The next two subpaths repeat this around x = 18 and x = 12
                        // on the 24 by 24 viewport.
                        path.moveTo(6.0f, 10.0f);
                        path.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f);
                        path.reflectiveCurveToRelative(0.9f, 2.0f, 2.0f, 2.0f);
                        path.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f);
                        path.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f);
                        path.close();
                        path.moveTo(18.0f, 10.0f);
                        path.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f);
                        path.reflectiveCurveToRelative(0.9f, 2.0f, 2.0f, 2.0f);
                        path.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f);
                        path.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f);
                        path.close();
                        path.moveTo(12.0f, 10.0f);
                        path.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f);
                        path.reflectiveCurveToRelative(0.9f, 2.0f, 2.0f, 2.0f);
                        path.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f);
                        path.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f);
                        path.close();
                        VectorBuilder.addPath(builder, path.nodes, fill, null, 1.0f, 0, 2, 1.0f);
                        icon = builder.build();
                        MoreHorizIcon.vector = icon;
                    }
                    String description = StringResources.stringResource(R.string.detail_more, composer);
                    long tint = ColorOps.ICON_COLOR;
                    Modifier modifier2 = Modifier.Companion;
                    // The button uses size 28 and the same ICON_COLOR that fills the path.
                    IconButtonHost.icon(icon, description, SizeKt.size(modifier2, 28), tint, composer, 3456, 0);
                    boolean expanded = ((Boolean) ((MutableState) this.p2).getValue()).booleanValue();
                    // The menu gets a SURFACE_COLOR background in DEFAULT_SHAPE, and 200 is passed
                    // as its minimum width.
                    Modifier menuModifier = SizeKt.widthIn(BackgroundKt.background(modifier2, ColorOps.SURFACE_COLOR, ColorKt.DEFAULT_SHAPE), 200, 0.0f, 2);
                    // The callback is created only on the first composition and then read back
                    // from the composer. DropdownItem therefore gets the same instance on every
                    // recomposition, capturing the p2 and p3 states seen at that first
                    // composition.
                    Object remembered = composer.rememberedValue();
                    if (remembered == Composer.Companion.getEmpty()) {
                        remembered = new DetailStateAction((MutableState) this.p2, (MutableState) this.p3, 1);
                        composer.updateRememberedValue(remembered);
                    }
                    // The seven states reach DetailDropdownMenuContent in the constructor order 3,
                    // 2, 1, 4, 5, 6, 7, because mutableState3 sits in $viewModel.
                    DropdownItem.show(expanded, (Function0) remembered, menuModifier, 0L, null, null, null, 0L, 0.0f, 0.0f, ComposableLambdas.composableLambda(-1172983315, new DetailDropdownMenuContent((CardItem) this.$cardItem, (DetailViewModel) this.$navController, (MutableState) this.$viewModel, (MutableState) this.p3, (MutableState) this.p2, (MutableState) this.p4, (MutableState) this.p5, (MutableState) this.p6, (MutableState) this.p7, (NavController) this.p8, (DiscussViewModel) this.$showConsentDialog, this.p9), composer), composer, 432, 2040);
                    return unit;
                }
                // When recomposition is skipped, the composer jumps past this group, leaving the
                // previously emitted button and menu unchanged.
                composer.skipToGroupEnd();
                return unit;
            default:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                // The incoming flags are ignored and a fixed constant is used instead. The slot
                // order here mirrors the second constructor's parameter order, and its trailing
                // int is never stored.
                ScribeComposables.showSettingsContent((DeviceViewModel) this.p2, this.p9, (Function0) this.p3, (Function0) this.$viewModel, (Function0) this.p4, (Function0) this.p5, (Function0) this.p6, (Function0) this.$navController, (Function0) this.$cardItem, (Function0) this.p8, (Function0) this.$showConsentDialog, (Function0) this.p7, composer2, ComposeHelper.updateChangedFlags(24577));
                return unit;
        }
    }

    public DetailMoreMenuLambda(DeviceViewModel deviceViewModel, boolean z, Function0 function0, Function0 function02, Function0 function03, Function0 function04, Function0 function05, Function0 function06, Function0 function07, Function0 function08, Function0 function09, Function0 function010, int i) {
        this.variant = 1;
        this.p2 = deviceViewModel;
        this.p9 = z;
        this.p3 = function0;
        this.$viewModel = function02;
        this.p4 = function03;
        this.p5 = function04;
        this.p6 = function05;
        this.$navController = function06;
        this.$cardItem = function07;
        this.p8 = function08;
        this.$showConsentDialog = function09;
        this.p7 = function010;
    }
}
