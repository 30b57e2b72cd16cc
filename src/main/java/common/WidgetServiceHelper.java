/*
 * Schedules and cancels, through AlarmManager, a half-hourly alarm that starts
 * WeatherUpdateService with ACTION_REFRESH. Both operations build an equal PendingIntent, which is
 * how cancelUpdates finds the alarm that scheduleUpdates set.
 */
package common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.theme.the.brown.guitar.yummynuts.WeatherUpdateService;

/**
 * The repeating alarm that has the update service refresh the weather.
 */
public final class WidgetServiceHelper {
    public static final String ACTION_REFRESH = "app.theme.the.brown.guitar.yummynuts.REFRESH_WEATHER";

    private WidgetServiceHelper() {
    }

    public static void scheduleUpdates(Context context) {
        // ELAPSED_REALTIME does not wake the device, so an alarm that falls due during sleep fires
        // at the next wake. The first firing comes half an hour from now, not immediately.
        alarmManager(context).setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HALF_HOUR,
                AlarmManager.INTERVAL_HALF_HOUR, refreshIntent(context));
    }

    public static void cancelUpdates(Context context) {
        alarmManager(context).cancel(refreshIntent(context));
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent refreshIntent(Context context) {
        Intent intent = new Intent(context, WeatherUpdateService.class).setAction(ACTION_REFRESH);
        // Request code 0 with no flags returns the existing matching PendingIntent, so scheduling
        // and cancelling refer to the same one.
        return PendingIntent.getService(context, 0, intent, 0);
    }
}
