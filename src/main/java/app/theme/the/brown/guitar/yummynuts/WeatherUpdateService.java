/*
 * Runs a sticky service that keeps the widget's weather current. Each start either redraws through
 * refreshWeather, when the intent carries ACTION_REFRESH, or schedules the half-hourly alarm
 * through WidgetServiceHelper. While the service is alive it holds three receivers, for screen on
 * and off, for connectivity changes and for date changes, and each one forwards to a callback
 * built on this service. onCreate registers them and onDestroy must unregister the same instances.
 * The static helpers start the service, redraw the widget with the false or true flag, and cancel
 * the alarm.
 */
package app.theme.the.brown.guitar.yummynuts;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import common.CodeNotifier;
import common.CompletionNotifier;
import common.ServiceCodeCallback;
import common.ServiceCompletionCallback;
import common.ServiceStateCallback;
import common.StateNotifier;
import common.WidgetServiceHelper;

/**
 * Keeps the widget's weather current while it runs: it schedules the periodic updates, refreshes
 * on the alarm, and listens for screen, connectivity and date changes.
 */
public class WeatherUpdateService extends Service {
    /**
     * These are kept as fields only so that onDestroy can unregister the exact instances that
     * onCreate registered.
     */
    private StateNotifier stateNotifier;
    private CodeNotifier codeNotifier;
    private CompletionNotifier completionNotifier;

    public static void start(Context context) {
        context.startService(new Intent(context, WeatherUpdateService.class));
    }

    /**
     * Starting first makes sure the alarm exists, since a start without ACTION_REFRESH schedules
     * it, and then the widget is redrawn with false, the flag that refreshWeather sets to true.
     */
    public static void update(Context context) {
        start(context);
        WeatherWidget2Provider.updateViews(context, false);
    }

    public static void refreshWeather(Context context) {
        WeatherWidget2Provider.updateViews(context, true);
    }

    /**
     * Only the alarm is cancelled. The service and its receivers stay registered, which is how a
     * later screen on can still reload and restart the updates.
     */
    public static void handleStateOff(Context context) {
        WidgetServiceHelper.cancelUpdates(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One receiver takes both screen actions, and StateNotifier tells them apart by the
        // action.
        IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screen.addAction(Intent.ACTION_SCREEN_OFF);
        stateNotifier = new StateNotifier(new ServiceStateCallback(this));
        registerReceiver(stateNotifier, screen);
        codeNotifier = new CodeNotifier(new ServiceCodeCallback(this));
        registerReceiver(codeNotifier, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        completionNotifier = new CompletionNotifier(new ServiceCompletionCallback(this));
        registerReceiver(completionNotifier, new IntentFilter(Intent.ACTION_DATE_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system recreates a sticky service it killed, so that case
        // schedules the alarm like any plain start.
        if (intent != null && WidgetServiceHelper.ACTION_REFRESH.equals(intent.getAction())) {
            refreshWeather(this);
        } else {
            // AlarmManager replaces an alarm whose PendingIntent matches, so repeated starts reset
            // the one alarm instead of stacking several.
            WidgetServiceHelper.scheduleUpdates(this);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which brings
        // the receivers back.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // A receiver left registered by a destroyed service leaks, and Android reports it. Each
        // unregister also throws if its receiver was never registered.
        unregisterReceiver(stateNotifier);
        unregisterReceiver(codeNotifier);
        unregisterReceiver(completionNotifier);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered, because the service is only ever started.
        return null;
    }
}
