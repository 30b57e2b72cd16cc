/*
 * Runs WeatherUpdateService against a weather server shared by the whole class and checks every
 * trigger. Screen off stops the alarm, screen on reloads the weather and restarts the alarm,
 * connectivity and date broadcasts reload, and the alarm's own intent reloads. setUp calls
 * resetProcess, saves London, places a widget, and starts the service once so the alarm is
 * scheduled. It then clears the cached weather, so only a new load can satisfy
 * assertWeatherReloaded.
 */
package app.theme.the.brown.guitar.yummynuts;

import static app.theme.the.brown.guitar.yummynuts.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import common.SettingsHelper;
import common.WeatherRepository;

@RunWith(RobolectricTestRunner.class)
public class WeatherUpdateServiceTest {
    @ClassRule
    public static final ExternalResource server = WidgetTestSupport.weatherServer();

    private ServiceController<WeatherUpdateService> service;

    @Before
    public void setUp() {
        resetProcess();
        SettingsHelper.saveLocation(app().getContentResolver(), "2643743,London");
        placeWidget();
        // startCommand hands over an intent that is null or lacks ACTION_REFRESH, so the service
        // takes the scheduling branch and every test begins with the alarm set.
        service = Robolectric.buildService(WeatherUpdateService.class).create().startCommand(0, 1);
        // The weather is cleared after the service start so that any weather present later must
        // come from a trigger inside the test.
        WeatherRepository.getInstance(app()).saveWeather(null);
    }

    @After
    public void tearDown() {
        // destroy unregisters the service's three receivers, so broadcasts in the next test reach
        // only that test's service.
        service.destroy();
    }

    @Test
    public void screenOffStopsTheUpdatesAndScreenOnRestartsThemAndReloads() {
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertFalse(alarmScheduled());

        // Cleared so that getNextStartedService below returns the start caused by screen on, not
        // an earlier one.
        shadowOf(app()).clearStartedServices();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertWeatherReloaded();
        // The host starts the service that screen on asked for.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(WeatherUpdateService.class.getName(), started.getComponent().getClassName());
        // The intent has no ACTION_REFRESH, so the service reschedules the alarm that screen off
        // cancelled.
        service.get().onStartCommand(started, 0, 2);
        assertTrue(alarmScheduled());
    }

    @Test
    public void connectivityAndDateChangesReload() {
        // The extra is set so the listener receives a network type rather than the -1 it gets when
        // the extra is missing.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, 1));
        idle();
        assertWeatherReloaded();

        // Cleared between the two broadcasts so the second check proves the date change reloaded
        // on its own.
        WeatherRepository.getInstance(app()).saveWeather(null);
        app().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        idle();
        assertWeatherReloaded();
    }

    @Test
    public void theAlarmReloads() {
        // The scheduled alarm's PendingIntent still holds the intent that WidgetServiceHelper
        // built with ACTION_REFRESH. Passing it to onStartCommand therefore takes the refresh
        // branch, as a fired alarm would.
        Intent alarm = shadowOf(shadowOf(app().getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation).getSavedIntent();

        service.get().onStartCommand(alarm, 0, 2);

        assertWeatherReloaded();
    }

    private static void assertWeatherReloaded() {
        // Both checks must pass: the provider's load state has reached SUCESSED, and the
        // repository, cleared in setUp, holds current weather again.
        assertEquals(WeatherWidget2Provider.LoadState.SUCESSED, loadState());
        assertNotNull(WeatherRepository.getInstance(app()).getCurrentWeather());
    }
}
