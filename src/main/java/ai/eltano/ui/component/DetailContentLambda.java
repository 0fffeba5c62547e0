/*
 * Bundles the inputs of one of seven composable calls into a single Function2 and runs the call
 * selected by kind when the Compose runtime invokes it with a Composer and an int. Three
 * constructors fix kind at 4, 3 or 5; the first two take kind as an argument. Each constructor
 * fills the shared index, size, payload and extra fields, whose types differ by kind. invoke
 * copies the fields to locals, casts payload and extra to what the chosen branch needs, and
 * returns Unit. Kinds 1 and 2 build their content and honour the skip check; the other kinds only
 * forward stored arguments.
 */
package ai.eltano.ui.component;

import ai.eltano.ui.detail.DetailLambdas;

import androidx.compose.foundation.layout.FillElement;

import com.google.android.gms.internal.measurement.z3_2;

import ui.sheet.state.n7_2;
import ui.sheet.state.u4_2;

public final class DetailContentLambda
        implements kotlin.jvm.functions.Function2 {
    /**
     * Selects the branch in invoke. Values 0 to 5 have their own branch, and every other value,
     * including negative ones, falls to the default branch.
     */
    public final int kind;
    /**
     * The meaning of index and size depends on kind. Kinds 0, 1 and the default pass both straight
     * through. Kind 2 turns each into a string via ii.t1_2.z. Kind 3 passes index as a plain
     * argument and ORs size with 1 into the flags. Kinds 4 and 5 OR index with 1 into the flags
     * and pass size as the trailing int.
     */
    public final int index;
    public final int size;
    /**
     * payload and extra are typed Object because their types change with kind. A constructor call
     * that stores the wrong type for its kind only fails later, at the cast in invoke.
     */
    public final Object payload;
    public final Object extra;

    /**
     * kind is the third parameter even though index and size come first, so callers must pass
     * (index, size, kind, payload, extra) in that order.
     */
    public DetailContentLambda(int index, int size, int kind, Object payload, Object extra) {
        this.kind = kind;
        this.index = index;
        this.size = size;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * arg3 becomes kind and arg2 is never stored, so two instances that differ only in arg2 behave
     * the same. payload is expected to be a Function0 for kind 0 or a Function2 for the default
     * branch.
     */
    public DetailContentLambda(int index, int size, kotlin.Function payload, androidx.compose.ui.Modifier extra, int arg2, int arg3) {
        this.kind = arg3;
        this.index = index;
        this.size = size;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Fixes kind 4. payload is the content lambda and extra the modifier. index later becomes the
     * flags after its lowest bit is set, and size is passed as the trailing int.
     */
    public DetailContentLambda(androidx.compose.ui.Modifier extra, androidx.compose.runtime.internal.ComposableLambda payload, int index, int size) {
        this.kind = 4;
        this.extra = extra;
        this.payload = payload;
        this.index = index;
        this.size = size;
    }

    /**
     * Fixes kind 3 with a ck.l0_2 item as payload and a content lambda as extra. size later
     * supplies the flags, and index is passed as an ordinary argument.
     */
    public DetailContentLambda(int index, int size, ck.l0_2 payload, androidx.compose.runtime.internal.ComposableLambda extra) {
        this.kind = 3;
        this.payload = payload;
        this.index = index;
        this.extra = extra;
        this.size = size;
    }

    /**
     * Fixes kind 5 for a text value. arg2 and arg3 land in index and size and become the flags and
     * trailing int of the h1.a_2.b call.
     */
    public DetailContentLambda(String payload, androidx.compose.ui.Modifier extra, int arg2, int arg3) {
        this.kind = 5;
        this.payload = payload;
        this.extra = extra;
        this.index = arg2;
        this.size = arg3;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        int kind = this.kind;
        int size = this.size;
        int index = this.index;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object extra = this.extra;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                {
                    kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) payload;
                    androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) extra;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) arg1;
                    ((Integer) arg2).getClass();
                    // The value of arg2 is ignored here. The flags are always G(1), whatever the
                    // caller reports.
                    int changed = d5.t_2.G(1);
                    // Reads the fields directly; they hold the same values as the locals copied
                    // above.
                    ComponentComposables.pageCounterWithAction(this.index, this.size, onClick, modifier, composer,
                            changed);
                    return unit;
                }
            case 1:
                {
                    androidx.compose.runtime.MutableIntState firstState = (androidx.compose.runtime.MutableIntState) payload;
                    androidx.compose.runtime.MutableIntState secondState = (androidx.compose.runtime.MutableIntState) extra;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) arg1;
                    int changedBits = (Integer) arg2;
                    // The body runs unless the low two bits of changedBits equal 2 and the
                    // composer allows skipping. For example, changedBits 2 gives false as the
                    // first argument, so shouldExecute may return false, while changedBits 3 or 0
                    // gives true.
                    if (composer.shouldExecute((changedBits & 3) != 2, changedBits & 1)) {
                        // A new a1.k_2 is built and handed to m0 only when P returns Composer.Empty.
                        // Otherwise the earlier object is reused, so the two states are captured
                        // only on that first path.
                        Object remembered = composer.rememberedValue();
                        if (remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            remembered = new a1.k_2(5, firstState, secondState);
                            composer.updateRememberedValue(remembered);
                        }
                        kotlin.jvm.functions.Function2 content = (kotlin.jvm.functions.Function2) remembered;
                        // No modifier is passed (null), and the flags are the fixed 384. The
                        // default branch, by contrast, passes extra and G(385) to the same call.
                        m0.x_2.a(this.index, this.size, content, null, composer, 384);
                    } else {
                        // skipToGroupEnd moves the composer past the content of this group when
                        // the body is not run, so the composer's position stays in step with the
                        // groups already recorded.
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 2:
                {
                    kotlin.jvm.functions.Function0 primaryAction = (kotlin.jvm.functions.Function0) payload;
                    kotlin.jvm.functions.Function0 secondaryAction = (kotlin.jvm.functions.Function0) extra;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) arg1;
                    int changedBits = (Integer) arg2;
                    if (composer.shouldExecute((changedBits & 3) != 2, changedBits & 1)) {
                        // Card with a title, a message and two full-width buttons
                        FillElement fillMaxSize = androidx.compose.foundation.layout.SizeKt.fillMaxSize(androidx.compose.ui.Modifier.Companion, 1.0F);
                        // The outer box aligns its child to the bottom centre, so the card sits at
                        // the bottom of the full-size area.
                        androidx.compose.ui.layout.MeasurePolicy outerPolicy = x3.n_2.d(androidx.compose.ui.Alignment.Companion.getBottomCenter(), false);
                        // Every layout node below repeats the same steps: read the key hash, the
                        // current composition locals and the materialized modifier, start a
                        // reusable node, create it while inserting or reuse the existing one
                        // otherwise, then apply the measure policy, locals, hash and modifier
                        // through the q6.g_2 setters.
                        int outerKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                        androidx.compose.runtime.CompositionLocalMap outerLocals = composer.getCurrentCompositionLocalMap();
                        androidx.compose.ui.Modifier outerModifier = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, fillMaxSize);
                        q6.h_2.n1.getClass();
                        q6.f_2 nodeFactory = q6.g_2.b;
                        // Five nodes are opened in this branch: outer box, card, content column,
                        // text column and button column. Each needs a matching endNode. The one
                        // after the message closes the text column, and the final four close the
                        // buttons, content column, card and outer box, in that order.
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(nodeFactory);
                        } else {
                            composer.useNode();
                        }
                        q6.e_2 setMeasurePolicy = q6.g_2.f;
                        d5.t_2.D(composer, outerPolicy, setMeasurePolicy);
                        q6.e_2 setLocals = q6.g_2.e;
                        d5.t_2.D(composer, outerLocals, setLocals);
                        Integer boxedKeyHash = outerKeyHash;
                        q6.e_2 setKeyHash = q6.g_2.g;
                        d5.t_2.q(composer, boxedKeyHash, setKeyHash);
                        q6.d_2 applyUpdate = q6.g_2.h;
                        d5.t_2.z(composer, applyUpdate);
                        q6.e_2 setModifier = q6.g_2.d;
                        d5.t_2.D(composer, outerModifier, setModifier);
                        androidx.compose.ui.Modifier baseModifier = androidx.compose.ui.Modifier.Companion;
                        // The card modifier starts from the bare Modifier.Companion rather than
                        // from fillMaxSize, so only the outer box takes the whole size. The card
                        // fills the width and uses a RoundedCornerShape built by f4.e_2.a from 24.
                        androidx.compose.ui.Modifier cardModifier = x3.c_2.D(p3.l_2.f(androidx.compose.foundation.layout.SizeKt.fillMaxWidth(baseModifier,
                                1.0F), u4_2.s(composer).p, f4.e_2.a(24)), 20, 44);
                        // Content inside the card is placed at the top start; only the outer box
                        // uses bottom-centre alignment.
                        androidx.compose.ui.layout.MeasurePolicy cardPolicy = x3.n_2.d(androidx.compose.ui.Alignment.Companion.getTopStart(), false);
                        int cardKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                        androidx.compose.runtime.CompositionLocalMap cardLocals = composer.getCurrentCompositionLocalMap();
                        androidx.compose.ui.Modifier cardMaterialized = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, cardModifier);
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(nodeFactory);
                        } else {
                            composer.useNode();
                        }
                        d5.t_2.D(composer, cardPolicy, setMeasurePolicy);
                        d5.t_2.D(composer, cardLocals, setLocals);
                        h.o.l(cardKeyHash, composer, setKeyHash, composer, applyUpdate);
                        d5.t_2.D(composer, cardMaterialized, setModifier);
                        androidx.compose.ui.Modifier contentWidth = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(baseModifier, 1.0F);
                        // The content column spaces its children with x3.h_2.g(80), the text
                        // column with g(15) and the button column with g(10). All three columns
                        // fill the width.
                        androidx.compose.foundation.layout.Arrangement.Horizontal contentSpacing = x3.h_2.g(80);
                        androidx.compose.ui.Alignment.Horizontal columnAlignment = androidx.compose.ui.Alignment.Companion.getStart();
                        androidx.compose.ui.layout.MeasurePolicy contentPolicy = x3.t_2.a(contentSpacing, columnAlignment, composer, 6);
                        int contentKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                        androidx.compose.runtime.CompositionLocalMap contentLocals = composer.getCurrentCompositionLocalMap();
                        androidx.compose.ui.Modifier contentMaterialized = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, contentWidth);
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(nodeFactory);
                        } else {
                            composer.useNode();
                        }
                        d5.t_2.D(composer, contentPolicy, setMeasurePolicy);
                        d5.t_2.D(composer, contentLocals, setLocals);
                        h.o.l(contentKeyHash, composer, setKeyHash, composer, applyUpdate);
                        d5.t_2.D(composer, contentMaterialized, setModifier);
                        androidx.compose.ui.Modifier textWidth = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(baseModifier, 1.0F);
                        androidx.compose.ui.Alignment.Horizontal textAlignment = androidx.compose.ui.Alignment.Companion.getCenterHorizontally();
                        androidx.compose.ui.layout.MeasurePolicy textPolicy = x3.t_2.a(x3.h_2.g(15), textAlignment, composer, 54);
                        int textKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                        androidx.compose.runtime.CompositionLocalMap textLocals = composer.getCurrentCompositionLocalMap();
                        androidx.compose.ui.Modifier textMaterialized = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, textWidth);
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(nodeFactory);
                        } else {
                            composer.useNode();
                        }
                        d5.t_2.D(composer, textPolicy, setMeasurePolicy);
                        d5.t_2.D(composer, textLocals, setLocals);
                        h.o.l(textKeyHash, composer, setKeyHash, composer, applyUpdate);
                        d5.t_2.D(composer, textMaterialized, setModifier);
                        // In this kind, the title and message are produced by ii.t1_2.z from index
                        // and size respectively, rather than index and size being used as page
                        // numbers.
                        String title = ii.t1_2.z(index, composer);
                        androidx.compose.ui.text.TextStyle titleStyle = b7.v0_2.a(u4_2.t(composer).f, 0L, z3_2.w(24), f7.l_2.e, null, 0L, null,
                                0, 0L, null, null, 16777209);
                        n7_2.b(title, null, u4_2.s(composer).q, 0L, null, null, 0L, null, new m7.k_2(3), 0L, 0, false,
                                0, 0, null, titleStyle, composer, 0, 0, 130042);
                        String message = ii.t1_2.z(size, composer);
                        androidx.compose.ui.text.TextStyle messageStyle = b7.v0_2.a(u4_2.t(composer).k, 0L, z3_2.w(15), null, null, 0L, null, 0,
                                0L, null, null, 16777213);
                        // The message uses the same theme colour q as the title, passed through
                        // y5.p_2.c with 0.6.
                        n7_2.b(message, null, y5.p_2.c(u4_2.s(composer).q, 0.6F), 0L, null, null, 0L, null,
                                new m7.k_2(3), 0L, 0, false, 0, 0, null, messageStyle, composer, 0, 0, 130042);
                        composer.endNode();
                        androidx.compose.ui.Modifier buttonsWidth = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(baseModifier, 1.0F);
                        androidx.compose.ui.layout.MeasurePolicy buttonsPolicy = x3.t_2.a(x3.h_2.g(10), columnAlignment, composer, 6);
                        int buttonsKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                        androidx.compose.runtime.CompositionLocalMap buttonsLocals = composer.getCurrentCompositionLocalMap();
                        androidx.compose.ui.Modifier buttonsMaterialized = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, buttonsWidth);
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(nodeFactory);
                        } else {
                            composer.useNode();
                        }
                        d5.t_2.D(composer, buttonsPolicy, setMeasurePolicy);
                        d5.t_2.D(composer, buttonsLocals, setLocals);
                        h.o.l(buttonsKeyHash, composer, setKeyHash, composer, applyUpdate);
                        d5.t_2.D(composer, buttonsMaterialized, setModifier);
                        androidx.compose.ui.Modifier buttonWidth = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(baseModifier, 1.0F);
                        // Height 52 and corner value 18 are shared by both buttons. The second
                        // button rebuilds its modifier and shape from the same values instead of
                        // reusing buttonModifier and buttonShape, so changing one pair of values
                        // means changing both.
                        float buttonHeight = 52;
                        androidx.compose.ui.Modifier buttonModifier = androidx.compose.foundation.layout.b_2.f(buttonWidth, buttonHeight);
                        float cornerRadius = 18;
                        androidx.compose.foundation.shape.RoundedCornerShape buttonShape = f4.e_2.a(cornerRadius);
                        androidx.compose.foundation.layout.PaddingValues buttonPadding = z4.w_2.a;
                        // The primary button runs payload's action with
                        // DetailLambdas.primaryButtonContent and colours built from the theme
                        // values q and p.
                        u4_2.b(primaryAction, buttonModifier, false, buttonShape,
                                z4.w_2.a(u4_2.s(composer).q, u4_2.s(composer).p, 0L, 0L, composer, 12), null, null,
                                null, DetailLambdas.primaryButtonContent, composer, 805306416, 484);
                        // The secondary button runs extra's action. Its first colour argument is a
                        // fixed ARGB value and its second is the theme value q.
                        u4_2.b(secondaryAction,
                                androidx.compose.foundation.layout.b_2.f(androidx.compose.foundation.layout.SizeKt.fillMaxWidth(
                                baseModifier, 1.0F), buttonHeight), false, f4.e_2.a(cornerRadius),
                                z4.w_2.a(androidx.compose.ui.graphics.ColorKt.Color(4294309365L), u4_2.s(composer).q, 0L, 0L, composer, 12), null, null,
                                null, DetailLambdas.secondaryButtonContent, composer, 805306416, 484);
                        // These four calls close the button column, content column, card and outer
                        // box; removing any of them leaves the composer's node stack unbalanced.
                        composer.endNode();
                        composer.endNode();
                        composer.endNode();
                        composer.endNode();
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 3:
                {
                    ck.l0_2 item = (ck.l0_2) payload;
                    androidx.compose.runtime.internal.ComposableLambda content = (androidx.compose.runtime.internal.ComposableLambda) extra;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) arg1;
                    ((Integer) arg2).getClass();
                    // index is passed as a plain argument, and size with its lowest bit set
                    // supplies the flags; for example, size 6 becomes 7 before G.
                    ck.z_2.c(item, index, content, composer, d5.t_2.G(size | 1));
                    return unit;
                }
            case 4:
                {
                    androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) extra;
                    androidx.compose.runtime.internal.ComposableLambda content = (androidx.compose.runtime.internal.ComposableLambda) payload;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) arg1;
                    ((Integer) arg2).getClass();
                    // Here index, not size, becomes the flags after its lowest bit is set, and
                    // size passes through unchanged as the last argument.
                    e1.v_2.c(modifier, content, composer, d5.t_2.G(index | 1), size);
                    return unit;
                }
            case 5:
                {
                    String text = (String) payload;
                    androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) extra;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) arg1;
                    ((Integer) arg2).getClass();
                    // h1.a_2.b takes the flags and trailing int first and the text and modifier
                    // last, which is the reverse of the order in the other branches.
                    h1.a_2.b(d5.t_2.G(index | 1), size, composer, text, modifier);
                    return unit;
                }
            default:
                {
                    // Reached for kind 6 and for any other value outside 0 to 5. payload must then
                    // be a Function2 and extra a Modifier, otherwise the casts throw.
                    kotlin.jvm.functions.Function2 content = (kotlin.jvm.functions.Function2) payload;
                    androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) extra;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) arg1;
                    ((Integer) arg2).getClass();
                    // The flags are fixed at G(385), and arg2's value is ignored.
                    int changed = d5.t_2.G(385);
                    m0.x_2.a(this.index, this.size, content, modifier, composer, changed);
                    return unit;
                }
        }
    }
}
