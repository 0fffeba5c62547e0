/*
 * Draws a full-width footer: one layout node, given innerPadding, that holds two children, each
 * drawn by p3.l_2.b with a remembered FooterDrawing lambda. FooterContent opens a restart group
 * and builds the node only when the flag check lets it run; otherwise it skips to the group end.
 * It then registers a DelegatingLambda of kind 0, so the Compose runtime can call FooterContent
 * again with the same modifier.
 */
package app.calendar.ui;

import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.ScopeUpdateScope;

import kotlin.jvm.functions.Function1;

import androidx.compose.ui.layout.MeasurePolicy;

public abstract class CalendarFooter {
    public static final long headerColor = androidx.compose.ui.graphics.ColorKt.Color(4283785461L);
    public static final float innerPadding;

    static {
        innerPadding = 6;
    }

    public static final void FooterContent(androidx.compose.ui.Modifier modifier, androidx.compose.runtime.Composer composer, int changed) {
        composer.startRestartGroup(802639767);
        // changedInstance adds 4 for a new modifier instance or 2 for the same one, and the
        // caller's bits are OR-ed in. For example, the same modifier with changed 1 gives flags 3,
        // so (flags & 3) != 2 holds.
        int flags = (composer.changedInstance(modifier) ? 4 : 2) | changed;
        if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
            // The node fills the width, and the result is passed with innerPadding, 6, to b_2.f;
            // the same value is used again for the first child.
            androidx.compose.ui.Modifier filled = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(modifier, 1.0F);
            float padding = innerPadding;
            androidx.compose.ui.Modifier padded = androidx.compose.foundation.layout.b_2.f(filled, padding);
            MeasurePolicy policy = x3.n_2.d(androidx.compose.ui.Alignment.Companion.getTopStart(), false);
            // The key hash, the local map and the materialized modifier are read before the node
            // starts, then handed to the node right after it is created or reused.
            int compositeKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
            CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
            androidx.compose.ui.Modifier contentModifier = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, padded);
            q6.h_2.n1.getClass();
            q6.f_2 constructor = q6.g_2.b;
            // startReusableNode pairs with the endNode after both children. createNode runs only
            // while inserting on the first pass; later passes reuse the existing node through
            // useNode.
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            d5.t_2.D(composer, policy, q6.g_2.f);
            d5.t_2.D(composer, localMap, q6.g_2.e);
            d5.t_2.q(composer, compositeKeyHash, q6.g_2.g);
            d5.t_2.z(composer, q6.g_2.h);
            d5.t_2.D(composer, contentModifier, q6.g_2.d);
            // First child: an empty Modifier passed with innerPadding to b_2.m, then aligned
            // CenterStart through x3.r.a.
            androidx.compose.ui.Modifier companion = androidx.compose.ui.Modifier.Companion;
            androidx.compose.ui.Modifier sized = androidx.compose.foundation.layout.b_2.m(companion, padding);
            androidx.compose.ui.Alignment arrangement = androidx.compose.ui.Alignment.Companion.getCenterStart();
            x3.r column = x3.r.a;
            androidx.compose.ui.Modifier aligned = column.a(sized, arrangement);
            // Composer.Empty marks an empty slot, so each ValueMapper is created on the first pass and
            // reused afterwards. The arguments 7 and 8 select different mappers, and each slot
            // must keep its own.
            Object cached = composer.rememberedValue();
            Object empty = androidx.compose.runtime.Composer.Companion.getEmpty();
            if (cached == empty) {
                cached = new FooterDrawing(7);
                composer.updateRememberedValue(cached);
            }
            p3.l_2.b(aligned, (Function1) cached, composer, 48);
            // Second child: full width, passed with 1 to b_2.f, and aligned Center.
            androidx.compose.ui.Modifier alignedEnd = column.a(androidx.compose.foundation.layout.b_2.f(androidx.compose.foundation.layout.SizeKt.fillMaxWidth(companion, 1.0F),
                    1), androidx.compose.ui.Alignment.Companion.getCenter());
            Object cached2 = composer.rememberedValue();
            if (cached2 == empty) {
                cached2 = new FooterDrawing(8);
                composer.updateRememberedValue(cached2);
            }
            p3.l_2.b(alignedEnd, (Function1) cached2, composer, 48);
            // Closes the node opened above; both children are emitted between the two calls.
            composer.endNode();
        } else {
            // Skipping keeps the node and its two children from the previous pass.
            composer.skipToGroupEnd();
        }
        // endRestartGroup returns null when there is no scope to update; otherwise
        // DelegatingLambda kind 0 calls FooterContent again with this modifier.
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new DelegatingLambda(modifier, changed, 0));
        }
    }
}
