/*
 * Holds a composable's arguments so it can be called again with a new Composer. Each constructor
 * fills five untyped slots, a flags word and a kind, and invoke casts the slots back and forwards
 * them to the target that kind selects. Kinds 0 to 3 each have a case, while kind 4 and every
 * other value fall to the default column layout call. The second invoke argument is never read.
 * Slot order differs from call order in some kinds, so a constructor and its case must agree on
 * which slot holds which argument.
 */
package ai.eltano.ui.detail.components;

import ai.eltano.bluetooth.core.protocol.CaseProtocol;
import ai.eltano.ui.case_device.CaseScanViewModel;

import app.obvilia.ObviLiaKt;

import d5.ComposeHelper;
import androidx.compose.runtime.Composer;

import androidx.compose.runtime.internal.ComposableLambda;

import app.state.SliderCallbacks;
import app.state.SliderRange;
import app.state.SliderScope;
import app.state.StepComposables;

import kotlin.Unit;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import x3.ColumnBodySlot;
import x3.ColumnFooterSlot;
import x3.ColumnHeaderSlot;
import x3.ColumnLayout;

/**
 * Recomposition lambdas that call a composable again with its five arguments, selected by kind.
 */
public final class ActionLambda implements Function2 {
    /**
     * Selects the target in invoke; any value outside 0 to 3 reaches the default column layout
     * branch.
     */
    public final int kind;
    public final Object arg0, arg1, arg2, arg3, arg4;
    /**
     * Changed-flags word of the captured call; each case sets its lowest bit, either before or
     * after ComposeHelper.G, when forwarding it.
     */
    public final int flags;

    /**
     * Builds kind 4. The modifier goes last into arg4 and the three slots and content fill arg0 to
     * arg3, matching the reads in the default branch of invoke.
     */
    public ActionLambda(Modifier modifier, ColumnHeaderSlot first, ColumnBodySlot second,
                         ColumnFooterSlot third, ComposableLambda content, int flags) {
        kind = 4;
        this.arg0 = first;
        this.arg1 = second;
        this.arg2 = third;
        this.arg3 = content;
        this.arg4 = modifier;
        this.flags = flags;
    }

    /**
     * General form for any kind; the caller must store each slot with the type its case casts it
     * to, or invoke fails with a ClassCastException.
     */
    public ActionLambda(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, int flags, int kind) {
        this.kind = kind;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.flags = flags;
    }

    /**
     * Builds kind 1. The callback moves into arg1 and the rest shift one slot down, so case 1
     * reads arg1 as onSettingsClick and passes it last to CaseStatusCard.
     */
    public ActionLambda(String value, Integer usage, CaseProtocol.CaseBatChargeState state,
                         CaseScanViewModel.CaseConnectionState conn, Function0 callback, int flags) {
        this.kind = 1;
        this.arg0 = value;
        this.arg1 = callback;
        this.arg2 = usage;
        this.arg3 = state;
        this.arg4 = conn;
        this.flags = flags;
    }

    @Override
    public Object invoke(Object composerArg, Object changed) {
        switch (this.kind) {
            case 0: {
                QuotaActionBarState state = (QuotaActionBarState) this.arg0;
                Function0 early = (Function0) this.arg1;
                Function0 advanced = (Function0) this.arg2;
                Function0 cloud = (Function0) this.arg3;
                Modifier modifier = (Modifier) this.arg4;
                Composer composer = (Composer) composerArg;
                int id = ComposeHelper.G(this.flags | 1);
                DetailComponents.TranscriptionChoices(state, early, advanced, cloud, modifier, composer, id);
                break;
            }
            case 1: {
                String availableMinutes = (String) this.arg0;
                Function0 onSettingsClick = (Function0) this.arg1;
                Integer caseBatteryLevel = (Integer) this.arg2;
                CaseProtocol.CaseBatChargeState batChargeState = (CaseProtocol.CaseBatChargeState) this.arg3;
                CaseScanViewModel.CaseConnectionState caseConnectionState = (CaseScanViewModel.CaseConnectionState) this.arg4;
                Composer composer = (Composer) composerArg;
                int id = ComposeHelper.G(this.flags | 1);
                ObviLiaKt.CaseStatusCard(availableMinutes, caseBatteryLevel, batChargeState, caseConnectionState, onSettingsClick, composer, id);
                break;
            }
            case 2: {
                ComposableLambda content = (ComposableLambda) this.arg0;
                Composer composer = (Composer) composerArg;

                // Here the lowest bit is set on the value ComposeHelper.G returns, while the other
                // cases set it on this.flags before the call; content receives the four remaining
                // slots as they were stored.
                int i = ComposeHelper.G(this.flags) | 1;
                content.i(this.arg1, this.arg2, this.arg3, this.arg4, composer, i);
                break;
            }
            case 3: {
                SliderCallbacks callbacks = (SliderCallbacks) this.arg0;
                SliderRange range = (SliderRange) this.arg1;
                Object arg2 = this.arg2;
                Object arg3 = this.arg3;
                SliderScope scope = (SliderScope) this.arg4;
                Composer composer = (Composer) composerArg;

                int id = ComposeHelper.G(this.flags | 1);
                StepComposables.a(callbacks, range, arg2, arg3, scope, composer, id);
                break;
            }
            // Reached by kind 4 from the first constructor and by any kind above 3 or below 0.
            default: {
                Modifier modifier = (Modifier) this.arg4;
                ColumnHeaderSlot header = (ColumnHeaderSlot) this.arg0;
                ColumnBodySlot body = (ColumnBodySlot) this.arg1;
                ColumnFooterSlot footer = (ColumnFooterSlot) this.arg2;
                ComposableLambda content = (ComposableLambda) this.arg3;
                Composer composer = (Composer) composerArg;
                int id = ComposeHelper.G(this.flags | 1);
                ColumnLayout.c(modifier, header, body, footer, content, composer, id);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
