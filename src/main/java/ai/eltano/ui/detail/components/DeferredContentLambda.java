package ai.eltano.ui.detail.components;

import ai.eltano.server.model.CardItem;
import ai.eltano.ui.calendar.CalendarViewType;

import app.calendar2.CalendarViewModel;

import app.ui.composables.CalendarScreenKt;

import com.google.android.gms.internal.measurement.c4_2;

import androidx.compose.runtime.Composer;
import runtime.ComposeHelper;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function1;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.animation.SharedTransitionScope;

import kotlin.Unit;

import androidx.compose.ui.Modifier;

public final class DeferredContentLambda implements Function2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    /**
     * These fields are typed Object so one set of slots can carry different types per kind; the
     * constructor comments list what each slot holds.
     */
    public final Object card;
    public final boolean flag;
    public final Function1 onChange;
    public final Object date;
    public final Object titleText;
    public final Object yearMonth;
    public final Object owner;
    public final Object onClick;
    public final Object calendarViewType;
    public final Object dateMap;
    public final int changedFlags;

    /**
     * kind 0: card holds the CardItem and date a Function2. titleText and yearMonth hold Function1
     * callbacks, owner a Modifier, and onClick a Function0. calendarViewType holds
     * SharedTransitionScope and dateMap an AnimatedVisibilityScope.
     */
    public DeferredContentLambda(CardItem card, boolean flag, Function1 onChange, Function2 date, Function1 titleText, Function1 yearMonth, Modifier owner, Function0 onClick, SharedTransitionScope calendarViewType, AnimatedVisibilityScope dateMap, int changedFlags) {
        this.kind = 0;
        this.card = card;
        this.flag = flag;
        this.onChange = onChange;
        this.date = date;
        this.titleText = titleText;
        this.yearMonth = yearMonth;
        this.owner = owner;
        this.onClick = onClick;
        this.calendarViewType = calendarViewType;
        this.dateMap = dateMap;
        this.changedFlags = changedFlags;
    }

    /**
     * kind 1: card holds the first String and date holds the Function2. titleText, yearMonth and
     * owner hold the other three Strings, onClick holds the Long, calendarViewType the
     * SharedTransitionScope and dateMap the AnimatedVisibilityScope.
     */
    public DeferredContentLambda(String date, String titleText, String yearMonth, String owner, Long onClick, boolean flag, Function1 onChange, SharedTransitionScope calendarViewType, AnimatedVisibilityScope dateMap, Function2 card, int changedFlags) {
        this.kind = 1;
        this.card = date;
        this.titleText = titleText;
        this.yearMonth = yearMonth;
        this.owner = owner;
        this.onClick = onClick;
        this.flag = flag;
        this.onChange = onChange;
        this.calendarViewType = calendarViewType;
        this.dateMap = dateMap;
        this.date = card;
        this.changedFlags = changedFlags;
    }

    /**
     * kind 2: card holds the CalendarViewModel, titleText a Function1 and owner a Modifier.
     * yearMonth, date, calendarViewType and dateMap hold the YearMonth, LocalDate,
     * CalendarViewType and Map, and onClick holds the Function0.
     */
    public DeferredContentLambda(CalendarViewModel card, YearMonth yearMonth, LocalDate date, CalendarViewType calendarViewType, Map dateMap, boolean flag, Function0 onClick, Function1 onChange, Function1 titleText, Modifier owner, int changedFlags) {
        this.kind = 2;
        this.card = card;
        this.yearMonth = yearMonth;
        this.date = date;
        this.calendarViewType = calendarViewType;
        this.dateMap = dateMap;
        this.flag = flag;
        this.onClick = onClick;
        this.onChange = onChange;
        this.titleText = titleText;
        this.owner = owner;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Every branch ORs the low bit into changedFlags and passes the result through
        // ComposeHelper.updateChangedFlags as the composable's last argument.
        switch (this.kind) {
            case 0: {
                // The Function2 kept in date is passed fourth, right after flag and onChange.
                CardItem p1 = (CardItem) this.card;
                Function2 date = (Function2) this.date;
                Function1 titleText = (Function1) this.titleText;
                Function1 yearMonth = (Function1) this.yearMonth;
                Modifier owner = (Modifier) this.owner;
                Function0 onClick = (Function0) this.onClick;
                SharedTransitionScope calendarViewType = (SharedTransitionScope) this.calendarViewType;
                AnimatedVisibilityScope dateMap = (AnimatedVisibilityScope) this.dateMap;
                Composer p2 = (Composer) obj;
                ((Integer) obj2).intValue();
                DetailComponents.TodoItemCard(p1, this.flag, this.onChange, date, titleText, yearMonth, owner, onClick, calendarViewType, dateMap, p2, ComposeHelper.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
            case 1: {
                String p12 = (String) this.card;
                String p13 = (String) this.titleText;
                String p22 = (String) this.yearMonth;
                String p23 = (String) this.owner;
                // The Long read from onClick goes to c4_2.a fifth. The Function2 kept in date goes
                // last, just before the Composer.
                Long p3 = (Long) this.onClick;
                SharedTransitionScope p4 = (SharedTransitionScope) this.calendarViewType;
                AnimatedVisibilityScope p5 = (AnimatedVisibilityScope) this.dateMap;
                Function2 p6 = (Function2) this.date;
                Composer p7 = (Composer) obj;
                ((Integer) obj2).intValue();
                c4_2.a(p12, p13, p22, p23, p3, this.flag, this.onChange, p4, p5, p6, p7, ComposeHelper.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
            // Any kind other than 0 and 1 lands in this calendar branch. Only the third
            // constructor fills the fields in the shape this branch casts to.
            default: {
                CalendarViewModel p14 = (CalendarViewModel) this.card;
                YearMonth p24 = (YearMonth) this.yearMonth;
                LocalDate p32 = (LocalDate) this.date;
                CalendarViewType p42 = (CalendarViewType) this.calendarViewType;
                Map p52 = (Map) this.dateMap;
                Function0 p62 = (Function0) this.onClick;
                Function1 p72 = (Function1) this.titleText;
                Modifier p8 = (Modifier) this.owner;
                Composer p9 = (Composer) obj;
                ((Integer) obj2).intValue();
                CalendarScreenKt.CalendarContent(p14, p24, p32, p42, p52, this.flag, p62, this.onChange, p72, p8, p9, ComposeHelper.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
