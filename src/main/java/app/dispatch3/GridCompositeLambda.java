/*
 * Wraps one of four composable calls in the (composer, changed) Function2 shape, and invoke picks
 * the call by kind. Each constructor fixes kind and stores an index and one captured object, which
 * invoke casts to the type its branch needs. Kinds 1, 3 and 6 forward to a screen function and
 * build their flags from stored values, unboxing the incoming changed value but not using it. Kind
 * 2 draws text itself and honors that value. Any other kind returns Unit without drawing.
 */
package app.dispatch3;

import ai.eltano.bluetooth.core.protocol.CaseProtocol;
import ai.eltano.service.model.ErrorType;
import ai.eltano.ui.component.FirmwareUpdateScreenKt;

import com.google.android.gms.internal.measurement.z3_2;

import ui.sheet.state.TextKt;


import ai.eltano.ui.case_device.PelvoRoScreenKt;

import ai.eltano.ui.detail.components.DetailComponents;

import androidx.compose.runtime.Composer;
import app.runtime.ComposeHelper;



import theme.ButtonColors;
import theme.ColorPalette;

import graphics.ColorOps;


import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.Pair;
import kotlin.Unit;


public final class GridCompositeLambda implements Function2 {
    public final int kind;
    public final int index;
    public final Object captured;

    /**
     * Fixes kind 6, where index goes to drawBatteryLevel as its first argument instead of into the
     * flags.
     */
    public GridCompositeLambda(int index, CaseProtocol.CaseBatChargeState captured,int zero) {
        this.kind=6;
        this.index = index;
        this.captured = captured;
    }

    @Override
    public Object invoke( Object  obj,  Object v1) {
        switch (kind) {
            case 1:{
                final Function0 onRetry = (Function0) captured;
                final Composer composer = (Composer) obj;
                ((Integer) v1).intValue();
                // index ORed with 1 becomes the changed bits, so an index of 4 gives
                // updateChangedFlags(5).
                FirmwareUpdateScreenKt.SuccessContent(onRetry, composer, ComposeHelper.updateChangedFlags(index | 1));
                break;
            }
            case 2:{
                Pair info = (Pair) captured;
                final Composer composer = (Composer) obj;
                int value = (Integer) v1;
                // The text is drawn only when shouldExecute accepts the low bits of the incoming
                // value; otherwise skipToGroupEnd skips the whole group.
                if (composer.shouldExecute((value & 3) != 2, value & 1)) {
                    final String text = (String) info.getSecond();
                    long fontSize = z3_2.w(14);
                    long color;
                    // The selected entry takes the themed color, the others the default one.
                    if (((Number)info.getFirst()).intValue() == (index)) {
                        // Each branch opens a replace group with its own key, so a change in
                        // selection swaps groups instead of leaving the composer's slots out of
                        // line.
                        composer.startReplaceGroup(666673671);
                        color = ((ButtonColors) composer.consume(ColorPalette.shapes)).g;
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(666674277);
                        composer.endReplaceGroup();
                        color = ColorOps.defaultColor;
                    }
                    // Both branches assign color before this call, and the second element of info
                    // must be a String or the cast above throws.
                    TextKt.Text(text, null, color, fontSize, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 24576, 0, 262122);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 3:{
                final ErrorType errorType = (ErrorType) captured;
                final Composer composer = (Composer) obj;
                ((Integer) v1).intValue();
                DetailComponents.ErrorMessage(errorType, composer, ComposeHelper.updateChangedFlags((index | 1)));
                break;
            }
                case 6:
                    final CaseProtocol.CaseBatChargeState battoryLevel = (CaseProtocol.CaseBatChargeState) captured;
                    final Composer composer = (Composer) obj;
                    ((Integer) v1).intValue();
                    // The flags here are always updateChangedFlags(1), whatever index holds.
                    PelvoRoScreenKt.drawBatteryLevel(index, battoryLevel, composer, ComposeHelper.updateChangedFlags((0 | 1)));
                    break;
        }return Unit.INSTANCE;
    }

    /**
     * Fixes kind 3, so captured must be an ErrorType and index is ORed into the ErrorMessage
     * flags.
     */
    public GridCompositeLambda(ErrorType captured, int index) {
        this.kind = 3;
        this.captured = captured;
        this.index = index;
    }

    /**
     * Lets the caller choose any kind; only 1, 2, 3 and 6 draw anything in invoke.
     */
    public GridCompositeLambda(Object captured, int index, int kind) {
        this.kind = kind;
        this.captured = captured;
        this.index = index;
    }

}
