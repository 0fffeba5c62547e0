/*
 * Builds three composable bodies around the same three actions, chosen by kind. Kind 0 forwards
 * them to DetailComponents.DeleteOptionsDialog, and any kind other than 0 or 1 forwards them to
 * SummaryScreenKt.RegenerateSheet. Kind 1 draws a sheet inline by emitting nested layout nodes by
 * hand: an outer box aligned to the bottom centre, an inner box, a centred column with the title,
 * tips and two buttons, then a top-end box with the close icon. In kind 1, onFirst is attached to
 * the close box, onSecond to the first button and onThird to the second.
 */
package ai.eltano.ui.detail.components;

import ai.eltano.R;

import androidx.compose.foundation.layout.FillElement;
import androidx.compose.foundation.layout.SizeKt;

import app.bluetooth.FlowHelpers;
import app.eltano.lambdas.FontWeight;
import app.recording.util.AppUtils;
import app.summary.settings.SummaryScreenKt;

import androidx.compose.ui.text.TextStyle;
import com.google.android.gms.internal.measurement.z3_2;

import d5.ComposeHelper;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;

import d6.ImageVector;

import f4.AlignmentFactory;
import f4.AlignmentSpec;

import ii.StringResources;

import ks.CanvasRestorer;

import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Unit;

import o6.MeasurePolicy;

import q6.ComposeNodeCompanion;
import kotlin.jvm.functions.Function0;
import q6.ComposeNodeSetters;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

import ui.sheet.state.ButtonColors;
import ui.sheet.state.ButtonColorsFactory;
import ui.sheet.state.ButtonCompose;
import ui.sheet.state.IconButtonHost;
import ui.sheet.state.TextKt;
import androidx.compose.material3.Typography;
import ui.sheet.state.ThemeKey;

import v5.ModifierExtensions;

import kotlin.jvm.functions.Function2;

import androidx.compose.foundation.layout.Arrangement;
import x3.BoxAlignment;
import x3.ColumnLayout;
import x3.ColumnLayout2;
import x3.ColumnMeasurePolicy;
import x3.DpPaddingValues;

import y5.ColorKt;
import y5.ColorOps;

/**
 * Composable lambdas for the delete options dialog and the regenerate summary sheet, selected by kind.
 */
public final class DetailSectionLambda implements Function2 {

    /**
     * 0 is the delete options dialog, 1 the inline regenerate sheet, and any other value the
     * regenerate sheet composable.
     */
    public final int kind;
    public final Function0 onFirst;
    public final Function0 onSecond;
    public final Function0 onThird;

    /**
     * Short form that always builds kind 1.
     */
    public DetailSectionLambda(
            Function0 onFirst,
            Function0 onSecond,
            Function0 onThird
    ) {
        this.kind = 1;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.onThird = onThird;
    }

    /**
     * General form; kind picks the branch, and the three actions keep the same positions in every
     * branch.
     */
    public DetailSectionLambda(
            Function0 onFirst,
            Function0 onSecond,
            Function0 onThird,
            int unused,
            int kind
    ) {
        this.kind = kind;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.onThird = onThird;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                int id = ComposeHelper.G(385);
                DetailComponents.DeleteOptionsDialog(onFirst, onSecond, onThird, composer, id);
                return Unit.INSTANCE;
            }

            case 1: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;

                // Runs the body unless the low two bits of changed equal 2, in which case the
                // composer may skip to the group end; changed = 2 is such a value, while changed =
                // 0 is not.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {

                    // Outer box node: its modifier is SizeKt.c and its measure policy aligns
                    // content to the bottom centre.
                    FillElement modifier = SizeKt.c;
                    MeasurePolicy alignment = BoxAlignment.d(Alignment.Companion.getBottomCenter(), false);
                    // The key hash and locals are read, and the modifier materialized, before each
                    // node is started; every later node repeats these reads because its position
                    // in the composition differs.
                    int compHash = Long.hashCode(composer.getCompositeKeyHashCode());
                    CompositionLocalMap scope = composer.getCurrentCompositionLocalMap();
                    Modifier boxModifier = ComposedModifierKt.materializeModifier(composer, modifier);

                    ComposeNodeCompanion.n1.getClass();
                    Function0 factory = ComposeNodeSetters.b;

                    // Creates the node only while inserting; on recomposition the existing node is
                    // reused and the values below are set on it again.
                    composer.startReusableNode();
                    if (composer.getInserting()) composer.createNode(factory);
                    else composer.useNode();

