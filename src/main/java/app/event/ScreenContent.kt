/*
 * Renders one of five composable bodies, and each branch reads its own type out of state. The
 * first is an event row with a time label and then either a flag icon or a photo thumbnail. The
 * others are a call fed a content lambda built from state, a top-start box around an entry's
 * modifier and lambda with a remembered semantics object, an end-arranged row that hosts a child
 * lambda, and a call driven by a Typography. Every branch first asks the composer, from the low
 * bits of p, whether it must run, and otherwise skips to the group end. Branches that emit a
 * layout node open a reusable node, create it only while inserting and otherwise reuse it, then
 * apply the measure policy, local map, key hash and modifier.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.event

import ai.eltano.R
import android.net.Uri
import androidx.compose.foundation.layout.b_2
import androidx.compose.foundation.layout.fillMaxWidth
import com.google.android.gms.internal.measurement.g5_2
import com.google.android.gms.internal.measurement.z3_2
import androidx.compose.runtime.Composer
import d5.t_2
import ii.t1_2
import q6.g_2
import ui.sheet.state.n7_2
import androidx.compose.ui.materialize

/** Composable content lambdas; [kind] selects the one that [invoke] renders. */
class ScreenContent(
    val state: Any?,
    val kind: Int
) : (Any?, Any?) -> Unit {
    /**
     * Kind 0 is tested first, then 1, 2 and 3. Any other kind, for example 7, falls through to the
     * Typography branch, so state must match the branch actually reached or its cast throws
     * ClassCastException.
     */
    override fun invoke(c: Any?, p: Any?): Any? {
        if (kind == 0) {
            val composer = c as Composer
            val i = (p as Number).toInt()
            // The low two bits of p are change flags, and the value 2 means nothing changed, so
            // the composer may skip. For example, p 2 gives (2 and 3) == 2 and a false first
            // argument, while p 3 gives true and forces execution.
            if (composer.shouldExecute((i and 3) != 2, (i and 1))) {
                val modifier = androidx.compose.ui.Modifier
                val thumbModifier = b_2.f(modifier.fillMaxWidth(1.0f), 60)
                val rowModifier = x3.c_2.E(thumbModifier, 0.0f, 10, 1)
                val boxAlignment = androidx.compose.ui.Alignment.CenterVertically
                // state must be an EventItem here; timeText labels the row and type picks the
                // trailing image.
                val photoArgs = state as EventItem
                val measurePolicy = x3.p1_2.a(androidx.compose.foundation.layout.Arrangement.Start, boxAlignment, composer, 48)
                val compKey = composer.compositeKeyHashCode.hashCode()
                val currentLocalMap = composer.currentCompositionLocalMap
                val m2 = composer.materialize(rowModifier)

                val setter1 = g_2.b
                // The node is created only while the composer is inserting on first composition.
                // On recomposition the existing node is reused, and the setters below update it.
                composer.startReusableNode()

                if (composer.inserting) {
                    composer.createNode(setter1)
                } else {
                    composer.useNode()
                }

                // The measure policy, composition local map, key hash and materialized modifier
                // are applied to the current node in this order.
                t_2.D(composer, measurePolicy, g_2.f)
                t_2.D(composer, currentLocalMap, g_2.e)
                t_2.q(composer, compKey, g_2.g)
                t_2.z(composer, g_2.h)
                t_2.D(composer, m2, g_2.d)

                val thumbLabel = photoArgs.timeText
                val fillMod = x3.a1_2(1.0f, true)
                val txtStyle0 = z3_2.w(17)
                val padParam = f7.l_2.f
                val nullBrush = y5.p_2.b
                if (!(1.0f > 0.0)) {
                    y3.a_2.a("invalid weight; must be greater than zero")
                }
                n7_2.b(
                    thumbLabel,
                    fillMod,
                    nullBrush,
                    txtStyle0,
                    null,
                    padParam,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    1597824,
                    0,
                    262056
                )

                // The comparison is exact and case-sensitive, so any type other than exactly
                // "flag" takes the photo branch.
                if (photoArgs.type == "flag") {
                    // Distinct replace-group keys keep the flag and photo subtrees in separate
                    // groups, so a change of type replaces the old content instead of reusing its
                    // slots.
                    composer.startReplaceGroup(-2121597262)
                    val flagIcon = g5_2.A(
                        R.drawable.ic_record_flag_marker,
                        composer,
                        0
                    )
                    val flagDesc = t1_2.z(R.string.flag, composer)
                    val flagSize = b_2.m(modifier, 18)
                    val flagAlpha = y5.p_2.j_2
                    z4.o2.a(flagIcon, flagDesc, flagSize, flagAlpha, composer, 3464, 0)
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(-2121234500)
                    // Non-flag items must carry a uri, or the !! throws NullPointerException
                    // during composition.
                    val imgUri = photoArgs.uri!!
                    val imgDesc = t1_2.z(R.string.photo, composer)
                    val imgMod = b_2.m(modifier, 40)
                    val shapeMod = f4.e_2.a(12)
                    val finalMod = v5.g_2.b(imgMod, shapeMod)
                    // Uri.parse does not validate its input, so a malformed string still reaches
                    // the image call.
                    ee.g_2.a(
                        Uri.parse(imgUri), imgDesc, finalMod, composer,
                        1572864, 1976
                    )
                    composer.endReplaceGroup()
                }
                // Closes the node opened above, after the text and the chosen image have been
                // emitted inside it.
                composer.endNode()
            } else {
                // Taken when nothing changed and skipping is allowed, which leaves the previously
                // emitted row in place.
                composer.skipToGroupEnd()
            }
            return Unit

        } else if (kind != 1) {
            if (kind != 2) {
                if (kind != 3) {
                    // 4
                    val composer = c as Composer
                    val i = (p as Number).toInt()
                    if (composer.shouldExecute((i and 3) != 2, (i and 1))) {
                        // state must be a androidx.compose.material3.Typography for this branch.
                        val theme = state as androidx.compose.material3.Typography
                        n7_2.a(theme.j, j0.a_2.b, composer, 0)
                    } else {
                        composer.skipToGroupEnd()
                    }
                    return Unit
                }
                // 3
                val composer = c as Composer
                val i = (p as Number).toInt()
                if (composer.shouldExecute((i and 3) != 2, (i and 1))) {
                    val bOuter = androidx.compose.foundation.layout.Arrangement.End
                    val alignTL = androidx.compose.ui.Alignment.CenterVertically
                    // state must be a z4.n5_2 in this branch, and its g becomes the row's content.
                    val inner = (state as z4.n5_2).g
                    // Children are placed at the horizontal end and centered vertically.
                    val mp = x3.p1_2.a(bOuter, alignTL, composer, 54)
                    val h = composer.compositeKeyHashCode.hashCode()
                    val lm = composer.currentCompositionLocalMap
                    val r = composer.materialize(androidx.compose.ui.Modifier)
                    val sym0 = g_2.b
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(sym0)
                    } else {
                        composer.useNode()
                    }
                    t_2.D(composer, mp, g_2.f)
                    t_2.D(composer, lm, g_2.e)
                    val sym1 = g_2.g
                    // The key hash is written only on insertion or when the stored value differs
                    // from the current hash, which avoids redundant writes on recomposition.
                    if (composer.inserting || composer.rememberedValue() != h) {
                        s2.x1_2.i(h, composer, h, sym1)
                    }
                    t_2.D(composer, r, g_2.d)
                    // inner receives x3.s1_2.a, the composer and 6, and it emits its children
                    // inside the open node.
                    inner.invoke(x3.s1_2.a, composer, 6)
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            // 2
            val composer = c as Composer
            val i = (p as Number).toInt()
            // state is cast before the skip check, so a wrong type throws even when the branch
            // would be skipped.
            val preferencesEntry = state as xb.c_2
            if (composer.shouldExecute((i and 3) != 2, (i and 1))) {
                val dialogTitle = a5.m_2.k(R.string.m3c_dialog, composer)
                // preferencesEntry.b must be an androidx.compose.ui.Modifier, and preferencesEntry.d must be an androidx.compose.runtime.internal.ComposableLambda.
                val rawPadding = preferencesEntry.b as androidx.compose.ui.Modifier
                val padPadParam = z4.i.a
                val padPadDp = z4.i.b
                // The entry's own modifier b is extended through b_2.p with z4.i.a and z4.i.b.
                val modWithPad = b_2.p(rawPadding, padPadParam, 0.0f, padPadDp, 10)
                val titleStr = dialogTitle
                val keySem = composer.changedInstance(titleStr)
                val slot = composer.rememberedValue()
                // A new semantics object is built and stored with m0 only when f reports titleStr
                // changed or the slot holds Composer.Empty. Otherwise the stored object is reused.
                val composedSem = if (keySem || slot === Composer.Empty) {
                    val semNew = a5.e0_2(titleStr, 14)
                    composer.updateRememberedValue(semNew)
                    semNew
                } else slot

                // The remembered object serves as the configuration function for y6.o.a on a fresh
                // Modifier. That result is then chained after the extended entry modifier, so the
                // entry's modifier comes first.
                val cfgFn = composedSem as Function1<*, *>
                val finalPlain = y6.o.a(androidx.compose.ui.Modifier, false, cfgFn)
                val withLayout = modWithPad.x0(finalPlain)
                // The box aligns its content to TopStart.
                val measure = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, true)
                val k2 = composer.compositeKeyHashCode.hashCode()
                val extraMod = composer.currentCompositionLocalMap
                val finalModifier = composer.materialize(withLayout)

                val sym0 = g_2.b
                composer.startReusableNode()

                if (composer.inserting) {
                    composer.createNode(sym0)
                } else {
                    composer.useNode()
                }
                t_2.D(composer, measure, g_2.f)
                t_2.D(composer, extraMod, g_2.e)
                val sym1 = g_2.g
                // Uses the same guarded key-hash update as branch 3.
                if (composer.inserting || composer.rememberedValue() != k2) {
                    s2.x1_2.i(k2, composer, k2, sym1)
                }
                t_2.D(composer, finalModifier, g_2.d)
                // The entry's lambda d supplies the box content and is invoked through ad.l_2.x.
                ad.l_2.x(0, preferencesEntry.d as androidx.compose.runtime.internal.ComposableLambda, composer, true)
            } else {
                composer.skipToGroupEnd()
            }
            return Unit

        } else {
            // 1
            val composer = c as Composer
            val i = (p as Number).toInt()
            if (composer.shouldExecute((i and 3) != 2, (i and 1))) {
                // state must be a t0.d_2 here, and it is wrapped into the content lambda by ak.h_2
                // with 4.
                val token = state as t0.d_2
                val body = x3.c_2.C(androidx.compose.ui.Modifier, 2)

                // key is built only from constant z3_2.w values, so every execution of this branch
                // constructs an equal value.
                val key = ck.m0_2(
                    n7.o(z3_2.w(28)),
                    ck.e0_2(
                        n7.o(z3_2.w(16)),
                        n7.o(z3_2.w(8)),
                        n7.o(z3_2.w(14)),
                        24
                    ),
                    250
                )

                val imageContentLambda = ak.h_2(token, 4)

                // The content lambda is wrapped by l5.l_2.c under a fixed integer, which stays the
                // same on every call.
                ck.z_2.a(
                    body,
                    key,
                    l5.l_2.c(-1757774593, imageContentLambda, composer),
                    composer,
                    438,
                    0
                )
            } else {
                // Skipping leaves the previously emitted content unchanged.
                composer.skipToGroupEnd()
            }
            return Unit
        }
    }
}
