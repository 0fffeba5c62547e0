/*
 * Holds the seven java.time DayOfWeek values, Monday first, as a Kotlin EnumEntries list built
 * once when the class loads.
 */
package app.calendar;

import java.time.DayOfWeek;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public abstract class WeekDays {
    public static final EnumEntries ALL_DAYS;

    static {
        ALL_DAYS = EnumEntriesKt.enumEntries(DayOfWeek.values());
    }
}
