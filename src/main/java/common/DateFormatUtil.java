/*
 * Formats epoch milliseconds with a SimpleDateFormat pattern and locale, building a new formatter
 * on every call.
 */
package common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatUtil {

    private DateFormatUtil() {
    }

    public static String format(long millis, String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale).format(new Date(millis));
    }
}
