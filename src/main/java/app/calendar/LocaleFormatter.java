/*
 * Base for locale-bound formatters: subclasses supply a month lookup by timestamp and two
 * ActionLambda factories, while the base holds the locale and an insertion-ordered cache map.
 */
package app.calendar;

import java.util.LinkedHashMap;
import java.util.Locale;

public abstract class LocaleFormatter {
    public final Locale locale;
    public final LinkedHashMap cache;

    public LocaleFormatter(Locale locale) {
        this.locale = locale;
        this.cache = new LinkedHashMap<>();
    }

    public abstract CalendarMonth forTimestamp(long timestamp);

    public abstract ActionLambda fromCalendar();

    public abstract ActionLambda fromParts(String text, String pattern, Locale locale);
}
