/*
 * Bundles many small composable bodies into one two-argument function object; the integer given to
 * the constructor picks which body runs. invoke casts its first argument to a Composer and its
 * second to an Integer of change flags. In most cases it then draws a text label, an icon through
 * IconButtonHost, or a layout node built by hand that holds a label and then an icon. Two cases
 * build vector icons from path commands on first use and keep the result in static fields, so
 * later calls reuse it instead of rebuilding. The index is fixed at construction, and invoke keeps
 * no other instance state.
 */
package ai.eltano.ui.component;

import ai.eltano.R;

import androidx.compose.foundation.layout.b_2;

import materialicons.AppContextHolder;
import app.eltano.coroutines.BackgroundKt;
import kotlin.jvm.functions.Function2;
import graphics.ColorKt;
import graphics.ColorOps;
import graphics.SolidColorBrush;
import layout.BoxAlignment;
import layout.BoxFactory;
import layout.ColumnLayout;
import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.foundation.layout.SizeKt;
import layout.LayoutHelper;
import androidx.compose.ui.layout.MeasurePolicy;
import node.ComposeNodeCompanion;
import kotlin.jvm.functions.Function0;
import node.ComposeNodeSetters;
import kotlin.Unit;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.graphics.vector.PathBuilder;
import resources.StringResources;
import runtime.ComposeHelper;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import shapes.AlignmentFactory;
import theme.ButtonColors;
import theme.ColorPalette;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.ComposedModifierKt;
import app.recording.util.AppUtils;
import androidx.compose.ui.graphics.vector.ImageVector;
import vector.VectorBuilder;
import androidx.compose.ui.graphics.vector.VectorKt;
import ui.sheet.state.IconButtonHost;
import ui.sheet.state.TextKt;

import com.google.android.gms.internal.measurement.c4_2;
import androidx.compose.ui.res.PainterResources_androidKt;
import com.google.android.gms.internal.measurement.j4_2;

/**
 * One instance renders exactly one piece of content, the one chosen by index. Callers that need
 * several pieces create one object per index and pass each wherever a two-argument composable body
 * is expected.
 */
public final class ComponentLambda3 implements Function2 {
    /**
     * Read on every invoke call to choose the switch branch. Because it is final, a given instance
     * keeps rendering the same content across recompositions.
     */
    public final int index;

    /**
     * There is no range check. Any int is accepted, and a value that matches no case only surfaces
     * later, when invoke falls through to the default branch.
     */
    public ComponentLambda3(int i) {
        this.index = i;
    }

