/*
 * Restart callback that reruns CalendarEventUi.AllDayEventList with the stored items, click
 * handler and modifier. Both kinds make the same call.
 */
package app.calendar.ui;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class CalendarListLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final List items;
    public final Function1 onItemClick;
    public final androidx.compose.ui.Modifier modifier;
    public final int changed;

    /**
     * All fields are set once here and only read in invoke, so a rerun sees the values from the
     * pass that created this instance.
     */
    public CalendarListLambda(List items, Function1 onItemClick, androidx.compose.ui.Modifier modifier, int changed, int kind) {
        this.kind = kind;
        this.items = items;
        this.onItemClick = onItemClick;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object revision) {
        int kind = this.kind;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) revision).getClass();
        switch (kind) {
            case 0:
                {
                    // The stored flags, with bit 1 set, go through d5.t_2.G to become the flags
                    // argument; the final 0 is passed as AllDayEventList's last int argument.
                    int updated = d5.t_2.G(changed | 1);
                    CalendarEventUi.INSTANCE.AllDayEventList(items, this.onItemClick, modifier, composer, updated, 0);
                    break;
                }
            default:
                {
                    int updated = d5.t_2.G(changed | 1);
                    CalendarEventUi.INSTANCE.AllDayEventList(items, this.onItemClick, modifier, composer, updated, 0);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
