/*
 * Restart callback for DayViewKt.DayView. It keeps that call's day, two flags, scroll state,
 * dismiss and content callbacks and modifier, and passes them back unchanged when invoked.
 */
package app.calendar.ui;

import app.calendarmodel.CalendarDay;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import androidx.compose.foundation.ScrollState;

public final class SheetLambda implements kotlin.jvm.functions.Function2 {
    public final CalendarDay state;
    public final boolean enabled;
    public final boolean visible;
    public final ScrollState sheetState;
    public final Function1 onDismiss;
    public final Function3 content;
    public final androidx.compose.ui.Modifier modifier;
    public final int changed;

    public SheetLambda(CalendarDay state, boolean enabled, boolean visible, ScrollState sheetState, Function1 onDismiss, Function3 content, androidx.compose.ui.Modifier modifier, int unused, int changed) {
        this.state = state;
        this.enabled = enabled;
        this.visible = visible;
        this.sheetState = sheetState;
        this.onDismiss = onDismiss;
        this.content = content;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object revision) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) revision).getClass();
        // d5.t_2.G(1) supplies the second-to-last argument, while the stored changed goes last.
        int updated = d5.t_2.G(1);
        DayViewKt.DayView(state, enabled, visible, sheetState, onDismiss, content, modifier, composer, updated, changed);
        return Unit.INSTANCE;
    }
}
