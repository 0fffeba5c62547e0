/*
 * Item content for a lazy list. invoke receives the item scope, the row index, a Composer and
 * changed flags, and draws items.get(index). Kind 0 treats the list as CalendarEvent values drawn
 * by CalendarEventUi.EventItem; any other kind treats it as FeedbackHistoryItem values drawn by
 * FeedbackComposables.FeedbackItemRow. In both cases, a click lambda that passes the row's item to
 * onItemClick is remembered per row and rebuilt only when the callback or the item changes.
 */
package app.calendar.ui;

import app.calendarmodel.CalendarEvent;
import app.feedback.FeedbackComposables;
import app.feedback.FeedbackHistoryItem;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class CalendarItemLambda implements kotlin.jvm.functions.Function4 {
    public final int kind;
    public final List items;
    public final Function1 onItemClick;

    /**
     * items must hold the type that matches kind, or the cast in invoke throws ClassCastException.
     */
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
                    androidx.compose.foundation.lazy.LazyItemScope boxScope = (androidx.compose.foundation.lazy.LazyItemScope) scopeArg;
                    int index = ((Number) indexArg).intValue();
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                    int changed = ((Number) changedArg).intValue();
                    int flags;
                    // If the caller has already set bits in 6, the scope part is left as is;
                    // otherwise 4 marks a new scope instance and 2 the same one. Bits 0x30 do the
                    // same for the index, using 32 and 16.
                    if ((changed & 6) == 0) {
                        flags = (composer.changedInstance(boxScope) ? 4 : 2) | changed;
                    } else {
                        flags = changed;
                    }
                    if ((changed & 0x30) == 0) {
                        flags |= composer.changed(index) ? 32 : 16;
                    }
                    // For example, changed 0 with an unchanged scope and index gives flags 18; 18
                    // & 0x93 is 18, not 146, so shouldExecute gets true.
                    if (composer.shouldExecute((flags & 0x93) != 146, flags & 1)) {
                        CalendarEvent event = (CalendarEvent) items.get(index);
                        composer.startReplaceGroup(-1316187772);
                        Function1 onClick = this.onItemClick;
                        // The non-short-circuit | makes both changed calls run on every pass, so
                        // the composer reads the same number of slots each time.
                        boolean invalid = composer.changedInstance(onClick) | composer.changed(event);
                        Object value = composer.rememberedValue();
                        if (invalid || value == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            value = (kotlin.jvm.functions.Function0) () -> { onClick.invoke(event); return Unit.INSTANCE; };
                            composer.updateRememberedValue(value);
                        }
                        // Passing the remembered value keeps the same Function0 instance across
                        // passes while onClick and the event stay unchanged.
                        CalendarEventUi.EventItem(event, (kotlin.jvm.functions.Function0) value, composer, 0);
                        composer.endReplaceGroup();
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    androidx.compose.foundation.lazy.LazyItemScope boxScope = (androidx.compose.foundation.lazy.LazyItemScope) scopeArg;
                    int index = ((Number) indexArg).intValue();
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                    int changed = ((Number) changedArg).intValue();
                    int flags;
                    if ((changed & 6) == 0) {
                        flags = (composer.changedInstance(boxScope) ? 4 : 2) | changed;
                    } else {
                        flags = changed;
                    }
                    if ((changed & 0x30) == 0) {
                        flags |= composer.changed(index) ? 32 : 16;
                    }
                    // Same flag handling as kind 0; only the item type, the group key and the row
                    // composable differ.
                    if (composer.shouldExecute((flags & 0x93) != 146, flags & 1)) {
                        FeedbackHistoryItem item = (FeedbackHistoryItem) items.get(index);
                        composer.startReplaceGroup(-961953872);
                        Function1 onClick = this.onItemClick;
                        // As in kind 0, | keeps both changed calls running on every pass.
                        boolean invalid = composer.changedInstance(onClick) | composer.changed(item);
                        Object value = composer.rememberedValue();
                        if (invalid || value == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            // The click hands the tapped row's item to onItemClick, as in the event
                            // branch.
                            value = (kotlin.jvm.functions.Function0) () -> { onClick.invoke(item); return Unit.INSTANCE; };
                            composer.updateRememberedValue(value);
                        }
                        FeedbackComposables.FeedbackItemRow(item, (kotlin.jvm.functions.Function0) value, composer, 0);
                        composer.endReplaceGroup();
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
