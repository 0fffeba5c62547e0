/*
 * Composable content with three variants, chosen by which constructor was used. Variant 0 draws a
 * full-screen box with a card aligned to the bottom center. The card holds a title and a
 * description about downloading the basic transcription model, with the description formatted
 * using number, and below them two full-width buttons. Variant 1 passes number and both actions to
 * DetailV2ScreenKt.showErrorDialog. Variant 2 passes both actions to
 * FeedbackComposables.HistoryTopBar and uses number as the caller's changed flags. In variant 0,
 * every startNode is matched by one endNode, and the nested layout depends on that pairing.
 */
package ai.eltano.ui.detail;

import ai.eltano.R;

import androidx.compose.foundation.layout.FillElement;

import app.bluetooth.FlowHelpers;
import app.brush.TextAutoSize;
import app.feedback.FeedbackComposables;
import app.eltano.coroutines.BackgroundKt;

import androidx.compose.runtime.internal.ComposableLambda;

import font.FontWeights;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import graphics.ColorKt;
import graphics.ColorOps;

import layout.Arrangement;
import layout.ArrangementSpec;
import layout.BoxAlignment;
import layout.ColumnLayout;
import layout.ColumnLayout2;
import androidx.compose.foundation.layout.PaddingValues;

import androidx.compose.ui.layout.MeasurePolicy;

import androidx.compose.ui.Alignment;
import modifier.Alignment2;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

import node.ComposeNodeCompanion;
import node.ComposeNodeSetters;
import node.ComposeUpdate;
import node.ComposeUpdateUnit;

import kotlin.Unit;

import resources.StringResources;

import runtime.ComposeHelper;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;

import shape.AlignmentFactory;
import shape.AlignmentSpec;

import androidx.compose.ui.text.TextStyle;
import ui.sheet.state.ButtonColorSet;
import ui.sheet.state.ButtonCompose;
import ui.sheet.state.ButtonStyles;
import ui.sheet.state.TextKt;

public final class DetailTranscriptionModelContent implements Function2 {
    /**
     * Set only by the constructors: (int, Function0, Function0) gives 0, (int, int, Function0,
     * Function0) gives 1, and (Function0, Function0, int) gives 2.
     */
    public final int variant;
    // Download count for variants 0 and 1, changed flags for variant 2.
    public final int number;
    /**
     * Runs from the first button in variant 0 and is the first callback passed on in variants 1
     * and 2.
     */
    public final Function0 primaryAction;
    /**
     * Runs from the second button in variant 0 and is the second callback passed on in variants 1
     * and 2.
     */
    public final Function0 secondaryAction;

