/*
 * Composable lambdas for the detail screen, selected by variant, each holding the same two
 * Function0 values. Variants 0 and 1 and the default call showTranscriptionAction, showRetryAction
 * or SettingsSheet again with both functions, computing changed flags from 1 and ignoring the
 * incoming int. Variant 2 draws a single icon button. Variant 3 lays out a row node holding a
 * close button, a spacer and a share button. In variants 2 and 3 the click handler that combines
 * both functions is remembered and rebuilt only when either function changes.
 */
package ai.eltano.ui.detail;

import ai.eltano.ui.detail.components.DetailComponents;
import ai.eltano.ui.detail.components.SequentialAction;

import app.obvilia.SettingsScreensKt;

import ui.sheet.state.ButtonCompose;

import runtime.ComposeHelper;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;

import node.ComposeNodeCompanion;
import kotlin.jvm.functions.Function0;
import node.ComposeNodeSetters;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

import androidx.compose.foundation.layout.Arrangement;
import layout.BoxFactory;
import layout.ColumnLayout;
import androidx.compose.ui.layout.MeasurePolicy;

import kotlin.Unit;

public final class DetailComposeLambda implements Function2 {
    public final int variant;
    public final Function0 $clip;
    public final Function0 $onUpgradeClick;

    /**
     * Stores the first function in $clip and the second in $onUpgradeClick.
     */
    public DetailComposeLambda(Function0 function0, Function0 function02, int variant) {
        this.variant = variant;
        this.$clip = function0;
        this.$onUpgradeClick = function02;
    }

    /**
     * Takes the variant second and the two functions last, storing the functions in the same
     * fields as the other constructor.
     */
    public DetailComposeLambda(int flags, int variant, Function0 function0, Function0 function02) {
        this.variant = variant;
        this.$clip = function0;
        this.$onUpgradeClick = function02;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                DetailV2ScreenKt.showTranscriptionAction(this.$clip, this.$onUpgradeClick, composer, ComposeHelper.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                DetailV2ScreenKt.showRetryAction(this.$clip, this.$onUpgradeClick, composer2, ComposeHelper.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                int changed = ((Integer) obj2).intValue();
                // With changed 3, (3 & 3) != 2 holds and the body runs. With changed 2 the test is
                // false, and the composer may skip to the end of the group instead.
                if (composer3.shouldExecute((changed & 3) != 2, changed & 1)) {
                    boolean zF = composer3.changed(this.$clip) | composer3.changed(this.$onUpgradeClick);
                    Object objectP = composer3.rememberedValue();
                    // A new SequentialAction is built on first composition, when the slot is
                    // empty, or when either function instance has changed. Otherwise the
                    // remembered one is reused, which keeps the click handler the same across
                    // recompositions.
                    if (zF || objectP == Composer.Companion.getEmpty()) {
                        // The trailing 1 selects the SequentialAction variant for this button; the
                        // close button in variant 3 uses 0.
                        objectP = new SequentialAction(this.$clip, this.$onUpgradeClick, 1);
                        composer3.updateRememberedValue(objectP);
                    }
                    ButtonCompose.iconButton((Function0) objectP, null, false, null, null, null, DetailComponents.subtaskIconLambda, composer3, 805306368, 510);
                } else {
                    composer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) obj;
                int changed2 = ((Integer) obj2).intValue();
                if (composer4.shouldExecute((changed2 & 3) != 2, changed2 & 1)) {
                    // Row policy with start arrangement and top alignment, which lays the two
                    // buttons and the spacer side by side.
                    MeasurePolicy rowMeasurePolicyA = BoxFactory.rowMeasurePolicy(Arrangement.INSTANCE.getStart(), Alignment.Companion.getTop(), composer4, 0);
                    // The key hash and the composition locals are captured before the node starts,
                    // so they can be set on it below.
                    int keyHash = Long.hashCode(composer4.getCompositeKeyHashCode());
                    CompositionLocalMap p4 = composer4.getCurrentCompositionLocalMap();
                    Modifier.Companion modifierCompanion = Modifier.Companion;
                    Modifier modifier2C = ComposedModifierKt.materializeModifier(composer4, modifierCompanion);
                    ComposeNodeCompanion.Companion.getClass();
                    Function0 composeNodeFactory3 = ComposeNodeSetters.constructor;
                    composer4.startReusableNode();
                    // While inserting, a new layout node is created from the factory; during
                    // recomposition the existing node is reused.
                    if (composer4.getInserting()) {
                        composer4.createNode(composeNodeFactory3);
                    } else {
                        composer4.useNode();
                    }
                    // The measure policy, locals and key hash are set before afterSet is applied,
                    // and the modifier is set after it. The node stays open for its children until
                    // endNode.
                    ComposeHelper.set(composer4, rowMeasurePolicyA, ComposeNodeSetters.setMeasurePolicy);
                    ComposeHelper.set(composer4, p4, ComposeNodeSetters.setLocals);
                    ComposeHelper.setKeyHash(composer4, keyHash, ComposeNodeSetters.setKeyHash);
                    ComposeHelper.apply(composer4, ComposeNodeSetters.afterSet);
                    ComposeHelper.set(composer4, modifier2C, ComposeNodeSetters.setModifier);
                    boolean zF2 = composer4.changed(this.$clip) | composer4.changed(this.$onUpgradeClick);
                    Object objectP2 = composer4.rememberedValue();
                    if (zF2 || objectP2 == Composer.Companion.getEmpty()) {
                        objectP2 = new SequentialAction(this.$clip, this.$onUpgradeClick, 0);
                        composer4.updateRememberedValue(objectP2);
                    }
                    ButtonCompose.iconButton((Function0) objectP2, null, false, null, null, null, DetailComponents.closeIconLambda, composer4, 805306368, 510);
                    ColumnLayout.spacer(composer4, androidx.compose.foundation.layout.b_2.q(modifierCompanion, 4));
                    // The share button calls $onUpgradeClick directly, with no remembered wrapper.
                    ButtonCompose.iconButton(this.$onUpgradeClick, null, false, null, null, null, DetailComponents.shareIconLambda, composer4, 805306368, 510);
                    composer4.endNode();
                } else {
                    composer4.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer6 = (Composer) obj;
                ((Integer) obj2).getClass();
                // Calls SettingsSheet again with both functions, computing changed flags from 1.
                SettingsScreensKt.SettingsSheet(this.$clip, this.$onUpgradeClick, composer6, ComposeHelper.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }
}
