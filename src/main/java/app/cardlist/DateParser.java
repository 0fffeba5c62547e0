/*
 * Parses timestamp strings into Date. It first tries a format with six fractional digits and a
 * literal +0000 suffix, then three fallback formats in list order. The primary format and the
 * first two fallbacks are set to UTC. The space-separated fallback keeps the device's default
 * zone. Null, empty or unparseable input returns null.
 */
package app.cardlist;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class DateParser {
    public static final List<SimpleDateFormat> fallbackFormats = kotlin.collections.CollectionsKt.listOf(new SimpleDateFormat[]{new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()), new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())});
    /**
     * The +0000 is a quoted literal, not a zone field, so the offset is never read from the input.
     * UTC comes from the static block instead.
     */
    public static final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'+0000'", Locale.getDefault());

    static {
        SimpleDateFormat simpleDateFormat = fallbackFormats.get(0);
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        simpleDateFormat.setTimeZone(timeZone);
        SimpleDateFormat simpleDateFormat2 = fallbackFormats.get(1);
        simpleDateFormat2.setTimeZone(timeZone);
        isoFormat.setTimeZone(timeZone);
    }

    public static Date parseDate(String str) {
        // An empty string returns null straight away without trying any format.
        if (str == null || str.length() == 0) {
            return null;
        }
        try {
            // The regex cuts six fractional digits to three before parsing. For example, a
            // trailing .123456+0000 becomes .123+0000, and S then reads 123 milliseconds.
            // Untrimmed, the field would read 123456 milliseconds, about two minutes late.
            return isoFormat.parse(str.replaceFirst("(\\.\\d{3})\\d{3}\\+0000$", "$1+0000"));
        } catch (Exception e) {
            // Any failure of the primary parse falls through to the fallbacks. The first fallback
            // that succeeds is returned, and each failure moves on to the next.
            Iterator it = fallbackFormats.iterator();
            while (it.hasNext()) {
                try {
                    return ((SimpleDateFormat) it.next()).parse(str);
                } catch (Exception e1) {
                    continue;
                }
            }
            return null;
        }
    }
}
