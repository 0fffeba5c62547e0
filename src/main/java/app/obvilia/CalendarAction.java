/*
 * A Compose content lambda that forwards a Calendar and a Function1 callback to one of five date
 * and time composables. Mode 0 shows CalendarView, 1 TimePickerSection, 2 TimePickerWheels and 3
 * CalendarGrid. Any other value shows CalendarComposables.drawMonthHeader. Every branch checks the
 * Integer argument only for null and passes a fixed updateChangedFlags(1).
 */
package app.obvilia;

import app.calendar.ui.CalendarComposables;

import d5.ComposeHelper;
import androidx.compose.runtime.Composer;

import java.util.Calendar;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class CalendarAction implements Function2 {
    public final Calendar calendar;
    public final int kind;
    public final Function1 callback;

    /**
     * The field kind is set from mode, the fourth parameter, so mode 3 draws CalendarGrid.
     * Renumbering the cases changes what existing callers see.
     */
    public CalendarAction(Calendar calendar, Function1 callback, int kind, int mode) {
        this.kind = mode;
        this.calendar = calendar;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mode = kind;
        Composer composer = (Composer) obj;
        Integer num = (Integer) obj2;
        switch (mode) {
            case 0:
                num.getClass();
                int i = ComposeHelper.updateChangedFlags(1);
                DateTimePickers.CalendarView(calendar, callback, composer, i);
                return Unit.INSTANCE;
            case 1:
                num.getClass();
                int i2 = ComposeHelper.updateChangedFlags(1);
                DateTimePickers.TimePickerSection(calendar, callback, composer, i2);
                return Unit.INSTANCE;
            case 2:
                num.getClass();
                int i3 = ComposeHelper.updateChangedFlags(1);
                DateTimePickers.TimePickerWheels(calendar, callback, composer, i3);
                return Unit.INSTANCE;
            case 3:
                num.getClass();
                int i4 = ComposeHelper.updateChangedFlags(1);
                DateTimePickers.CalendarGrid(calendar, callback, composer, i4);
                return Unit.INSTANCE;
            default:
                num.getClass();
                int i5 = ComposeHelper.updateChangedFlags(1);
                CalendarComposables.drawMonthHeader(calendar, callback, composer, i5);
                return Unit.INSTANCE;
        }
    }
}