                    ComposeHelper.D(composer, alignment, ComposeNodeSetters.f);
                    ComposeHelper.D(composer, scope, ComposeNodeSetters.e);
                    ComposeHelper.q(composer, compHash, ComposeNodeSetters.g);
                    ComposeHelper.z(composer, ComposeNodeSetters.h);
                    ComposeHelper.D(composer, boxModifier, ComposeNodeSetters.d);

                    Modifier.Companion companion = Modifier.Companion;

                    Modifier mod1 = SizeKt.d(companion, 1.0f);
                    long bgColor = ColorOps.e;
                    // Inner box: ColorOps.e with the shape from AlignmentFactory.c goes through
                    // p3.l_2.f. This node stays open around both the column and the close box.
                    Modifier mod2 = p3.l_2.f(mod1, bgColor, AlignmentFactory.c(24, 24, 0, 0, 12));

                    MeasurePolicy boxAlign = BoxAlignment.d(Alignment.Companion.getTopStart(), false);
                    compHash = Long.hashCode(composer.getCompositeKeyHashCode());
                    scope = composer.getCurrentCompositionLocalMap();
                    Modifier mod3 = ComposedModifierKt.materializeModifier(composer, mod2);

                    composer.startReusableNode();
                    if (composer.getInserting()) composer.createNode(factory);
                    else composer.useNode();

                    ComposeHelper.D(composer, boxAlign, ComposeNodeSetters.f);
                    ComposeHelper.D(composer, scope, ComposeNodeSetters.e);
                    // FlowHelpers.applyPair takes the key hash and both setter entries that the
                    // outer box applied with two separate ComposeHelper calls.
                    FlowHelpers.applyPair(compHash, composer, ComposeNodeSetters.g, composer, ComposeNodeSetters.h);
                    ComposeHelper.D(composer, mod3, ComposeNodeSetters.d);

                    Modifier mod4 = SizeKt.d(companion, 1.0f);
                    // The column modifier is the full-width base passed through ColumnLayout.E and
                    // then ColumnLayout.G, each wrapping the previous result.
                    Modifier mod5 = ColumnLayout.E(mod4, 24, 0, 2);
                    Modifier mod6 = ColumnLayout.G(mod5, 0, 59, 0, 34, 5);

                    // The column places children from the top and centres them horizontally.
                    ColumnMeasurePolicy alignPolicy = ColumnLayout2.a(Arrangement.INSTANCE.getTop(), Alignment.Companion.getCenterHorizontally(), composer, 48);
                    compHash = Long.hashCode(composer.getCompositeKeyHashCode());
                    scope = composer.getCurrentCompositionLocalMap();
                    Modifier mod7 = ComposedModifierKt.materializeModifier(composer, mod6);

                    composer.startReusableNode();
                    if (composer.getInserting()) composer.createNode(factory);
                    else composer.useNode();

                    ComposeHelper.D(composer, alignPolicy, ComposeNodeSetters.f);
                    ComposeHelper.D(composer, scope, ComposeNodeSetters.e);
                    FlowHelpers.applyPair(compHash, composer, ComposeNodeSetters.g, composer, ComposeNodeSetters.h);
                    ComposeHelper.D(composer, mod7, ComposeNodeSetters.d);

                    // Shared by the title colour, the tips colour base, the first argument of the
                    // first button's colours, the second argument of the second button's colours
                    // and the close icon colour base.
                    long color = ColorOps.b;

                    {
                        // Title text: the regenerate summary string, with theme.f merged through
                        // TextStyle.a with this colour, size z3_2.w(24) and FontWeight.f.
                        String str = StringResources.z(R.string.peronalized_summary_regenerate_summary, composer);
                        Typography theme = (Typography) composer.consume(ThemeKey.a);
                        TextStyle style = theme.f;
                        FontWeight weight = FontWeight.f;
                        long textSize = z3_2.w(24);

                        TextKt.b(str, null, 0L, 0L, null, null, 0L,
                                null, null, 0L,
                                0, false, 0, 0,
                                null,
                                TextStyle.a(style, color, textSize, weight, null, 0L, null, 0, 0L, null, null, 16777208),
                                composer, 0,
                                0, 131070);
                    }

                    {
                        // Tips text: the string comes back from FlowHelpers.applyLayoutAndGet, and
                        // its style merges theme.k with a colour derived from ColorOps.b with 0.6f
                        // and size z3_2.w(15).
                        String text = FlowHelpers.applyLayoutAndGet(companion, 15, composer, R.string.peronalized_summary_regenerate_tips, composer);
                        Typography theme2 = (Typography) composer.consume(ThemeKey.a);
                        TextStyle style2 = theme2.k;
                        long size = z3_2.w(15);

                        TextKt.b(
                                text,
                                null,
                                0L, 0L,
                                null, null, 0L,
                                null,
                                new m7.k_2(3),
                                0L,
                                0, false, 0,
                                0, null, TextStyle.a(style2, ColorOps.c(color, 0.6f), size,
                                        null, null, 0L, null, 0, 0L, null, null, 16777212),
                                composer,
                                0, 0, 130046
                        );
                    }

