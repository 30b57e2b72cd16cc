/*
 * Drives WeatherWidget2Provider end to end under Robolectric. Each test stores a city or a
 * simulated GPS fix, then places a widget so the provider's update runs on the idled main looper.
 * It then checks the static load state, the texts drawn on the provider's canvas, the repository's
 * data, the bitmap pushed into the widget and the update alarm. Requests reach the class-wide
 * StandInWeatherServer through the JVM's HTTP proxy setting, so results follow that server's data
 * file. Provider and repository statics are wiped before every test because all tests share one
 * JVM.
 */
package app.theme.the.brown.guitar.yummynuts;

import static app.theme.the.brown.guitar.yummynuts.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

import common.CurrentWeatherWidgetListenerAlt2;
import common.SettingsHelper;
import common.WeatherRepository;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidget2ProviderTest {
    /**
     * One server serves the whole class: it starts before the first test and stops after the last.
     */
    @ClassRule
    public static final ExternalResource server = WidgetTestSupport.weatherServer();

    @Before
    public void setUp() {
        // Without this, a load state, bitmap or repository left by an earlier test would decide
        // this test's outcome.
        resetProcess();
    }

    @Test
    public void savedCityShowsItsWeatherAndForecast() {
        SettingsHelper.saveLocation(app().getContentResolver(), "2643743,London");

        // placeWidget returns only after the main looper has run the provider's update, and the
        // assertions below rely on that.
        int widgetId = placeWidget();

        assertEquals(WeatherWidget2Provider.LoadState.SUCESSED, loadState());
        // 11.4 °C is 52.52 °F; today runs from 7.2 °C (44.96 °F) to 12.9 °C (55.22 °F).
        List<String> texts = drawnTexts();
        // The expectations show the fraction is cut off, not rounded: 52.52 would round to 53 and
        // 44.96 to 45, yet 52 and 44 are expected.
        assertTrue(texts.toString(), texts.contains("52°F"));
        // Low and high share one drawn text, separated by three spaces.
        assertTrue(texts.toString(), texts.contains("44°F   55°F"));
        assertTrue(texts.toString(), texts.contains("London,GB"));
        // Six entries is what the server answers: the lesser of the cnt asked for and the days its
        // data file lists for the city.
        assertEquals(6, WeatherRepository.getInstance(app()).getForecast().getForecast().size());
        assertNotNull(pushedBitmap(widgetId));
        assertTrue(alarmScheduled());
    }

    @Test
    public void noSavedCityLoadsTheNearestCityToThePosition() {
        // Permission, an enabled GPS provider and a simulated fix are all needed so that, with no
        // saved city, the provider has a position to look up.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = app().getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location position = new Location(LocationManager.GPS_PROVIDER);
        // The server ranks its cities by great-circle distance from 48.0, 3.0, so the test expects
        // Paris to be the nearest in its data.
        position.setLatitude(48.0);
        position.setLongitude(3.0);
        position.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(position);

        placeWidget();

        assertEquals(WeatherWidget2Provider.LoadState.SUCESSED, loadState());
        assertEquals("Paris", WeatherRepository.getInstance(app()).getCurrentWeather().weather.location.getCity());
        assertTrue(drawnTexts().contains("Paris,FR"));
    }

    @Test
    public void noSavedCityAndNoLocationProviderShowsNoLocation() {
        // With location services off and no city saved, there is no way to find a city, and the
        // provider is expected to mark that NOPROVIDER.
        shadowOf(app().getSystemService(LocationManager.class)).setLocationEnabled(false);

        placeWidget();

        assertEquals(WeatherWidget2Provider.LoadState.NOPROVIDER, loadState());
        assertTrue(drawnTexts().contains(app().getString(R.string.weather_no_location)));
    }

    @Test
    public void unknownCityShowsNoData() {
        // The server answers 404 "city not found" for an id its data file lacks, which this test
        // expects for id 1.
        SettingsHelper.saveLocation(app().getContentResolver(), "1,Nowhere");

        placeWidget();

        assertEquals(WeatherWidget2Provider.LoadState.FAILED, loadState());
        // A failed load leaves the repository with no current weather.
        assertNull(WeatherRepository.getInstance(app()).getCurrentWeather());
        assertTrue(drawnTexts().contains(app().getString(R.string.weather_no_data_1)));
    }

    @Test
    public void connectionErrorOnCurrentWeatherShowsNoData() {
        SettingsHelper.saveLocation(app().getContentResolver(), "1,Nowhere");
        placeWidget();
        // The placed widget's own load fails first; setting LOADDING afterwards makes sure the
        // FAILED asserted below comes from onConnectionError.
        WeatherWidget2Provider.setLoadState(WeatherWidget2Provider.LoadState.LOADDING);

        // The listener is called directly, so no connection is attempted.
        new CurrentWeatherWidgetListenerAlt2(app()).onConnectionError(new IOException("Connection refused"));

        assertEquals(WeatherWidget2Provider.LoadState.FAILED, loadState());
        assertTrue(drawnTexts().contains(app().getString(R.string.weather_no_data_1)));
    }

    @Test
    public void tapOpensTheMainScreen() {
        SettingsHelper.saveLocation(app().getContentResolver(), "2643743,London");
        int widgetId = placeWidget();

        // getViewFor gives the view Robolectric inflated from the widget's RemoteViews; clicking
        // widget_weather_2 fires the intent set on it.
        shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widgetId).findViewById(R.id.widget_weather_2).performClick();

        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(PromptActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void removingTheLastWidgetReleasesTheBitmapAndCancelsUpdates() {
        SettingsHelper.saveLocation(app().getContentResolver(), "2643743,London");
        // The bitmap is taken before the broadcast, while the widget still shows it.
        Bitmap bitmap = pushedBitmap(placeWidget());

        // Android sends ACTION_APPWIDGET_DISABLED when the last instance of a provider is removed.
        // It goes to a new provider object here, so the cleanup has to reach the bitmap and alarm
        // through static state.
        new WeatherWidget2Provider().onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));

        assertTrue(bitmap.isRecycled());
        assertFalse(alarmScheduled());
    }

    private static Bitmap pushedBitmap(int widgetId) {
        // The cast assumes the widget_2 image holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        ImageView image = shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widgetId).findViewById(R.id.widget_2);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }
}
