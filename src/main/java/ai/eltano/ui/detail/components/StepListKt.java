/*
 * Draws a vertical list of processing steps as Jetpack Compose composables that call the Composer
 * directly. Each step gets a status marker, a connector line below it except for the last step,
 * and a title. When an error type is present, an error message takes the list's place. StepsList
 * chooses between ErrorMessage and a column of StepItem calls. StepItem looks up the step's state
 * once in a switch-map table, and the resulting case picks its marker (ToggleRow, a circular
 * progress indicator or a small dot), title resource, text color and font weight. Each function
 * records which arguments changed in a dirty bitmask, may skip its body when none did, and
 * registers a restart lambda that calls it again with the caller's original flags.
 */
package ai.eltano.ui.detail.components;

import ai.eltano.service.model.ErrorType;
import ai.eltano.ui.component.ButtonContentLambda2;
import ai.eltano.ui.component.ComponentComposables;
import ai.eltano.ui.detail.DetailDebugLogger;
import ai.eltano.ui.detail.DetailLambdaDispatcher;

import kotlin.NoWhenBranchMatchedException;
import com.google.android.gms.internal.measurement.z3_2;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.ScopeUpdateScope;

import ii.t1_2;

import java.util.ArrayList;

import androidx.compose.ui.layout.MeasurePolicy;


import ui.sheet.state.n7_2;

public abstract class StepListKt {
    public static final int R = 0;
    /**
     * Packed Compose colors built with Color(long). In this file the first one tints the connector
     * after a StepState.COMPLETED step, with 0.3F passed to y5.p_2.c.
     */
    public static final long fakeLoadingLambda = androidx.compose.ui.graphics.ColorKt.Color(4286331629L);
    /**
     * Fills the dot marker and colors the connector of every step whose state is not
     * StepState.COMPLETED.
     */
    public static final long processImageLambda = androidx.compose.ui.graphics.ColorKt.Color(4291941851L);
    /**
     * Used for the title in switch case 3 and for the progress label text.
     */
    public static final long inProgressLambda = androidx.compose.ui.graphics.ColorKt.Color(4285231744L);