    /**
     * The composition calls this with a Composer and a boxed Integer of change flags. Arguments of
     * any other type fail at the cast with a ClassCastException, and a null second argument fails
     * when it is unboxed.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Held in a local once so that each branch can return the same Unit.INSTANCE without
        // naming it again.
        Unit unit = Unit.INSTANCE;
        // The empty modifier that every size and background chain below starts from. It is also
        // passed directly to fillMaxWidth in cases 9 to 13.
        Modifier modifierCompanion = Modifier.Companion;
        // Despite its name this is a Shape. Cases 9 to 12 pass it as the third argument of
        // BackgroundKt.f, while case 4 passes AlignmentFactory.a(2) in that position instead.
        androidx.compose.ui.graphics.Shape colorValue = ColorKt.b;
        // Each case draws its content only when the composer asks for it, otherwise it skips the group.
        switch (this.index) {
            case 0: {
                // The same two casts open most branches. The Composer drives emission, and the
                // Integer carries the change flags that the skip test below reads.
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                // The first argument is true unless the low two bits of the flags equal 2, and bit
                // 0 is passed as the second argument. With flags 2, 2 & 3 is 2, so the first
                // argument is false, and 2 & 1 is 0, which lets the composer decline to run the
                // body. With flags 1, 1 & 3 is 1, which is not 2, so the first argument is true,
                // and 1 & 1 is 1.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // Passes the close icon from AppUtils together with a literal
                    // content-description string. No modifier is given, so null takes that slot,
                    // and the trailing 3120 and 4 go to IconButtonHost.b unchanged.
                    IconButtonHost.b(AppUtils.getCloseIcon(), "关闭", null, ColorOps.e, composer, 3120, 4);
                } else {
                    // Skipping must still move the composer to the end of this group, so that the
                    // content it emitted earlier is kept and later groups stay aligned with the
                    // slot table. Every skip branch below relies on this same call.
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Works like case 0, except that the icon is a vector assembled here from path
            // commands rather than fetched from AppUtils.
            case 1: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // The vector is built only while the static field is still null. After the
                    // first successful build, the stored result is reused on every later call, so
                    // the path commands below run once rather than on each recomposition.
                    if (AppContextHolder.b == null) {
                        // The path coordinates that follow lie between 0 and 24, matching the four
                        // 24.0 arguments given here.
                        VectorBuilder builder = new VectorBuilder("Filled.Build", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        int defaultFillType = VectorKt.getDefaultFillType();
                        // A single solid brush made from ColorOps.b is the fill for the whole
                        // path.
                        SolidColorBrush solidColorBrush = new SolidColorBrush(ColorOps.b);
                        // Collects the move, line and curve commands in order. getNodes() at the
                        // end hands the finished list to VectorBuilder.a.
                        PathBuilder pathBuilder = new PathBuilder();
                        pathBuilder.moveTo(22.7f, 19.0f);
                        pathBuilder.lineToRelative(-9.1f, -9.1f);
                        pathBuilder.curveToRelative(0.9f, -2.3f, 0.4f, -5.0f, -1.5f, -6.9f);
                        pathBuilder.curveToRelative(-2.0f, -2.0f, -5.0f, -2.4f, -7.4f, -1.3f);
                        pathBuilder.lineTo(9.0f, 6.0f);
                        pathBuilder.lineTo(6.0f, 9.0f);
                        pathBuilder.lineTo(1.6f, 4.7f);
                        pathBuilder.curveTo(0.4f, 7.1f, 0.9f, 10.1f, 2.9f, 12.1f);
                        pathBuilder.curveToRelative(1.9f, 1.9f, 4.6f, 2.4f, 6.9f, 1.5f);
                        pathBuilder.lineToRelative(9.1f, 9.1f);
                        pathBuilder.curveToRelative(0.4f, 0.4f, 1.0f, 0.4f, 1.4f, 0.0f);
                        pathBuilder.lineToRelative(2.3f, -2.3f);
                        pathBuilder.curveToRelative(0.5f, -0.4f, 0.5f, -1.1f, 0.1f, -1.4f);
                        // Tracing the relative steps, the endpoints run 13.6,9.9, then 12.1,3.0,
                        // then 4.7,1.7, and so on around the shape. The last curve ends at
                        // 22.7,19.0, which is the move-to point, so close() adds no visible edge.
                        pathBuilder.close();
                        // The node list and the brush from above go into VectorBuilder.a together
                        // with the builder. The build result is taken only after this call.
                        VectorBuilder.a(builder, pathBuilder.getNodes(), solidColorBrush, null, 1.0f, 0, 2, 1.0f);
                        // Storing the result in the static field is what makes the null check
                        // above skip the build next time.
                        AppContextHolder.b = builder.b();
                    }
                    // Reads the static field rather than a local variable, so the first
                    // composition and all later ones pass the same object.
                    IconButtonHost.b(AppContextHolder.b, "下载", null, ColorOps.e, composer, 3120, 4);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Same caching pattern as case 1, but with its own static field and its own path.
            case 2: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // Guarded independently of case 1. Each icon is built the first time its own
                    // case runs.
                    if (c4_2.c == null) {
                        VectorBuilder builder = new VectorBuilder("Filled.Share", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        int defaultFillType = VectorKt.getDefaultFillType();
                        SolidColorBrush solidColorBrush = new SolidColorBrush(ColorOps.b);
                        PathBuilder pathBuilder = new PathBuilder();
                        pathBuilder.moveTo(18.0f, 16.08f);
                        pathBuilder.curveToRelative(-0.76f, 0.0f, -1.44f, 0.3f, -1.96f, 0.77f);
                        pathBuilder.lineTo(8.91f, 12.7f);
                        pathBuilder.curveToRelative(0.05f, -0.23f, 0.09f, -0.46f, 0.09f, -0.7f);
                        // A reflective curve mirrors the previous curve's second control point to
                        // use as its first control point. That is why it takes only two coordinate
                        // pairs instead of three.
                        pathBuilder.reflectiveCurveToRelative(-0.04f, -0.47f, -0.09f, -0.7f);
                        pathBuilder.lineToRelative(7.05f, -4.11f);
                        pathBuilder.curveToRelative(0.54f, 0.5f, 1.25f, 0.81f, 2.04f, 0.81f);
                        pathBuilder.curveToRelative(1.66f, 0.0f, 3.0f, -1.34f, 3.0f, -3.0f);
                        pathBuilder.reflectiveCurveToRelative(-1.34f, -3.0f, -3.0f, -3.0f);
                        pathBuilder.reflectiveCurveToRelative(-3.0f, 1.34f, -3.0f, 3.0f);
                        pathBuilder.curveToRelative(0.0f, 0.24f, 0.04f, 0.47f, 0.09f, 0.7f);
                        pathBuilder.lineTo(8.04f, 9.81f);
                        pathBuilder.curveTo(7.5f, 9.31f, 6.79f, 9.0f, 6.0f, 9.0f);
                        pathBuilder.curveToRelative(-1.66f, 0.0f, -3.0f, 1.34f, -3.0f, 3.0f);
                        pathBuilder.reflectiveCurveToRelative(1.34f, 3.0f, 3.0f, 3.0f);
                        pathBuilder.curveToRelative(0.79f, 0.0f, 1.5f, -0.31f, 2.04f, -0.81f);
                        pathBuilder.lineToRelative(7.12f, 4.16f);
                        pathBuilder.curveToRelative(-0.05f, 0.21f, -0.08f, 0.43f, -0.08f, 0.65f);
                        pathBuilder.curveToRelative(0.0f, 1.61f, 1.31f, 2.92f, 2.92f, 2.92f);
                        pathBuilder.curveToRelative(1.61f, 0.0f, 2.92f, -1.31f, 2.92f, -2.92f);
                        pathBuilder.reflectiveCurveToRelative(-1.31f, -2.92f, -2.92f, -2.92f);
                        pathBuilder.close();
                        VectorBuilder.a(builder, pathBuilder.getNodes(), solidColorBrush, null, 1.0f, 0, 2, 1.0f);
                        // Stored in c4_2.c so that later calls skip the path construction above.
                        c4_2.c = builder.b();
                    }
                    // The cached vector is shown with a literal content-description string, and
                    // the flags 3120 and 4 match case 1.
                    IconButtonHost.b(c4_2.c, "分享", null, ColorOps.e, composer, 3120, 4);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 3: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // Unlike cases 0 to 2, this passes a Painter loaded from a drawable resource
                    // and a modifier from b_2.m with 24. The trailing flags are 3504 and 0 rather
                    // than 3120 and 4.
                    IconButtonHost.b(PainterResources_androidKt.painterResource(R.drawable.ic_arrow_up, composer, 0), "send", b_2.m(modifierCompanion, 24), ColorOps.e, composer, 3504, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 4: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // composer.consume reads the current ColorPalette.shapes composition local,
                    // cast to ButtonColors. Reading it here makes this group recompose when a
                    // different value is provided above it.
                    BoxAlignment.a(LayoutHelper.E(BackgroundKt.f(b_2.f(b_2.q(modifierCompanion, 36), 4), ((ButtonColors) composer.consume(ColorPalette.shapes)).t, AlignmentFactory.a(2)), 0.0f, 8, 1), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 5: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // The fixed key identifies this replace group. The start and end calls must stay
                // paired, or the composer's group structure falls out of step.
                composer.startReplaceGroup(-414952456);
                // All four sides are zero, and each call creates a new object instead of sharing
                // one.
                WindowInsets emptyLayout = androidx.compose.foundation.layout.WindowInsetsKt.WindowInsets(0, 0, 0, 0);
                composer.endReplaceGroup();
                // This is the only case that returns something other than Unit. Each call hands
                // back a new WindowInsets(0, 0, 0, 0), and callers of index 5 must expect that type.
                return emptyLayout;
            }
            case 6: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                // Nothing is emitted when the body does run. The composer is only told to skip to
                // the group end when it reports that the body need not execute.
                if (!composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 7: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // Loads the duplicate drawable through the composer, so the painter is
                    // remembered as part of this group.
                    Painter icon = PainterResources_androidKt.painterResource(R.drawable.ic_duplicate, composer, 0);
                    // The label is looked up from a string resource, so it follows the current
                    // locale instead of being a literal like those in cases 0 to 2.
                    String label = StringResources.z(R.string.detail_duplicate, composer);
                    // Here IconButtonHost.a receives a non-null description and a modifier from
                    // b_2.m with 28. The trailing flags are 3464 and 0.
                    IconButtonHost.a(icon, label, b_2.m(modifierCompanion, 28), ColorOps.b, composer, 3464, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Same shape as case 7, using the share drawable and the detail_share string.
            case 8: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    Painter icon = PainterResources_androidKt.painterResource(R.drawable.ic_share, composer, 0);
                    String label = StringResources.z(R.string.detail_share, composer);
                    IconButtonHost.a(icon, label, b_2.m(modifierCompanion, 28), ColorOps.b, composer, 3464, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Builds a layout node by hand rather than through a helper. The node's children are
            // the text and icon emitted between startReusableNode and endNode.
            case 9: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // The node fills the full width, with a fraction of 1.0. BackgroundKt.f then
                    // receives ColorOps.e and the shared Shape from the top of invoke.
                    Modifier modifier = BackgroundKt.f(SizeKt.fillMaxWidth(modifierCompanion, 1.0f), ColorOps.e, colorValue);
                    // The measure policy is created before the node exists so that it can be
                    // attached to the node once the node is created or reused.
                    MeasurePolicy measurePolicy = BoxFactory.a(ColumnLayout.g, Alignment.Companion.getCenterVertically(), composer, 54);
                    // Folds the 64-bit compound key into an int by XOR-ing its high and low
                    // halves. For example, a key of 0x100000001 gives 1 ^ 1, which is 0.
                    int compoundKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                    // Captures the composition locals in effect at this point so that the node
                    // sees the same values as its surroundings.
                    CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                    // Resolves any composed parts of the modifier against this composer before the
                    // modifier is stored on the node.
                    Modifier materialized = ComposedModifierKt.materializeModifier(composer, modifier);
                    ComposeNodeCompanion.Constructor.getClass();
                    Function0 composeNodeFactory = ComposeNodeSetters.b;
                    // Opens the node. Everything emitted up to endNode belongs to it, so the order
                    // of the following calls matters.
                    composer.startReusableNode();
                    // On the first composition the composer is inserting and must create the node
                    // from the factory. On later compositions it reuses the existing node instead.
                    if (composer.getInserting()) {
                        composer.createNode(composeNodeFactory);
                    } else {
                        composer.useNode();
                    }
                    // The measure policy, the locals map, the key hash and the materialized
                    // modifier are each paired with a ComposeNodeSetters entry. They are set after
                    // the node is created or reused, because they apply to that node.
                    ComposeHelper.D(composer, measurePolicy, ComposeNodeSetters.f);
                    ComposeHelper.D(composer, localMap, ComposeNodeSetters.e);
                    ComposeHelper.q(composer, compoundKeyHash, ComposeNodeSetters.g);
                    ComposeHelper.z(composer, ComposeNodeSetters.h);
                    ComposeHelper.D(composer, materialized, ComposeNodeSetters.d);
                    // The label comes from the detail_change_to_todo resource. The TextKt.b call
                    // below passes only defaults, apart from the text and the composer.
                    String label = StringResources.z(R.string.detail_change_to_todo, composer);
                    TextKt.b(label, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                    // Called with a modifier from b_2.q with 36 on the same composer. It is placed
                    // between the text and the icon, so within the node it sits after the label
                    // and before the icon.
                    LayoutHelper.g(composer, b_2.q(modifierCompanion, 36));
                    // The icon gets no content description here, since the label text sits in the
                    // same node. The trailing flags are 440 and 8.
                    IconButtonHost.a(PainterResources_androidKt.painterResource(R.drawable.ic_check, composer, 0), null, b_2.m(modifierCompanion, 24), 0L, composer, 440, 8);
                    // Closes the node opened at startReusableNode. Placing it after the icon keeps
                    // the text and the icon inside this node.
                    composer.endNode();
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Identical structure to case 9. Only the label resource differs,
            // detail_change_to_note.
            case 10: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    Modifier modifier = BackgroundKt.f(SizeKt.fillMaxWidth(modifierCompanion, 1.0f), ColorOps.e, colorValue);
                    MeasurePolicy measurePolicy = BoxFactory.a(ColumnLayout.g, Alignment.Companion.getCenterVertically(), composer, 54);
                    int compoundKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                    CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                    Modifier materialized = ComposedModifierKt.materializeModifier(composer, modifier);
                    ComposeNodeCompanion.Constructor.getClass();
                    Function0 composeNodeFactory = ComposeNodeSetters.b;
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(composeNodeFactory);
                    } else {
                        composer.useNode();
                    }
                    ComposeHelper.D(composer, measurePolicy, ComposeNodeSetters.f);
                    ComposeHelper.D(composer, localMap, ComposeNodeSetters.e);
                    ComposeHelper.q(composer, compoundKeyHash, ComposeNodeSetters.g);
                    ComposeHelper.z(composer, ComposeNodeSetters.h);
                    ComposeHelper.D(composer, materialized, ComposeNodeSetters.d);
                    String label = StringResources.z(R.string.detail_change_to_note, composer);
                    TextKt.b(label, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                    LayoutHelper.g(composer, b_2.q(modifierCompanion, 36));
                    IconButtonHost.a(PainterResources_androidKt.painterResource(R.drawable.ic_check, composer, 0), null, b_2.m(modifierCompanion, 24), 0L, composer, 440, 8);
                    composer.endNode();
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Same node structure as case 9, with the detail_like label and the thumbs-up
            // drawable.
            case 11: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    Modifier modifier = BackgroundKt.f(SizeKt.fillMaxWidth(modifierCompanion, 1.0f), ColorOps.e, colorValue);
                    MeasurePolicy measurePolicy = BoxFactory.a(ColumnLayout.g, Alignment.Companion.getCenterVertically(), composer, 54);
                    int compoundKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                    CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                    Modifier materialized = ComposedModifierKt.materializeModifier(composer, modifier);
                    ComposeNodeCompanion.Constructor.getClass();
                    Function0 composeNodeFactory = ComposeNodeSetters.b;
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(composeNodeFactory);
                    } else {
                        composer.useNode();
                    }
                    ComposeHelper.D(composer, measurePolicy, ComposeNodeSetters.f);
                    ComposeHelper.D(composer, localMap, ComposeNodeSetters.e);
                    ComposeHelper.q(composer, compoundKeyHash, ComposeNodeSetters.g);
                    ComposeHelper.z(composer, ComposeNodeSetters.h);
                    ComposeHelper.D(composer, materialized, ComposeNodeSetters.d);
                    String label = StringResources.z(R.string.detail_like, composer);
                    TextKt.b(label, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                    LayoutHelper.g(composer, b_2.q(modifierCompanion, 36));
                    IconButtonHost.a(PainterResources_androidKt.painterResource(R.drawable.ic_thumbsup, composer, 0), null, b_2.m(modifierCompanion, 24), 0L, composer, 440, 8);
                    composer.endNode();
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Same node structure as case 9, with the detail_dislike label and the thumbs-down
            // drawable.
            case 12: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    Modifier modifier = BackgroundKt.f(SizeKt.fillMaxWidth(modifierCompanion, 1.0f), ColorOps.e, colorValue);
                    MeasurePolicy measurePolicy = BoxFactory.a(ColumnLayout.g, Alignment.Companion.getCenterVertically(), composer, 54);
                    int compoundKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                    CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                    Modifier materialized = ComposedModifierKt.materializeModifier(composer, modifier);
                    ComposeNodeCompanion.Constructor.getClass();
                    Function0 composeNodeFactory = ComposeNodeSetters.b;
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(composeNodeFactory);
                    } else {
                        composer.useNode();
                    }
                    ComposeHelper.D(composer, measurePolicy, ComposeNodeSetters.f);
                    ComposeHelper.D(composer, localMap, ComposeNodeSetters.e);
                    ComposeHelper.q(composer, compoundKeyHash, ComposeNodeSetters.g);
                    ComposeHelper.z(composer, ComposeNodeSetters.h);
                    ComposeHelper.D(composer, materialized, ComposeNodeSetters.d);
                    String label = StringResources.z(R.string.detail_dislike, composer);
                    TextKt.b(label, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                    LayoutHelper.g(composer, b_2.q(modifierCompanion, 36));
                    IconButtonHost.a(PainterResources_androidKt.painterResource(R.drawable.ic_thumbsdown, composer, 0), null, b_2.m(modifierCompanion, 24), 0L, composer, 440, 8);
                    composer.endNode();
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Follows the node pattern of cases 9 to 12, but the modifier has no BackgroundKt.f
            // step, and both the text and the icon receive an explicit color.
            case 13: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // Only a full-width modifier is used, with no background call, unlike cases 9
                    // to 12.
                    Modifier modifier = SizeKt.fillMaxWidth(modifierCompanion, 1.0f);
                    MeasurePolicy measurePolicy = BoxFactory.a(ColumnLayout.g, Alignment.Companion.getCenterVertically(), composer, 54);
                    int compoundKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                    CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                    Modifier materialized = ComposedModifierKt.materializeModifier(composer, modifier);
                    ComposeNodeCompanion.Constructor.getClass();
                    Function0 composeNodeFactory = ComposeNodeSetters.b;
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(composeNodeFactory);
                    } else {
                        composer.useNode();
                    }
                    ComposeHelper.D(composer, measurePolicy, ComposeNodeSetters.f);
                    ComposeHelper.D(composer, localMap, ComposeNodeSetters.e);
                    ComposeHelper.q(composer, compoundKeyHash, ComposeNodeSetters.g);
                    ComposeHelper.z(composer, ComposeNodeSetters.h);
                    ComposeHelper.D(composer, materialized, ComposeNodeSetters.d);
                    String label = StringResources.z(R.string.delete_account_button_confirm, composer);
                    // The third argument is a color from R.color.color_F13967 through j4_2.p. The
                    // last argument is 262138, which is 4 less than the 262142 used by the other
                    // text calls.
                    TextKt.b(label, null, j4_2.p(R.color.color_F13967, composer), 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262138);
                    LayoutHelper.g(composer, b_2.q(modifierCompanion, 36));
                    // The same color resource is passed as the fourth argument to
                    // IconButtonHost.a. The trailing flag is 0 instead of the 8 used by cases 9 to
                    // 12.
                    IconButtonHost.a(PainterResources_androidKt.painterResource(R.drawable.ic_delete, composer, 0), null, b_2.m(modifierCompanion, 24), j4_2.p(R.color.color_F13967, composer), composer, 440, 0);
                    composer.endNode();
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Same output as case 8: the same drawable, string, modifier size, color and flags.
            case 14: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    Painter icon = PainterResources_androidKt.painterResource(R.drawable.ic_share, composer, 0);
                    String label = StringResources.z(R.string.detail_share, composer);
                    IconButtonHost.a(icon, label, b_2.m(modifierCompanion, 28), ColorOps.b, composer, 3464, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // A text-only branch showing the common_like string with all other text arguments left
            // at their defaults.
            case 15: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    String label = StringResources.z(R.string.common_like, composer);
                    TextKt.b(label, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Text-only, using common_dislike. The default branch renders this same string.
            case 16: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    String label = StringResources.z(R.string.common_dislike, composer);
                    TextKt.b(label, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Text-only, using the listen_together_export_title string.
            case 17: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    String label = StringResources.z(R.string.listen_together_export_title, composer);
                    TextKt.b(label, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Icon-only, with no description, a modifier from b_2.m with 20, and flags 440 and 8.
            // Cases 19, 20, 22, 24 and 27 repeat this form with other drawables.
            case 18: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    IconButtonHost.a(PainterResources_androidKt.painterResource(R.drawable.ic_audio_export, composer, 0), null, b_2.m(modifierCompanion, 20), 0L, composer, 440, 8);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 19: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    IconButtonHost.a(PainterResources_androidKt.painterResource(R.drawable.ic_right, composer, 0), null, b_2.m(modifierCompanion, 20), 0L, composer, 440, 8);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 20: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    IconButtonHost.a(PainterResources_androidKt.painterResource(R.drawable.ic_personalized_summary, composer, 0), null, b_2.m(modifierCompanion, 20), 0L, composer, 440, 8);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Text-only, using the quota_transcription_cloud_action string.
            case 21: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    String label = StringResources.z(R.string.quota_transcription_cloud_action, composer);
                    TextKt.b(label, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 22: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    IconButtonHost.a(PainterResources_androidKt.painterResource(R.drawable.ic_ai_sum, composer, 0), null, b_2.m(modifierCompanion, 20), 0L, composer, 440, 8);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Text-only, using the details_change_speaker_count_menu string.
            case 23: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    String label = StringResources.z(R.string.details_change_speaker_count_menu, composer);
                    TextKt.b(label, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 24: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    IconButtonHost.a(PainterResources_androidKt.painterResource(R.drawable.ic_change_speaker_num, composer, 0), null, b_2.m(modifierCompanion, 20), 0L, composer, 440, 8);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Reuses the close icon from case 0, but with no description, a modifier from b_2.m
            // with 16, and flags 3504 and 0.
            case 25: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    IconButtonHost.b(AppUtils.getCloseIcon(), null, b_2.m(modifierCompanion, 16), ColorOps.e, composer, 3504, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Text-only, using the basic_transcription_modify_meeting_language string.
            case 26: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    String label = StringResources.z(R.string.basic_transcription_modify_meeting_language, composer);
                    TextKt.b(label, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 27: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    IconButtonHost.a(PainterResources_androidKt.painterResource(R.drawable.ic_meeting_lang, composer, 0), null, b_2.m(modifierCompanion, 20), 0L, composer, 440, 8);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Delegates to renderLabel, which shows the common_like string exactly as case 15
            // does.
            case 28:
                return renderLabel(obj, obj2);
            // Any index not matched above lands here, including negative values and values above
            // 28. It renders the common_dislike text, as case 16 does.
            default: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    String label = StringResources.z(R.string.common_dislike, composer);
                    TextKt.b(label, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
        }
    }

    /**
     * Mirrors the text branches of invoke for index 28. It returns Unit.INSTANCE directly because
     * the local unit variable from invoke is not in scope here.
     */
    private final Object renderLabel(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = (Integer) obj2;
        // Uses the same flag test as the branches in invoke. Skipping still has to end the group,
        // so the else branch cannot be dropped.
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            String label = StringResources.z(R.string.common_like, composer);
            TextKt.b(label, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
        } else {
            composer.skipToGroupEnd();
        }
        // Returns Unit whether the body ran or was skipped.
        return Unit.INSTANCE;
    }
}
