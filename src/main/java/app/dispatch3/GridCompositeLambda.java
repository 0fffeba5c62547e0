package app.dispatch3;

import ai.eltano.bluetooth.core.protocol.CaseProtocol;
import ai.eltano.service.model.ErrorType;
import ai.eltano.ui.component.FirmwareUpdateScreenKt;

import com.google.android.gms.internal.measurement.z3_2;

import ui.sheet.state.TextKt;

import app.lazy.Interval;

import ai.eltano.ui.case_device.PelvoRoScreenKt;

import ai.eltano.ui.detail.components.DetailComponents;

import androidx.compose.runtime.Composer;
import app.runtime.ComposeHelper;

import ui.style.FlowItem;

import ui.style.FlowItemViewKt;

import theme.ButtonColors;
import theme.ColorPalette;

import app.graphics.ColorOps;

import app.pairing.ui.PagerInterval;
import app.pairing.ui.PagerItemProvider;
import app.pairing.ui.PagerScope;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import kotlin.Pair;
import numeric.Unit;

import app.list.ListInterval;
import app.list.ListItemProvider;

/**
 * A single Function2 shared by several composable call sites. kind picks the branch, captured is
 * that branch's argument, and index is its int.
 */
public final class GridCompositeLambda implements Function2 {
    public final int kind;
    public final int index;
    public final Object captured;

    /**
     * The third argument is ignored, and this constructor always selects kind 6.
     */
    public GridCompositeLambda(int index, CaseProtocol.CaseBatChargeState captured,int zero) {
        this.kind=6;
        this.index = index;
        this.captured = captured;
    }

    @Override
    public Object invoke( Object  obj,  Object v1) {
        switch (kind) {
            case 0:{
                GridItemProvider scopeContent = (GridItemProvider) captured;
                final Composer composer = (Composer) obj;
                final int value = (Integer) v1;
                // The body runs only when the composer allows it; if not, the group is skipped.
                // The decision uses bit 0 of the mask and whether the low two bits differ from 2.
                if (composer.shouldExecute((value & 3) != 2, value & 1)) {
                    // index is a global item index. Subtracting the interval's startIndex gives
                    // the position inside that interval, so a start of 10 and an index of 13 give
                    // 3.
                    final Interval item = scopeContent.intervalContent.slots.get(index);
                    ((GridItemFactory) item.value).itemKeyFn.invoke(GridItemScope.INSTANCE, (index - item.startIndex), composer,6);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1:{
                final Function0 onRetry = (Function0) captured;
                final Composer composer = (Composer) obj;
                ((Integer) v1).intValue();
                // Here index | 1 is passed as the changed flags, so in this branch index carries
                // the caller's flags rather than a position.
                FirmwareUpdateScreenKt.SuccessContent(onRetry, composer, ComposeHelper.updateChangedFlags(index | 1));
                // break leads to the shared return of Unit after the switch.
                break;
            }
            case 2:{
                Pair info = (Pair) captured;
                final Composer composer = (Composer) obj;
                int value = (Integer) v1;
                if (composer.shouldExecute((value & 3) != 2, value & 1)) {
                    final String text = (String) info.second;
                    long fontSize = z3_2.w(14);
                    long color;
                    // The selected entry takes the themed color, the others the default one.
                    if (((Number)info.first).intValue() == (index)) {
                        // Each branch opens and closes a group under its own key, which keeps the
                        // two paths apart in composition.
                        composer.startReplaceGroup(666673671);
                        color = ((ButtonColors) composer.consume(ColorPalette.shapes)).contentColor;
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(666674277);
                        composer.endReplaceGroup();
                        color = ColorOps.defaultColor;
                    }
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
            case 4:{
                PagerItemProvider pagerProvider = (PagerItemProvider) captured;
                final Composer composer = (Composer) obj;
                int value = (Integer) v1;
                if (composer.shouldExecute((value & 3) != 2, value & 1)) {
                    // The pager branch uses the same rule of global index minus the interval
                    // start.
                    final Interval interval = pagerProvider.intervalContent.getIntervals().get(index);
                    final int n = (index - interval.startIndex);
                    final Function4 content = ((PagerInterval) interval.value).content;
                    final PagerScope scope = PagerScope.INSTANCE;
                    content.invoke(scope, (n), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 5:{
                final ui.style.FlowItem flowItem = (FlowItem) captured;
                final Composer composer = (Composer) obj;
                ((Integer) v1).intValue();
                FlowItemViewKt.FlowItemView(flowItem, composer, ComposeHelper.updateChangedFlags((index | 1)));
                break;
            }


                // The position of default in the switch does not affect matching. Kind 6 still
                // reaches case 6, and any unknown kind is treated as a list item.
                default: {
                ListItemProvider listProvider = (ListItemProvider) captured;
                final Composer composer = (Composer) obj;
                int value = (Integer) v1;
                if (composer.shouldExecute((value & 3) != 2, value & 1)) {
                    // The item content receives the list's itemScope, the local position and 0 as
                    // flags.
                    final Interval interval = listProvider.intervalContent.intervals.get(index);
                    final int n = (index - interval.startIndex);
                    Integer valueOf = n;
                    Integer valueOf2 = 0;
                    ((ListInterval) interval.value).content.invoke(listProvider.itemScope, valueOf, composer, valueOf2);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }

                case 6:
                    final CaseProtocol.CaseBatChargeState battoryLevel = (CaseProtocol.CaseBatChargeState) captured;
                    final Composer composer = (Composer) obj;
                    ((Integer) v1).intValue();
                    // The flags are always 1 here, and index is passed to drawBatteryLevel as a
                    // value rather than as flags.
                    PelvoRoScreenKt.drawBatteryLevel(index, battoryLevel, composer, ComposeHelper.updateChangedFlags((0 | 1)));
                    break;
        }return Unit.INSTANCE;
    }

    /**
     * Selects the error-message branch. Here index is used as the caller's changed flags.
     */
    public GridCompositeLambda(ErrorType captured, int index) {
        this.kind = 3;
        this.captured = captured;
        this.index = index;
    }

    /**
     * The caller chooses kind, and any value not handled explicitly goes to the list branch.
     */
    public GridCompositeLambda(Object captured, int index, int kind) {
        this.kind = kind;
        this.captured = captured;
        this.index = index;
    }

}
