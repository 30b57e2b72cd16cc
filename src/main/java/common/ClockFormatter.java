/*
 * Keeps one clock formatter for the whole process, so every caller shares its patterns, its locale
 * and its captured instant. The setters change the patterns, and init takes the locale from a
 * context's configuration. getTime captures the current instant, and the month, day and weekday
 * getters then format that same instant. Call getTime first so the other getters agree with it.
 * Otherwise they format the last captured instant, or the moment the formatter was created.
 */
package common;

import android.content.Context;

import java.util.Locale;

/**
 * Formats the time taken by getTime in the patterns the widget sets. One instance serves the whole
 * process.
 */
public class ClockFormatter {
    private static ClockFormatter instance;

    /**
     * With SimpleDateFormat, "hh" is the 12-hour hour, zero-padded and with no am/pm marker, so
     * 15:07 reads 03:07 under the default patterns.
     */
    private String hourPattern = "hh";
    private String minutePattern = "mm";
    private String monthPattern = "MMM";
    private String dayPattern = "dd";
    private String weekdayPattern = "EEEE";
    /**
     * This is the default locale until init runs.
     */
    private Locale locale = Locale.getDefault();
    /**
     * Starts at creation time, so getters called before any getTime format that moment.
     */
    private long time = System.currentTimeMillis();

    public static synchronized ClockFormatter getInstance() {
        if (instance == null) {
            instance = new ClockFormatter();
        }
        return instance;
    }

    public void setTimeFormat(String hour, String minute) {
        hourPattern = hour;
        minutePattern = minute;
    }

    /** The year pattern is taken for symmetry; nothing the widget draws shows the year. */
    public void setDateFormat(String month, String day, String year) {
        monthPattern = month;
        dayPattern = day;
    }

    public void setWeekdayFormat(String weekday) {
        weekdayPattern = weekday;
    }

    /** Month and weekday names follow the language of the context's configuration. */
    public void init(Context context) {
        locale = context.getResources().getConfiguration().locale;
    }

    /** Takes the current time, which the other getters then format, and returns it as hours:minutes. */
    public String getTime() {
        time = System.currentTimeMillis();
        // The colon separator is fixed, so the hour and minute patterns should not add one of
        // their own.
        return format(hourPattern) + ":" + format(minutePattern);
    }

    public String getMonth() {
        return format(monthPattern);
    }

    public String getDay() {
        return format(dayPattern);
    }

    public String getWeekday() {
        return format(weekdayPattern);
    }

    private String format(String pattern) {
        return DateFormatUtil.format(time, pattern, locale);
    }
}
