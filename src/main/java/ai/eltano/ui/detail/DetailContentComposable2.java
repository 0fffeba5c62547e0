/*
 * Provides four composable bodies that share a text and a click callback, chosen by variant.
 * Variant 0 emits a node tree by hand: an outer node holding an element built by u4_2.h with the
 * callback, followed by an inner node with an image and the text. Variants 1 and 2 wrap the text
 * in a ComposeContentLambda and pass it with the callback to u4_2.n. Variant 3 delegates to
 * ActionLabelKt.drawActionLabel.
 */
package ai.eltano.ui.detail;

import ai.eltano.R;

import ai.eltano.ui.detail.components.ComposeContentLambda;

import androidx.compose.foundation.layout.b_2;
import androidx.compose.foundation.layout.SizeKt;

import app.onboarding.ActionLabelKt;

import androidx.compose.ui.res.PainterResources_androidKt;

import kotlin.Unit;

import app.bluetooth.ComposeNodeOutline;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.material3.Typography;
import ui.sheet.state.e8_2;
import ui.sheet.state.n7_2;
import ui.sheet.state.u4_2;

public final class DetailContentComposable2 implements Function2 {
    public final String text;
    public final Function0 onClick;
    public final int variant;

    /**
     * Ignores its int and always selects variant 3, so here the argument order, not the number,
     * decides that drawActionLabel is used.
     */
    public DetailContentComposable2(String str, Function0 function0, int i) {
        this.variant = 3;
        this.text = str;
        this.onClick = function0;
    }

