/*
 * Composable content with two variants that build a detail screen's top bar. Variant 0 creates a
 * column node padded for insets and puts a top bar inside it. The top bar's title slot is a new
 * instance of this class with variant 1, carrying the same click action, title and
 * shared-transition scope. Variant 1 draws an animated app icon of size 48, labelled with the
 * title, and its click runs the captured action. Both variants skip their work when the composer
 * reports that the inputs have not changed.
 */
package ai.eltano.ui.detail;

import ai.eltano.ui.component.ComponentComposables;

import androidx.compose.animation.SharedTransitionScope;

import app.eltano.coroutines.BackgroundKt;
import app.work.WorkTypes;

import composable.ComposableLambdas;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import interaction.InteractionState;

import androidx.compose.foundation.layout.Arrangement;
import layout.ColumnLayout;
import layout.ColumnLayout2;
import androidx.compose.ui.layout.MeasurePolicy;
import layout.FixedInsets;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

import node.ComposeNodeCompanion;
import node.ComposeNodeSetters;

import kotlin.Unit;

import runtime.ComposeHelper;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;


import theme.ButtonColors;
import theme.ColorPalette;

import ui.sheet.state.ScaffoldKt;
import ui.sheet.state.SectionKt;
import ui.sheet.state.TopBarStyles;

public final class DetailTitleContent implements Function2 {
    /**
     * 0 builds the column and top bar; any other value draws the clickable icon used as the title.
     */
    public final int variant;
    public final Function0 onClick;
    public final String title;
    /**
     * Passed to animatedAppIcon unchanged in variant 1; variant 0 only hands it on to the variant
     * 1 instance it creates.
     */
    public final SharedTransitionScope animationParams;

    public DetailTitleContent(Function0 function0, String str, SharedTransitionScope animationParams, int i) {
        this.variant = i;
        this.onClick = function0;
        this.title = str;
        this.animationParams = animationParams;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        final Function0 function0 = this.onClick;
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                // The low two bits of the incoming flags equal 2 when the caller reports no
                // change; shouldExecute then may return false, and the group is skipped with
                // skipToGroupEnd.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    Modifier.Companion modifierCompanion = Modifier.Companion;
                    Modifier modifier2I = ColumnLayout.insetsPadding(modifierCompanion);
                    MeasurePolicy columnMeasurePolicyA = ColumnLayout2.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), composer, 0);
                    // The composite key hash and the local map are read before startNode, so the
                    // node gets the values for this position in the composition.
                    int iHashCode = Long.hashCode(composer.getCompositeKeyHashCode());
                    CompositionLocalMap compositionLocalMapL = composer.getCurrentCompositionLocalMap();
                    Modifier modifier2C = ComposedModifierKt.materializeModifier(composer, modifier2I);
                    ComposeNodeCompanion.companion.getClass();
                    Function0 composeNodeFactory = ComposeNodeSetters.factory;
                    // startNode must be paired with the endNode further down. createNode runs only
                    // while inserting, on first composition, and recomposition reuses the existing
                    // node through useNode.
                    composer.startNode();
                    if (composer.getInserting()) {
                        composer.createNode(composeNodeFactory);
                    } else {
                        composer.useNode();
                    }
                    // The measure policy, locals, key hash and materialized modifier are applied
                    // to the node before any child is emitted.
                    ComposeHelper.update(composer, columnMeasurePolicyA, ComposeNodeSetters.setMeasurePolicy);
                    ComposeHelper.update(composer, compositionLocalMapL, ComposeNodeSetters.setLocalMap);
                    ComposeHelper.updateKeyHash(composer, iHashCode, ComposeNodeSetters.setKeyHash);
                    ComposeHelper.runUpdate(composer, ComposeNodeSetters.keyHashUpdate);
                    ComposeHelper.update(composer, modifier2C, ComposeNodeSetters.setModifier);
                    // The value 56 is passed together with the plain modifier to build the
                    // modifier given to the top bar.
                    Modifier modifier2F = androidx.compose.foundation.layout.b_2.f(modifierCompanion, 56);
                    // Zero-sized insets are passed to the top bar, since the column itself already
                    // applies inset padding.
                    FixedInsets fixedInsets = new FixedInsets(0, 0);
                    float f = TopBarStyles.dimension;
                    // The bar's colors come from the container color of the ButtonColors value
                    // read from the ColorPalette.shapes composition local.
                    ScaffoldKt scaffoldKtD = TopBarStyles.colors(((ButtonColors) composer.consume(ColorPalette.shapes)).containerColor, composer);
                    // The title slot is this same class in variant 1.
                    SectionKt.topBar(ComposableLambdas.lambda(275460302, new DetailTitleContent(function0, this.title, this.animationParams, 1), composer), modifier2F, DetailScreenKt.topBarNavigation, null, 0.0f, fixedInsets, scaffoldKtD, composer, 438, 152);
                    // Closes the column opened above; the top bar is its only child.
                    composer.endNode();
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            default: {
                Composer composer2 = (Composer) obj;
                int intValue2 = (Integer) obj2;
                if (composer2.shouldExecute((intValue2 & 3) != 2, intValue2 & 1)) {
                    Object objRemembered = composer2.rememberedValue();
                    Object empty = Composer.Companion.getEmpty();
                    // Uses the remembered interaction state if the slot is filled; on first
                    // composition the slot holds the empty marker and WorkTypes.collectState
                    // supplies one.
                    InteractionState flowState = (InteractionState) (objRemembered == empty ? WorkTypes.collectState(composer2) : objRemembered);
                    // The click wrapper is rebuilt only when onClick changed or the slot is empty,
                    // so recompositions with the same callback reuse one instance and the
                    // clickable modifier gets the same lambda.
                    boolean zF = composer2.changed(function0);
                    Object objP = composer2.rememberedValue();
                    if (zF || objP == empty) {
                        objP = new ActionInvoker(function0, 6);
                        composer2.updateRememberedValue(objP);
                    }
                    Function0 onClickAction = (Function0) objP;
                    // The icon is wrapped in a clickable modifier that shares the interaction
                    // state above and runs the remembered click wrapper; its size is 48.
                    ComponentComposables.animatedAppIcon(BackgroundKt.clickable(Modifier.Companion, flowState, null, false, null, onClickAction, 28), 48, false, this.title, this.animationParams, null, null, composer2, 3456, 272);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
            }
        }
    }
}