    /**
     * Builds the error-dialog variant; only the first int is stored in number.
     */
    public DetailTranscriptionModelContent(int i, int i2, Function0 function0, Function0 function02) {
        this.variant = 1;
        this.number = i;
        this.primaryAction = function0;
        this.secondaryAction = function02;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        // The fields are copied into final locals once so that every branch below reads the same
        // values.
        final int i = this.number;
        final Function0 function0 = this.primaryAction;
        final Function0 function02 = this.secondaryAction;
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                // If the low two bits of the flags equal 2, the caller reports no change; the
                // whole tree is then skipped and no node is opened or closed.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // The outer box fills its parent, and bottom-center alignment puts the card at
                    // the bottom of the screen.
                    FillElement fillElement = androidx.compose.foundation.layout.SizeKt.fillMaxSize(Modifier.Companion, 1.0F);
                    MeasurePolicy measurePolicyD = BoxAlignment.measurePolicy(Alignment.Companion.getBottomCenter(), false);
                    int iHashCode = Long.hashCode(composer.getCompositeKeyHashCode());
                    CompositionLocalMap compositionLocalMapL = composer.getCurrentCompositionLocalMap();
                    Modifier modifier2C = ComposedModifierKt.materializeModifier(composer, fillElement);
                    ComposeNodeCompanion.companion.getClass();
                    Function0 composeNodeFactory = ComposeNodeSetters.factory;
                    // First of five startNode calls in this branch; the nested order is outer box,
                    // padded card box, spaced column, text column, then button column.
                    composer.startNode();
                    if (composer.getInserting()) {
                        composer.createNode(composeNodeFactory);
                    } else {
                        composer.useNode();
                    }
                    // The shared setters are held in locals and reused for every nested node
                    // below, so each node gets the same kinds of update.
                    ComposeUpdate setMeasurePolicy = ComposeNodeSetters.setMeasurePolicy;
                    ComposeHelper.update(composer, measurePolicyD, setMeasurePolicy);
                    ComposeUpdate setLocalMap = ComposeNodeSetters.setLocalMap;
                    ComposeHelper.update(composer, compositionLocalMapL, setLocalMap);
                    Integer integer = iHashCode;
                    ComposeUpdate setKeyHash = ComposeNodeSetters.setKeyHash;
                    ComposeHelper.updateKeyHash(composer, integer, setKeyHash);
                    ComposeUpdateUnit keyHashUpdate = ComposeNodeSetters.keyHashUpdate;
                    ComposeHelper.runUpdate(composer, keyHashUpdate);
                    ComposeUpdate setModifier = ComposeNodeSetters.setModifier;
                    ComposeHelper.update(composer, modifier2C, setModifier);
                    Modifier.Companion modifierCompanion = Modifier.Companion;
                    // The card spans the full width, with the scheme's background color drawn in
                    // the shape from AlignmentFactory.of(24), and is then padded by 20 and 44.
                    Modifier modifier2D2 = ColumnLayout.padding(BackgroundKt.background(androidx.compose.foundation.layout.SizeKt.fillMaxWidth(modifierCompanion, 1.0f), ButtonCompose.colorScheme(composer).background,
                            AlignmentFactory.of(24)), 20, 44);
                    // The card box aligns its single child, the spaced column, to the top start.
                    MeasurePolicy measurePolicyD2 = BoxAlignment.measurePolicy(Alignment.Companion.getTopStart(), false);
                    int iHashCode2 = Long.hashCode(composer.getCompositeKeyHashCode());
                    CompositionLocalMap compositionLocalMapL2 = composer.getCurrentCompositionLocalMap();
                    Modifier modifier2C2 = ComposedModifierKt.materializeModifier(composer, modifier2D2);
                    composer.startNode();
                    if (composer.getInserting()) {
                        composer.createNode(composeNodeFactory);
                    } else {
                        composer.useNode();
                    }
                    ComposeHelper.update(composer, measurePolicyD2, setMeasurePolicy);
                    ComposeHelper.update(composer, compositionLocalMapL2, setLocalMap);
                    // For nested nodes, the key hash is applied through FlowHelpers.applyKeyHash
                    // using the same setter pair the outer box used.
                    FlowHelpers.applyKeyHash(iHashCode2, composer, setKeyHash, composer, keyHashUpdate);
                    ComposeHelper.update(composer, modifier2C2, setModifier);
                    Modifier modifier2D3 = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(modifierCompanion, 1.0f);
                    // The gap of 80 separates the text block from the button block, the only two
                    // children of this column.
                    ArrangementSpec arrangementSpec = Arrangement.spacedBy(80);
                    Alignment2 start = Alignment.Companion.getStart();
                    MeasurePolicy columnMeasurePolicyA = ColumnLayout2.columnMeasurePolicy(arrangementSpec, start, composer, 6);
                    int iHashCode3 = Long.hashCode(composer.getCompositeKeyHashCode());
                    CompositionLocalMap compositionLocalMapL3 = composer.getCurrentCompositionLocalMap();
                    Modifier modifier2C3 = ComposedModifierKt.materializeModifier(composer, modifier2D3);
                    composer.startNode();
                    if (composer.getInserting()) {
                        composer.createNode(composeNodeFactory);
                    } else {
                        composer.useNode();
                    }
                    ComposeHelper.update(composer, columnMeasurePolicyA, setMeasurePolicy);
                    ComposeHelper.update(composer, compositionLocalMapL3, setLocalMap);
                    FlowHelpers.applyKeyHash(iHashCode3, composer, setKeyHash, composer, keyHashUpdate);
                    ComposeHelper.update(composer, modifier2C3, setModifier);
                    Modifier modifier2D4 = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(modifierCompanion, 1.0f);
                    Alignment2 centerHorizontally = Alignment.Companion.getCenterHorizontally();
                    // The title and description are centered horizontally, with a gap of 15
                    // between them.
                    MeasurePolicy columnMeasurePolicyA2 = ColumnLayout2.columnMeasurePolicy(Arrangement.spacedBy(15), centerHorizontally, composer, 54);
                    int iHashCode4 = Long.hashCode(composer.getCompositeKeyHashCode());
                    CompositionLocalMap compositionLocalMapL4 = composer.getCurrentCompositionLocalMap();
                    Modifier modifier2C4 = ComposedModifierKt.materializeModifier(composer, modifier2D4);
                    composer.startNode();
                    if (composer.getInserting()) {
                        composer.createNode(composeNodeFactory);
                    } else {
                        composer.useNode();
                    }
                    ComposeHelper.update(composer, columnMeasurePolicyA2, setMeasurePolicy);
                    ComposeHelper.update(composer, compositionLocalMapL4, setLocalMap);
                    FlowHelpers.applyKeyHash(iHashCode4, composer, setKeyHash, composer, keyHashUpdate);
                    ComposeHelper.update(composer, modifier2C4, setModifier);
                    // The title is read from string resources through the composer, so it follows
                    // the current locale.
                    String title = StringResources.string(R.string.basic_transcription_model_download, composer);
                    // The headline style is copied with the size changed to 24 and the weight set
                    // to the emphasis value; all other arguments stay at their defaults.
                    TextStyle titleStyle = TextStyle.copy(ButtonCompose.typography(composer).headline, 0L,
                            com.google.android.gms.internal.measurement.z3_2.w(24), FontWeights.emphasis, null, 0L, null, 0, 0L,
                            null, null, 16777209);
                    TextKt.text(title, null, ButtonCompose.colorScheme(composer).foreground, 0L, null, null, 0L, null, new TextAutoSize(3), 0L, 0, false, 0, 0, null, titleStyle, composer, 0, 0, 130042);
                    // number is the single format argument; for example, 150 is inserted wherever
                    // the resource string expects its argument.
                    String description = StringResources.format(R.string.basic_transcription_model_download_description, new Object[]{i}, composer);
                    TextStyle descriptionStyle = TextStyle.copy(ButtonCompose.typography(composer).body, 0L,
                            com.google.android.gms.internal.measurement.z3_2.w(15), null, null, 0L, null, 0, 0L,
                            null, null, 16777213);
                    // The description uses the foreground color at 60 percent alpha, so it looks
                    // lighter than the title.
                    TextKt.text(description, null, ColorOps.withAlpha(ButtonCompose.colorScheme(composer).foreground, 0.6f), 0L, null, null, 0L, null, new TextAutoSize(3), 0L, 0, false, 0, 0, null, descriptionStyle, composer, 0, 0, 130042);
                    // Closes the text column; the button column that follows is its sibling inside
                    // the spaced column.
                    composer.endNode();
                    Modifier modifier2D5 = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(modifierCompanion, 1.0f);
                    // The two buttons are stacked with a gap of 10 and aligned to the start.
                    MeasurePolicy columnMeasurePolicyA3 = ColumnLayout2.columnMeasurePolicy(Arrangement.spacedBy(10), start, composer, 6);
                    int iHashCode5 = Long.hashCode(composer.getCompositeKeyHashCode());
                    CompositionLocalMap compositionLocalMapL5 = composer.getCurrentCompositionLocalMap();
                    Modifier modifier2C5 = ComposedModifierKt.materializeModifier(composer, modifier2D5);
                    composer.startNode();
                    if (composer.getInserting()) {
                        composer.createNode(composeNodeFactory);
                    } else {
                        composer.useNode();
                    }
                    ComposeHelper.update(composer, columnMeasurePolicyA3, setMeasurePolicy);
                    ComposeHelper.update(composer, compositionLocalMapL5, setLocalMap);
                    FlowHelpers.applyKeyHash(iHashCode5, composer, setKeyHash, composer, keyHashUpdate);
                    ComposeHelper.update(composer, modifier2C5, setModifier);
                    Modifier modifier2D6 = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(modifierCompanion, 1.0f);
                    // Both buttons share the height of 52 and the corner value of 18, so they
                    // match in size and shape.
                    float buttonHeight = 52;
                    Modifier modifier2F = androidx.compose.foundation.layout.b_2.f(modifier2D6, buttonHeight);
                    float cornerSize = 18;
                    AlignmentSpec alignmentSpecA = AlignmentFactory.of(cornerSize);
                    PaddingValues dpPaddingValues = ButtonStyles.contentPadding;
                    // The primary button's colors are built from the scheme's foreground and
                    // background.
                    ButtonColorSet buttonColorSet = ButtonStyles.colors(ButtonCompose.colorScheme(composer).foreground, ButtonCompose.colorScheme(composer).background, 0L, 0L, composer, 12);
                    ComposableLambda primaryContent = DetailScreenKt.primaryButtonContent;
                    // The first button runs primaryAction and draws the shared
                    // primaryButtonContent lambda from DetailScreenKt.
                    ButtonCompose.button(function0, modifier2F, false, alignmentSpecA, buttonColorSet, null, null, null, primaryContent, composer, 805306416, 484);
                    Modifier modifier2F2 = androidx.compose.foundation.layout.b_2.f(androidx.compose.foundation.layout.SizeKt.fillMaxWidth(modifierCompanion, 1.0f), buttonHeight);
                    AlignmentSpec alignmentSpecA2 = AlignmentFactory.of(cornerSize);
                    // The second button's colors take a fixed packed color value plus the scheme's
                    // foreground, so they do not follow the scheme the way the first button's do.
                    ButtonColorSet buttonColorSet2 = ButtonStyles.colors(ColorKt.color(4294309365L), ButtonCompose.colorScheme(composer).foreground, 0L, 0L, composer, 12);
                    ComposableLambda secondaryContent = DetailScreenKt.secondaryButtonContent;
                    // The second button runs secondaryAction and draws secondaryButtonContent.
                    ButtonCompose.button(function02, modifier2F2, false, alignmentSpecA2, buttonColorSet2, null, null, null, secondaryContent, composer, 805306416, 484);
                    // These four calls close, innermost first, the button column, the spaced
                    // column, the card box and the outer box. Removing one would leave the
                    // composer's node stack out of step with the startNode calls.
                    composer.endNode();
                    composer.endNode();
                    composer.endNode();
                    composer.endNode();
                } else {
                    // The skipped path emits nothing, so the earlier content stays in place.
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 1: {
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                // The flags for showErrorDialog come from the constant 1 run through
                // updateChangedFlags, not from the incoming Integer.
                DetailV2ScreenKt.showErrorDialog(i, function0, function02, composer2, RecomposeScopeImplKt.updateChangedFlags(1));
                return unit;
            }
            default: {
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                // number is treated as the caller's changed flags, with bit 1 ORed in before
                // updateChangedFlags; for example, 6 becomes 7.
                FeedbackComposables.HistoryTopBar(function0, function02, composer3, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                return unit;
            }
        }
    }

    /**
     * Builds the download-sheet variant; number is the count passed into the description.
     */
    public DetailTranscriptionModelContent(int i, Function0 function0, Function0 function02) {
        this.variant = 0;
        this.number = i;
        this.primaryAction = function0;
        this.secondaryAction = function02;
    }

    /**
     * Builds the history-top-bar variant; putting the int last is what sets this signature apart
     * from the variant 0 constructor.
     */
    public DetailTranscriptionModelContent(Function0 function0, Function0 function02, int i) {
        this.variant = 2;
        this.primaryAction = function0;
        this.secondaryAction = function02;
        this.number = i;
    }
}
