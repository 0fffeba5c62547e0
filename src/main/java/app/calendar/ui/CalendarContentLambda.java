/*
 * Restart callback that recomposes a single day cell. It keeps every argument of
 * CalendarComposables.drawDayCell and, when invoked with a Composer, calls that method again with
 * the same values. Each field is set once in the constructor and is only read in invoke.
 */
package app.calendar.ui;

import app.calendarmodel.CalendarDay;

import kotlin.Unit;

public final class CalendarContentLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final boolean selected;
    public final boolean enabled;
    public final boolean visible;
    public final boolean expanded;
    public final CalendarDay state;
    public final kotlin.jvm.functions.Function0 onClick;
    public final int changed;

    public CalendarContentLambda(int kind, boolean selected, boolean enabled, boolean visible, boolean expanded, CalendarDay state, kotlin.jvm.functions.Function0 onClick, int changed) {
        this.kind = kind;
        this.selected = selected;
        this.enabled = enabled;
        this.visible = visible;
        this.expanded = expanded;
        this.state = state;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object revision) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) revision).getClass();
        // The stored changed flags get bit 1 set before going through d5.t_2.G, and the result
        // becomes the flags argument of drawDayCell.
        int updated = d5.t_2.G(changed | 1);
        CalendarComposables.INSTANCE.drawDayCell(kind, selected, enabled, visible, expanded, state, onClick, composer, updated);
        return Unit.INSTANCE;
    }
}