    /**
     * Here the int becomes the variant; any value other than 0, 1 and 2 also falls through to the
     * drawActionLabel branch.
     */
    public DetailContentComposable2(Function0 function0, String str, int i) {
        this.variant = i;
        this.onClick = function0;
        this.text = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int intValue = (Integer) obj2;
                    // The body runs unless Compose reports the inputs unchanged and allows
                    // skipping, in which case skipToGroupEnd keeps the earlier output.
                    if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        androidx.compose.ui.Modifier modifierCompanion = androidx.compose.ui.Modifier.Companion;
                        androidx.compose.ui.Modifier sized = b_2.f(b_2.q(modifierCompanion, 186), 120);
                        long background = androidx.compose.ui.graphics.ColorKt.Color(4283190348L);
                        float horizontalPadding = 16;
                        androidx.compose.ui.Modifier withBackground = p3.l_2.f(sized, background, f4.e_2.a(horizontalPadding));
                        float verticalPadding = 8;
                        androidx.compose.ui.Modifier padded = x3.c_2.F(withBackground, horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                        androidx.compose.ui.layout.MeasurePolicy boxPolicy = x3.n_2.d(androidx.compose.ui.Alignment.Companion.getTopStart(), false);
                        // The composite key hash and the composition locals are captured before
                        // the node starts and are then written into it through the q6.g_2 setters.
                        int hashCode = Long.hashCode(composer.getCompositeKeyHashCode());
                        androidx.compose.runtime.CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                        androidx.compose.ui.Modifier boxModifier = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, padded);
                        q6.f_2 constructor = q6.g_2.b;
                        // Manual node emission: startReusableNode, then createNode on first
                        // insertion or useNode when reusing, then measure policy, composition
                        // locals, key hash, apply step and modifier; everything emitted until the
                        // matching endNode becomes a child.
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(constructor);
                        } else {
                            composer.useNode();
                        }
                        q6.e_2 setMeasurePolicy = q6.g_2.f;
                        d5.t_2.D(composer, boxPolicy, setMeasurePolicy);
                        q6.e_2 setLocalMap = q6.g_2.e;
                        d5.t_2.D(composer, localMap, setLocalMap);
                        Integer keyHash = hashCode;
                        q6.e_2 setKeyHash = q6.g_2.g;
                        d5.t_2.q(composer, keyHash, setKeyHash);
                        q6.d_2 applyUpdate = q6.g_2.h;
                        d5.t_2.z(composer, applyUpdate);
                        q6.e_2 setModifier = q6.g_2.d;
                        d5.t_2.D(composer, boxModifier, setModifier);
                        // Emitted inside the outer node before the inner node starts, so it is a
                        // sibling of the inner node; it receives onClick and a modifier built from
                        // TopEnd alignment.
                        androidx.compose.ui.Modifier iconButtonModifier = b_2.m(x3.r.a.a(modifierCompanion, androidx.compose.ui.Alignment.Companion.getTopEnd()), 24);
                        androidx.compose.runtime.internal.ComposableLambda iconContent = DetailScreenKt.iconButtonContent;
                        u4_2.h(this.onClick, iconButtonModifier, false, null, null, iconContent, composer, 1572864, 60);
                        androidx.compose.ui.Modifier columnPadding = x3.c_2.G(SizeKt.fillMaxSize(androidx.compose.ui.Modifier.Companion, 1.0F), 0.0F, 4, 0.0F, 0.0F, 13);
                        androidx.compose.ui.Alignment.Horizontal horizontalAlignment = androidx.compose.ui.Alignment.Companion.getCenterHorizontally();
                        // The inner node reuses the same constructor and setters; its measure
                        // policy comes from x3.t_2.a with centered arrangement and horizontal
                        // centering.
                        androidx.compose.ui.layout.MeasurePolicy columnPolicy = x3.t_2.a(androidx.compose.foundation.layout.Arrangement.INSTANCE.getCenter(), horizontalAlignment, composer, 54);
                        int hashCode2 = Long.hashCode(composer.getCompositeKeyHashCode());
                        androidx.compose.runtime.CompositionLocalMap localMap2 = composer.getCurrentCompositionLocalMap();
                        androidx.compose.ui.Modifier columnModifier = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, columnPadding);
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(constructor);
                        } else {
                            composer.useNode();
                        }
                        d5.t_2.D(composer, columnPolicy, setMeasurePolicy);
                        d5.t_2.D(composer, localMap2, setLocalMap);
                        // For the inner node the key hash and apply step go through
                        // ComposeNodeOutline.updateKeyHash instead of the separate d5.t_2 calls
                        // used for the outer node.
                        ComposeNodeOutline.updateKeyHash(hashCode2, composer, setKeyHash, composer, applyUpdate);
                        d5.t_2.D(composer, columnModifier, setModifier);
                        // Image and text are emitted before either endNode, so both become
                        // children of the inner node; verticalPadding is reused for the image's
                        // padding.
                        z4.o2.a(PainterResources_androidKt.painterResource(R.drawable.ic_subtract, composer, 0), null,
                                x3.c_2.G(b_2.m(modifierCompanion, 32), 0.0F, 0.0F, 0.0F, verticalPadding, 7),
                                androidx.compose.ui.graphics.ColorKt.Color(4292467161L), composer, 3512, 0);
                        // The text style is read from the current Typography composition local.
                        androidx.compose.ui.text.TextStyle textStyle = ((Typography) composer.consume(e8_2.a)).k;
                        long textColor = y5.p_2.e;
                        n7_2.b(this.text, null, textColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, composer, 384,
                                0, 131066);
                        // The first endNode closes the inner node and the second the outer one;
                        // removing either would nest later emissions under the wrong parent.
                        composer.endNode();
                        composer.endNode();
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int intValue = (Integer) obj2;
                    if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        // Variants 1 and 2 differ only in the key passed here and in the
                        // ComposeContentLambda code (1 or 2); a new ComposeContentLambda is built
                        // on each execution.
                        androidx.compose.runtime.internal.ComposableLambda lambda = l5.l_2.c(-973292571, new ComposeContentLambda(this.text, 1), composer);
                        u4_2.n(this.onClick, null, false, null, null, null, lambda, composer, 805306368, 510);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int intValue = (Integer) obj2;
                    if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        androidx.compose.runtime.internal.ComposableLambda lambda = l5.l_2.c(-1759290461, new ComposeContentLambda(this.text, 2), composer);
                        u4_2.n(this.onClick, null, false, null, null, null, lambda, composer, 805306368, 510);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    // The caller's changed mask is not used; drawActionLabel gets the value from
                    // d5.t_2.G(1) instead.
                    int changed = d5.t_2.G(1);
                    ActionLabelKt.drawActionLabel(this.text, this.onClick, composer, changed);
                    return Unit.INSTANCE;
                }
        }
    }
}
