/*
 * Restart callback for CalendarGrid. Both kinds call CalendarGridContent again with the stored
 * items and modifier, passing d5.t_2.G(49) as flags. Kind 0 is registered by the empty-list return
 * and kind 1 by the normal end of that method.
 */
package app.calendar.ui;

import kotlin.Unit;

import java.util.List;

public final class CalendarLegendLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Object items;
    public final androidx.compose.ui.Modifier modifier;

    /**
     * items is stored as an Object and cast back to a List in invoke.
     */
    public CalendarLegendLambda(List items, androidx.compose.ui.Modifier modifier, int changed, int kind) {
        this.kind = kind;
        this.items = items;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerArg, Object revision) {
        int kind = this.kind;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) revision).getClass();
        switch (kind) {
            case 0:
                {
                    int updated = d5.t_2.G(49);
                    CalendarGrid.CalendarGridContent((List) items, this.modifier, composer, updated);
                    break;
                }
            default:
                {
                    int updated = d5.t_2.G(49);
                    CalendarGrid.CalendarGridContent((List) items, this.modifier, composer, updated);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