                    // Spacer between the tips and the first button; a second one with 10 sits
                    // between the two buttons.
                    ColumnLayout.g(composer, SizeKt.f(companion, 32));

                    {
                        AlignmentSpec btnCfg = AlignmentFactory.a(20);
                        ButtonColors btnColors = ButtonColorsFactory.a(color, 0L, 0L, 0L, composer, 14);

                        Modifier btnMod = SizeKt.d(companion, 1.0f);
                        DpPaddingValues pad = new DpPaddingValues(20, 15, 20, 15);

                        ComposableLambda content = SummaryScreenKt.primaryButtonContent;

                        // The first button runs onSecond and shows primaryButtonContent; both
                        // buttons use the same AlignmentFactory.a(20) value and 20/15 padding.
                        ButtonCompose.b(onSecond, btnMod, false, btnCfg, btnColors, null, null, pad, content, composer, 817889328, 356);
                    }

                    ColumnLayout.g(composer, SizeKt.f(companion, 10));

                    {
                        AlignmentSpec btnCfg2 = AlignmentFactory.a(20);
                        long outline = ColorKt.d(4294309365L);
                        ButtonColors colors2 = ButtonColorsFactory.a(outline, color, 0L, 0L, composer, 12);

                        Modifier mod9 = SizeKt.d(companion, 1.0f);
                        DpPaddingValues pad2 = new DpPaddingValues(20, 15, 20, 15);
                        ComposableLambda content2 = SummaryScreenKt.secondaryButtonContent;

                        // The second button runs onThird with secondaryButtonContent and colours
                        // built from the outline value and ColorOps.b.
                        ButtonCompose.b(onThird, mod9, false, btnCfg2, colors2, null, null, pad2, content2, composer, 817889328, 356);
                    }

                    // Closes only the column; the inner and outer boxes stay open, so the close
                    // box becomes a child of the inner box.
                    composer.endNode();

                    // Close button
                    Modifier mod10 = ColumnLayout.G(x3.r.a.a(companion, Alignment.Companion.getTopEnd()), 0, 15, 15, 0, 9);
                    mod10 = SizeKt.m(mod10, 34);

                    long borderColor = ColorKt.d(4294309365L);
                    AlignmentSpec shape = AlignmentFactory.a;

                    Modifier mod11 = p3.l_2.f(mod10, borderColor, shape);
                    Modifier mod12 = ModifierExtensions.b(mod11, shape);
                    // onFirst is attached to the close box's modifier chain through p3.l_2.m,
                    // after the colour and shape steps.
                    mod12 = p3.l_2.m(mod12, false, null, onFirst, 15);

                    MeasurePolicy alignCenter = BoxAlignment.d(Alignment.Companion.getCenter(), false);
                    compHash = Long.hashCode(composer.getCompositeKeyHashCode());
                    scope = composer.getCurrentCompositionLocalMap();
                    Modifier finalMod = ComposedModifierKt.materializeModifier(composer, mod12);

                    composer.startReusableNode();
                    if (composer.getInserting()) composer.createNode(factory);
                    else composer.useNode();

                    ComposeHelper.D(composer, alignCenter, ComposeNodeSetters.f);
                    ComposeHelper.D(composer, scope, ComposeNodeSetters.e);
                    FlowHelpers.applyPair(compHash, composer, ComposeNodeSetters.g, composer, ComposeNodeSetters.h);
                    ComposeHelper.D(composer, finalMod, ComposeNodeSetters.d);

                    ImageVector closeIcon = AppUtils.getCloseIcon();
                    long closeColor = ColorOps.c(color, 0.5f);
                    Modifier mod13 = SizeKt.m(companion, 20);

                    IconButtonHost.b(closeIcon, null, mod13, closeColor, composer, 3504, 0);

                    // At this point three nodes remain open: the close box, the inner box and the
                    // outer box. This call is the last step of the body.
                    CanvasRestorer.p(composer, true, true, true);
                } else {
                    composer.skipToGroupEnd();
                }

                return Unit.INSTANCE;
            }

            default: {
                Composer composer = (Composer) composerArg;
                int id = ComposeHelper.G(1);
                SummaryScreenKt.RegenerateSheet(onFirst, onSecond, onThird, composer, id);
                return Unit.INSTANCE;
            }
        }
    }
}