    /**
     * Status marker with its own remembered boolean. A remembered Function2 built around that
     * boolean is handed to d5.l0_2.d, and a centered box of size 22 hosts m3.d0_2.d, which
     * receives the boolean as its first argument and DetailComponents.checkboxLambda as its
     * content. StepItem passes changed as 0.
     */
    public static final void ToggleRow(int changed, androidx.compose.runtime.Composer composer) {
        composer.startRestartGroup(-954795654);
        // With changed 0 there is no parameter change and no force bit, so the composer's own
        // invalidation state decides whether the body runs. Any nonzero changed forces it.
        if (composer.shouldExecute(changed != 0, changed & 1)) {
            // The holder is created once, when the slot still holds the Composer.Empty marker. visible
            // keeps its value across recompositions and starts as FALSE.
            Object visibleSlot = composer.rememberedValue();
            if (visibleSlot == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                visibleSlot = d5.t_2.w(Boolean.FALSE);
                composer.updateRememberedValue(visibleSlot);
            }
            final MutableState visible = (MutableState) visibleSlot;
            // The effect block is also remembered, so the same instance, capturing the same
            // visible holder, is passed on every recomposition.
            Object effectSlot = composer.rememberedValue();
            if (effectSlot == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                effectSlot = new DetailDebugLogger(visible, null, 1);
                composer.updateRememberedValue(effectSlot);
            }
            d5.l0_2.d(composer, kotlin.Unit.INSTANCE, (kotlin.jvm.functions.Function2) effectSlot);
            androidx.compose.ui.Modifier boxModifier = androidx.compose.foundation.layout.b_2.m(androidx.compose.ui.Modifier.Companion, 22);
            MeasurePolicy boxMeasurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.Companion.getCenter(), false);
            int compositeKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
            CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
            androidx.compose.ui.Modifier materializedModifier = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, boxModifier);
            q6.h_2.n1.getClass();
            q6.f_2 nodeFactory = q6.g_2.b;
            // Node emission: createNode only while inserting for the first time, useNode on
            // recomposition to reuse the existing node. Then the measure policy, composition
            // locals, key hash and modifier are pushed through the q6.g_2 setters. Each
            // startReusableNode must be closed by exactly one endNode.
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            d5.t_2.D(composer, boxMeasurePolicy, q6.g_2.f);
            d5.t_2.D(composer, localMap, q6.g_2.e);
            d5.t_2.q(composer, compositeKeyHash, q6.g_2.g);
            d5.t_2.z(composer, q6.g_2.h);
            d5.t_2.D(composer, materializedModifier, q6.g_2.d);
            // Reading visible.getValue() during composition subscribes this restart group to the
            // state, so a change of the flag recomposes ToggleRow with the new first argument.
            m3.d0_2.d((Boolean) visible.getValue(), null,
                    m3.w0_2.b(n3.e_2.s(200, 6, null), 2).a(m3.w0_2.d(n3.e_2.s(200, 6, null), 0.86F)), null, null, DetailComponents.checkboxLambda,
                    composer, 196608, 26);
            composer.endNode();
        } else {
            composer.skipToGroupEnd();
        }
        // endRestartGroup returns null when nothing in the group can invalidate it. Otherwise the
        // stored DetailLambdaDispatcher reruns ToggleRow with the same changed value.
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new DetailLambdaDispatcher(changed));
        }
    }

    /**
     * Emits either ErrorMessage, when errorType is non-null, or a full-width column with one
     * StepItem per entry of steps. An empty steps list yields an empty column. The modifier
     * argument is not applied to any node.
     */
    public static final void StepsList(final ArrayList steps, final float progress, final ErrorType errorType, final androidx.compose.ui.Modifier modifier, androidx.compose.runtime.Composer composer, final int changed) {
        int dirty;
        androidx.compose.ui.Modifier colorValue;
        composer.startRestartGroup(-1571102695);
        // Three bits per argument: 4 means the argument differs from the last composition, 2 means
        // it is the same. The caller's bits are kept when it already knows the state.
        if ((changed & 6) == 0) {
            dirty = (composer.changed(steps) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= composer.changed(progress) ? 32 : 16;
        }
        final ErrorType errorType2 = errorType;
        if ((changed & 384) == 0) {
            // Null is compared as -1, so it never matches any ordinal, all of which are 0 or
            // higher.
            dirty |= composer.changed(errorType2 == null ? -1 : errorType2.ordinal()) ? 256 : 128;
        }
        // 27648 sets both bits of the two slots above errorType. After masking with 9363 they
        // always read as unchanged. Example: with steps, progress and errorType all unchanged,
        // dirty & 9363 is 2|16|128|1024|8192 = 9362, so the body may be skipped unless bit 0
        // forces it.
        dirty |= 27648;
        if (composer.shouldExecute((dirty & 9363) != 9362, dirty & 1)) {
            androidx.compose.ui.Modifier modifierCompanion = androidx.compose.ui.Modifier.Companion;
            // A non-null error replaces the whole list, and steps is not read in that case.
            if (errorType2 != null) {
                composer.startReplaceGroup(1833430776);
                // Shifting right by 6 moves errorType's slot (bits 7–9) into ErrorMessage's first
                // slot (bits 1–3). Example: a changed errorType sets 256, and 256 >> 6 = 4.
                DetailComponents.ErrorMessage(errorType2, composer, (dirty >> 6) & 1022);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(1833588442);
                androidx.compose.ui.Modifier modifierE = x3.c_2.E(androidx.compose.foundation.layout.SizeKt.fillMaxWidth(modifierCompanion, 1.0F), 0.0F, 16, 1);
                androidx.compose.ui.layout.MeasurePolicy columnMeasurePolicyA = x3.t_2.a(androidx.compose.foundation.layout.Arrangement.INSTANCE.getTop(), androidx.compose.ui.Alignment.Companion.getStart(), composer, 0);
                int compositeKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                androidx.compose.ui.Modifier materializedModifier = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, modifierE);
                q6.h_2.n1.getClass();
                q6.f_2 nodeFactory = q6.g_2.b;
                composer.startReusableNode();
                if (composer.getInserting()) {
                    composer.createNode(nodeFactory);
                } else {
                    composer.useNode();
                }
                d5.t_2.D(composer, columnMeasurePolicyA, q6.g_2.f);
                d5.t_2.D(composer, localMap, q6.g_2.e);
                d5.t_2.q(composer, compositeKeyHash, q6.g_2.g);
                d5.t_2.z(composer, q6.g_2.h);
                d5.t_2.D(composer, materializedModifier, q6.g_2.d);
                composer.startReplaceGroup(-121655337);
                int index = 0;
                for (Object item : steps) {
                    int nextIndex = index + 1;
                    // The index turns negative only when an int counter wraps past
                    // Integer.MAX_VALUE. The Kotlin helper then throws, so throw null is never
                    // reached.
                    if (index < 0) {
                        kotlin.collections.CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    // Masking with 112 forwards progress's slot bits unshifted, because StepItem
                    // reads progress from the same 48-bit slot. Only the item whose index matches
                    // CollectionsKt.getLastIndex(steps) gets isLast and is drawn without a connector line.
                    StepItem((ProcessingStep) item, progress, index == kotlin.collections.CollectionsKt.getLastIndex(steps), composer, dirty & 112);
                    index = nextIndex;
                }
                ks.m_2.p(composer, false, true, false);
            }
            // The restart lambda receives Modifier.Companion after a run and the caller's modifier
            // after a skip.
            colorValue = modifierCompanion;
        } else {
            composer.skipToGroupEnd();
            colorValue = modifier;
        }
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            // The original changed is captured, not dirty, so a restart recomputes every slot
            // against the values held here.
            scope.updateScope(new StepsListRecompose(steps, progress, errorType2, colorValue, changed));
        }
    }

    /**
     * Draws one step as a full-width row: an indicator column with the marker and an optional
     * connector, a 12-wide spacer, then a text column with the title and, for an in-progress step,
     * an optional progress label.
     */
    public static final void StepItem(final ProcessingStep processingStep, final float progress, final boolean isLast, androidx.compose.runtime.Composer composer, final int changed) {
        int dirty;
        composer.startRestartGroup(-873973166);
        if ((changed & 6) == 0) {
            // changedInstance compares the step object itself, so any change to it counts as a
            // change to the whole step.
            dirty = (composer.changedInstance(processingStep) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= composer.changed(progress) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= composer.changed(isLast) ? 256 : 128;
        }
        // Mask 147 covers bit 0 and the low bit of each of the three argument slots. 146 means all
        // three are unchanged, so the body may be skipped only then, and only without the force
        // bit.
        if (composer.shouldExecute((dirty & 147) != 146, dirty & 1)) {
            androidx.compose.ui.Modifier modifierCompanion = androidx.compose.ui.Modifier.Companion;
            androidx.compose.ui.Modifier modifierD = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(modifierCompanion, 1.0F);
            MeasurePolicy rowMeasurePolicyA = x3.p1_2.a(androidx.compose.foundation.layout.Arrangement.INSTANCE.getStart(), androidx.compose.ui.Alignment.Companion.getTop(), composer, 0);
            int rowHash = Long.hashCode(composer.getCompositeKeyHashCode());
            CompositionLocalMap rowLocalMap = composer.getCurrentCompositionLocalMap();
            androidx.compose.ui.Modifier rowModifier = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, modifierD);
            q6.h_2.n1.getClass();
            q6.f_2 nodeFactory = q6.g_2.b;
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            // The q6.g_2 setters and the node factory are kept in locals and reused for the nested
            // indicator, dot and text nodes.
            q6.e_2 setMeasurePolicy = q6.g_2.f;
            d5.t_2.D(composer, rowMeasurePolicyA, setMeasurePolicy);
            q6.e_2 setLocalMap = q6.g_2.e;
            d5.t_2.D(composer, rowLocalMap, setLocalMap);
            q6.e_2 setCompositeKeyHash = q6.g_2.g;
            d5.t_2.q(composer, Integer.valueOf(rowHash), setCompositeKeyHash);
            q6.d_2 reusableUpdate = q6.g_2.h;
            d5.t_2.z(composer, reusableUpdate);
            q6.e_2 setModifier = q6.g_2.d;
            d5.t_2.D(composer, rowModifier, setModifier);
            // Indicator column: status marker and, unless last, the connector line below it
            androidx.compose.ui.Alignment.Horizontal horizontalAlignment = androidx.compose.ui.Alignment.Companion.getCenterHorizontally();
            androidx.compose.foundation.layout.Arrangement.Vertical verticalArrangement = androidx.compose.foundation.layout.Arrangement.INSTANCE.getTop();
            androidx.compose.ui.layout.MeasurePolicy indicatorMeasurePolicy = x3.t_2.a(verticalArrangement, horizontalAlignment, composer, 48);
            int indicatorHash = Long.hashCode(composer.getCompositeKeyHashCode());
            CompositionLocalMap indicatorLocalMap = composer.getCurrentCompositionLocalMap();
            androidx.compose.ui.Modifier indicatorModifier = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, modifierCompanion);
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            d5.t_2.D(composer, indicatorMeasurePolicy, setMeasurePolicy);
            d5.t_2.D(composer, indicatorLocalMap, setLocalMap);
            h.o.l(indicatorHash, composer, setCompositeKeyHash, composer, reusableUpdate);
            d5.t_2.D(composer, indicatorModifier, setModifier);
            StepState alignment = processingStep.state;
            Integer progressLabel = processingStep.progressLabelRes;
            // The table maps each StepState ordinal to case 1, 2 or 3. The same value later
            // selects the title, color and weight, so marker and text always agree.
            int[] switchMap = StepStateMapping.$SwitchMap$ai$eltano$ui$detail$components$StepState;
            y5.h0_2 shape = androidx.compose.ui.graphics.RectangleShapeKt.getRectangleShape();
            switch (switchMap[alignment.ordinal()]) {
                case 1:
                    composer.startReplaceGroup(-1640255110);
                    // Passing changed as 0 lets ToggleRow skip when it has no pending invalidation
                    // of its own.
                    ToggleRow(0, composer);
                    composer.endReplaceGroup();
                    break;
                case 2:
                    composer.startReplaceGroup(-1640153120);
                    // (dirty >> 3) & 14 moves progress's slot (bits 4–6) into circularProgress's
                    // first slot. Example: a changed progress sets 32, and 32 >> 3 = 8, which the
                    // mask keeps.
                    ComponentComposables.circularProgress(progress, null, 0.0F, 0.0F, 0L, 0L, composer, (dirty >> 3) & 14);
                    composer.endReplaceGroup();
                    break;
                case 3: {
                    composer.startReplaceGroup(-1640018580);
                    androidx.compose.ui.Modifier dotBoxModifier = androidx.compose.foundation.layout.b_2.m(modifierCompanion, 22);
                    MeasurePolicy boxMeasurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.Companion.getCenter(), false);
                    int boxHash = Long.hashCode(composer.getCompositeKeyHashCode());
                    CompositionLocalMap boxLocalMap = composer.getCurrentCompositionLocalMap();
                    androidx.compose.ui.Modifier boxModifier = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, dotBoxModifier);
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.useNode();
                    }
                    d5.t_2.D(composer, boxMeasurePolicy, setMeasurePolicy);
                    d5.t_2.D(composer, boxLocalMap, setLocalMap);
                    h.o.l(boxHash, composer, setCompositeKeyHash, composer, reusableUpdate);
                    d5.t_2.D(composer, boxModifier, setModifier);
                    // Inner box of size 8 inside the centered box of size 22, filled with
                    // processImageLambda using the rectangle shape.
                    x3.n_2.a(p3.l_2.f(v5.g_2.b(androidx.compose.foundation.layout.b_2.m(modifierCompanion, 8), f4.e_2.a), processImageLambda, shape),
                            composer, 0);
                    composer.endNode();
                    composer.endReplaceGroup();
                    break;
                }
                default:
                    // Reached when the table holds 0, meaning a state with no entry, so every
                    // drawable state needs a case 1–3 entry.
                    throw h.o.b(-884196639, composer, false);
            }
            // The last step gets no connector. Its replace group uses a different key, so toggling
            // isLast replaces the group instead of reusing the connector's slots.
            if (!isLast) {
                composer.startReplaceGroup(-1639507297);
                // A COMPLETED step gets a connector based on fakeLoadingLambda with 0.3F passed
                // through y5.p_2.c. Every other state gets the plain dot color.
                long lineColor = alignment == StepState.COMPLETED ? y5.p_2.c(fakeLoadingLambda, 0.3F) : processImageLambda;
                x3.n_2.a(p3.l_2.f(androidx.compose.foundation.layout.b_2.f(androidx.compose.foundation.layout.b_2.q(modifierCompanion,
                        1), 32), lineColor, shape), composer, 0);
            } else {
                composer.startReplaceGroup(-1643712106);
            }
            composer.endReplaceGroup();
            // Closes the indicator column. The row stays open until the final pair of endNode
            // calls.
            composer.endNode();
            x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.q(modifierCompanion, 12));
            androidx.compose.ui.Modifier textColumnModifier = x3.c_2.G(modifierCompanion, 0.0F, 4, 0.0F, 0.0F, 13);
            androidx.compose.ui.layout.MeasurePolicy columnMeasurePolicyA = x3.t_2.a(verticalArrangement, androidx.compose.ui.Alignment.Companion.getStart(), composer, 0);
            int columnHash = Long.hashCode(composer.getCompositeKeyHashCode());
            CompositionLocalMap columnLocalMap = composer.getCurrentCompositionLocalMap();
            androidx.compose.ui.Modifier columnModifier = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, textColumnModifier);
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            d5.t_2.D(composer, columnMeasurePolicyA, setMeasurePolicy);
            d5.t_2.D(composer, columnLocalMap, setLocalMap);
            h.o.l(columnHash, composer, setCompositeKeyHash, composer, reusableUpdate);
            d5.t_2.D(composer, columnModifier, setModifier);
            String str;
            // Case 1 uses completedLabelRes, case 2 inProgressLabelRes and case 3 pendingLabelRes,
            // each resolved to a string through t1_2.z.
            int titleCase = switchMap[alignment.ordinal()];
            if (titleCase == 1) {
                composer.startReplaceGroup(-329925655);
                str = t1_2.z(processingStep.completedLabelRes, composer);
                composer.endReplaceGroup();
            } else if (titleCase == 2) {
                composer.startReplaceGroup(-329923094);
                str = t1_2.z(processingStep.inProgressLabelRes, composer);
                composer.endReplaceGroup();
            } else {
                if (titleCase != 3) {
                    throw h.o.b(-329927322, composer, false);
                }
                composer.startReplaceGroup(-329920640);
                str = t1_2.z(processingStep.pendingLabelRes, composer);
                composer.endReplaceGroup();
            }
            long textColor;
            // Cases 1 and 2 share y5.p_2.b. Case 3 uses inProgressLambda.
            switch (switchMap[alignment.ordinal()]) {
                case 1:
                    textColor = y5.p_2.b;
                    break;
                case 2:
                    textColor = y5.p_2.b;
                    break;
                case 3:
                    textColor = inProgressLambda;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            int weightCase = switchMap[alignment.ordinal()];
            // Any value other than 1 or 2 gets f7.l_2.d. Values outside 1–3 have already thrown in
            // the earlier switches.
            f7.l_2 fontWeight = weightCase == 1 ? f7.l_2.b : weightCase == 2 ? f7.l_2.c : f7.l_2.d;
            n7_2.b(str, null, textColor, z3_2.w(17), null, fontWeight, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 24576, 0, 262058);
            // All three conditions are required. Example: an IN_PROGRESS step with a label
            // resource shows the label at progress 0.4F, but not at 0.0F. A NaN progress also
            // fails the comparison, so no label is shown.
            if (alignment == StepState.IN_PROGRESS && progressLabel != null && progress > 0.0F) {
                composer.startReplaceGroup(-1636848226);
                x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.f(modifierCompanion, 2));
                String strZ = t1_2.z(progressLabel, composer);
                long fontSize = z3_2.w(14);
                long lineHeight = z3_2.w(18);
                n7_2.b(strZ, null, inProgressLambda, fontSize, null, null, 0L, null, null, lineHeight, 0, false, 0, 0, null, null, composer, 24960, 48, 260074);
            } else {
                // Empty group with its own key, so the label's slots are not reused when the
                // condition flips.
                composer.startReplaceGroup(-1642578049);
            }
            composer.endReplaceGroup();
            // The first endNode closes the text column and the second closes the row, matching the
            // two nodes still open at this point.
            composer.endNode();
            composer.endNode();
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            // Captures the original changed, so a restart recomputes the dirty bits from scratch.
            scope.updateScope(new ButtonContentLambda2(processingStep, progress, isLast, changed, 1));
        }
    }

}
