/*
 * Turns epoch timestamps, parsed text and the current date into calendar values, treating every
 * day as its midnight in UTC. The constructor fixes the locale's first weekday and weekday labels.
 * forTimestamp hands the first of the month to buildMonth, which returns a CalendarMonth whose
 * leading offset is counted from that weekday. The other methods return ActionLambda values built
 * as year, month, UTC-midnight millis and day.
 */
package app.calendar;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Locale;

import enums.EnumEntries2;
import kotlin.Pair;

public final class CalendarModel extends LocaleFormatter {

    public static final ZoneId UTC_ZONE = ZoneId.of("UTC");

    /**
     * ISO weekday number of the locale's week start, 1 for Monday through 7 for Sunday.
     */
    public final int firstDayOfWeek;
    /**
     * One Pair of full and narrow standalone names per WeekDays.ALL_DAYS entry, in that order.
     */
    public final ArrayList weekDays;

    public CalendarModel(Locale locale) {
        super(locale);
        WeekFields weekFields = WeekFields.of(locale);
        firstDayOfWeek = weekFields.getFirstDayOfWeek().getValue();
        EnumEntries2 enumEntries = WeekDays.ALL_DAYS;
        ArrayList arrayList = new ArrayList(enumEntries.getSize());
        int size = enumEntries.getSize();
        for (int i = 0; i < size; i++) {
            DayOfWeek day = (DayOfWeek) enumEntries.get(i);
            String lFullStandalone = day.getDisplayName(TextStyle.FULL_STANDALONE, locale);
            String lNarrowStandalone = day.getDisplayName(TextStyle.NARROW_STANDALONE, locale);
            arrayList.add(new Pair(lFullStandalone, lNarrowStandalone));
        }
        weekDays = arrayList;
    }

    @Override
    public final CalendarMonth forTimestamp(long millis) {
        return buildMonth(
                Instant.ofEpochMilli(millis).atZone(UTC_ZONE).withDayOfMonth(1).toLocalDate());
    }

    @Override
    public final ActionLambda currentDate() {
        LocalDate now = LocalDate.now();
        int year = now.getYear();
        int monthValue = now.getMonthValue();
        int dayOfMonth = now.getDayOfMonth();
        // The date comes from the system default zone, but its midnight is read in UTC, so the
        // millis match what parseDate produces for the same day.
        long millis = now.atTime(LocalTime.MIDNIGHT).atZone(UTC_ZONE).toInstant().toEpochMilli();
        return new ActionLambda(year, monthValue, millis, dayOfMonth);
    }

    @Override
    public final ActionLambda parseDate(String dateString, String dateFormat, Locale locale) {
        DateTimeFormatter fmt = DeleteCardContinuation.formatterFor(dateFormat, locale, cache);
        try {
            LocalDate date = LocalDate.parse(dateString, fmt);
            int year = date.getYear();
            int month = date.getMonth().getValue();
            int day = date.getDayOfMonth();
            long millis = date.atTime(LocalTime.MIDNIGHT).atZone(UTC_ZONE).toInstant().toEpochMilli();
            return new ActionLambda(year, month, millis, day);
        } catch (DateTimeParseException e) {
            // Text that does not match the format yields null rather than an exception.
            return null;
        }
    }

    public final ActionLambda getDateFromMillis(long timestampMillis) {
        LocalDate date = Instant.ofEpochMilli(timestampMillis)
                .atZone(UTC_ZONE)
                .toLocalDate();
        int year = date.getYear();
        int monthValue = date.getMonthValue();
        int day = date.getDayOfMonth();
        // Drops the time of day: 90,000,000 ms (25 hours) becomes 86,400,000 ms, the start of the
        // second UTC day.
        long utcMillis = date.atStartOfDay().toEpochSecond(ZoneOffset.UTC) * 1000L;
        return new ActionLambda(year, monthValue, utcMillis, day);
    }

    /**
     * Callers pass the first of a month, as forTimestamp does; the offset and start millis
     * describe whatever date is given.
     */
    public final CalendarMonth buildMonth(LocalDate localDate) {
        // Days between the locale's first day of week and the first of the month
        int dayOfWeekOffset = localDate.getDayOfWeek().getValue() - firstDayOfWeek;
        // Wraps into 0 to 6: day 1 on a Wednesday (3) with a Sunday start (7) gives 3 - 7 = -4,
        // plus 7 = 3 blank cells.
        if (dayOfWeekOffset < 0) {
            dayOfWeekOffset += 7;
        }
        long startUtcMillis = localDate.atTime(LocalTime.MIDNIGHT)
                .atZone(UTC_ZONE)
                .toInstant()
                .toEpochMilli();
        return new CalendarMonth(
                localDate.getYear(),
                localDate.getMonthValue(),
                localDate.lengthOfMonth(),
                startUtcMillis,
                dayOfWeekOffset
        );
    }

    @Override
    public final String toString() {
        return "CalendarModel";
    }
}
