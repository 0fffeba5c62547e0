/*
 * A Compose content lambda whose constructor picks one of two behaviours. The one-argument form
 * sets kind 1 and shows the string resource whose id is level as Text. The two-argument form sets
 * kind 0 and calls ObviLiaKt.BatteryIndicator with level.
 */
package app.obvilia;

import d5.ComposeHelper;
import androidx.compose.runtime.Composer;

import ii.StringResources;

import kotlin.Unit;

import ui.sheet.state.TextKt;

import kotlin.jvm.functions.Function2;

public final class BatteryIndicatorLambda implements Function2 {
    public final int kind;
    public final int level;

    public BatteryIndicatorLambda(int level) {
        this.kind = 1;
        this.level = level;
    }

    /**
     * overloadTag is never read. Only the choice of this constructor matters, because it sets kind
     * to 0.
     */
    public BatteryIndicatorLambda(int level, int overloadTag) {
        this.kind = 0;
        this.level = level;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // A fixed 1 is passed on, and obj2 is only cast and checked for null.
                int i = ComposeHelper.updateChangedFlags(1);
                ObviLiaKt.BatteryIndicator(level, composer, i);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                int num = (Integer) obj2;
                // Whether Text is drawn depends on the composer's shouldExecute. It receives
                // whether the low two bits of the Integer differ from 2, together with bit 0.
                // Otherwise the group is skipped to its end.
                if (composer2.shouldExecute((num & 3) != 2, num & 1)) {
                    TextKt.Text(StringResources.stringResource(level, composer2), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 0, 0, 262142);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
