/*
 * Immutable value describing one month as CalendarModel.buildMonth fills it: year, month, day
 * count, the UTC-midnight millis of the date it was built from and how many cells precede that
 * date in a week row. Equality and hashing cover all five fields, so two months are equal only
 * when every field matches.
 */
package app.calendar;

import app.work.WorkTypes;
import ks.CanvasRestorer;

public final class CalendarMonth {
    public final int year;
    public final int month;
    /**
     * Taken from lengthOfMonth in buildMonth, so 28 to 31.
     */
    public final int numberOfDays;
    /**
     * 0 to 6 blank cells before that date when the week starts at CalendarModel.firstDayOfWeek.
     */
    public final int daysFromStartOfWeekToFirstOfMonth;
    public final long startUtcTimeMillis;

    public CalendarMonth(int year, int month, int numberOfDays, long startUtcTimeMillis, int daysFromStartOfWeekToFirstOfMonth) {
        this.year = year;
        this.month = month;
        this.numberOfDays = numberOfDays;
        this.daysFromStartOfWeekToFirstOfMonth = daysFromStartOfWeekToFirstOfMonth;
        this.startUtcTimeMillis = startUtcTimeMillis;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CalendarMonth)) return false;

        CalendarMonth other = (CalendarMonth) obj;
        if (this.year != other.year) return false;
        if (this.month != other.month) return false;
        if (this.numberOfDays != other.numberOfDays) return false;
        if (this.daysFromStartOfWeekToFirstOfMonth != other.daysFromStartOfWeekToFirstOfMonth)
            return false;
        return this.startUtcTimeMillis == other.startUtcTimeMillis;
    }

    @Override
    public final int hashCode() {
        // Seeds with year times 31, folds in month, day count and offset through
        // WorkTypes.hashInt, then adds the hash of the start millis.
        int hash = Integer.hashCode(this.year) * 31;
        hash = WorkTypes.hashInt(this.month, hash, 31);
        hash = WorkTypes.hashInt(this.numberOfDays, hash, 31);
        hash = WorkTypes.hashInt(this.daysFromStartOfWeekToFirstOfMonth, hash, 31);
        return hash + Long.hashCode(this.startUtcTimeMillis);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("CalendarMonth(");
        sb.append("year=");
        sb.append(this.year);
        sb.append(", ");
        sb.append("month=");
        sb.append(this.month);
        sb.append(", ");
        sb.append("numberOfDays=");
        sb.append(this.numberOfDays);
        sb.append(", ");
        sb.append("daysFromStartOfWeekToFirstOfMonth=");
        sb.append(this.daysFromStartOfWeekToFirstOfMonth);
        sb.append(", ");
        sb.append("startUtcTimeMillis=");
        return CanvasRestorer.append(sb, this.startUtcTimeMillis, ')');
    }
}
