package app.calendar.ui;

import ai.eltano.ui.detail.DetailTask;
import app.calendar.model.CalendarEvent;
import app.feedback.FeedbackComposables;
import app.feedback.FeedbackHistoryItem;

import numeric.b0_2;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Row content for an indexed list. Kind 0 shows items as CalendarEvent rows and any other kind as
 * FeedbackHistoryItem rows, so items must hold the type that matches kind or the cast fails.
 */
public final class CalendarItemLambda implements wl.e_2 {
    public final int kind;
    public final List items;
    public final Function1 onItemClick;

    public CalendarItemLambda(List items, Function1 onItemClick, int kind) {
        this.kind = kind;
        this.items = items;
        this.onItemClick = onItemClick;
    }

    @Override
    public final Object invoke(Object scopeArg, Object indexArg, Object composerArg, Object changedArg) {
        switch (kind) {
            case 0:
                {
                    z3.a_2 boxScope = (z3.a_2) scopeArg;
                    int index = ((Number) indexArg).intValue();
                    d5.s_2 composer = (d5.s_2) composerArg;
                    int changed = ((Number) changedArg).intValue();
                    int flags;
                    // Mask 6 holds the scope bits. If the caller left both clear, they are set to
                    // 4 or 2 from composer.f(boxScope); mask 0x30 does the same for the index with
                    // 32 or 16.
                    if ((changed & 6) == 0) {
                        flags = (composer.f(boxScope) ? 4 : 2) | changed;
                    } else {
                        flags = changed;
                    }
                    if ((changed & 0x30) == 0) {
                        flags |= composer.d(index) ? 32 : 16;
                    }
                    // 146 is 0x92, so under mask 0x93 the row is skipped only when bits 0x80, 0x10
                    // and 0x02 are set and bit 0x01 is clear.
                    if (composer.S(flags & 1, (flags & 0x93) != 146)) {
                        // Throws IndexOutOfBoundsException if index is outside items.
                        CalendarEvent event = (CalendarEvent) items.get(index);
                        composer.b0(-1316187772);
                        Function1 onClick = this.onItemClick;
                        // The non-short-circuit | always runs both checks. The click handler is
                        // rebuilt only when one of them reports a change or nothing is stored yet;
                        // otherwise the stored one is reused.
                        boolean invalid = composer.f(onClick) | composer.h(event);
                        Object value = composer.P();
                        if (invalid || value == d5.n_2.a) {
                            value = new DetailTask(1, onClick, event);
                            composer.m0(value);
                        }
                        CalendarEventUi.EventItem(event, (wl.a_2) value, composer, 0);
                        composer.p(false);
                    } else {
                        composer.V();
                    }
                    return b0_2.a;
                }
            default:
                {
                    z3.a_2 boxScope = (z3.a_2) scopeArg;
                    int index = ((Number) indexArg).intValue();
                    d5.s_2 composer = (d5.s_2) composerArg;
                    int changed = ((Number) changedArg).intValue();
                    int flags;
                    if ((changed & 6) == 0) {
                        flags = (composer.f(boxScope) ? 4 : 2) | changed;
                    } else {
                        flags = changed;
                    }
                    if ((changed & 0x30) == 0) {
                        flags |= composer.d(index) ? 32 : 16;
                    }
                    if (composer.S(flags & 1, (flags & 0x93) != 146)) {
                        FeedbackHistoryItem item = (FeedbackHistoryItem) items.get(index);
                        composer.b0(-961953872);
                        Function1 onClick = this.onItemClick;
                        boolean invalid = composer.f(onClick) | composer.h(item);
                        Object value = composer.P();
                        if (invalid || value == d5.n_2.a) {
                            // DetailTask takes 3 here and 1 in the event branch; the row type
                            // decides which is used.
                            value = new DetailTask(3, onClick, item);
                            composer.m0(value);
                        }
                        FeedbackComposables.FeedbackItemRow(item, (wl.a_2) value, composer, 0);
                        composer.p(false);
                    } else {
                        composer.V();
                    }
                    return b0_2.a;
                }
        }
    }
}
