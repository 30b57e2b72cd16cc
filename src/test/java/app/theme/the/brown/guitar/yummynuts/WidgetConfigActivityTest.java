/*
 * Checks WidgetConfigActivity, the screen opened with ACTION_APPWIDGET_CONFIGURE. The tests toggle
 * the temperature unit and confirm, take a location from a set_automatic_value broadcast and
 * refresh, and re-read saved settings when the location row is clicked. Each test starts from a
 * reset process with London saved and a widget already drawn, and clicks preference rows through
 * the list as a user would. Settings live in the content resolver through SettingsHelper, so the
 * widget and the activity read the same values.
 */
package app.theme.the.brown.guitar.yummynuts;

import static app.theme.the.brown.guitar.yummynuts.WidgetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.preference.Preference;
import android.widget.ListView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import common.SettingsHelper;
import common.WeatherRepository;

@RunWith(RobolectricTestRunner.class)
public class WidgetConfigActivityTest {
    @ClassRule
    public static final ExternalResource server = WidgetTestSupport.weatherServer();

    private WidgetConfigActivity activity;

    @Before
    public void setUp() {
        resetProcess();
        SettingsHelper.saveLocation(app().getContentResolver(), "2643743,London");
        placeWidget();
        // This drains the canvas history of the first draw, so later drawnTexts calls see only
        // redraws caused by the test.
        drawnTexts();
        // The activity must hand id 7 back in its result, as the unit test checks.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        // setup() takes the activity through create, start and resume; idle then runs what those
        // steps posted to the main looper.
        activity = Robolectric.buildActivity(WidgetConfigActivity.class, configure).setup().get();
        idle();
    }

    @Test
    public void unitPreferenceTogglesTheUnitAndConfirmRedrawsInIt() {
        // Starting from the default F, one click switches to C, and the second click further down
        // switches back.
        clickPreference(R.string.pref_key_temp_unit);
        assertEquals("C", SettingsHelper.getTempUnit(activity.getContentResolver()));
        assertEquals(app.theme.weather.R.drawable.temp_unit_c, shadowOf(preference(R.string.pref_key_temp_unit).getIcon()).getCreatedFromResId());

        activity.findViewById(R.id.config_confirm).performClick();

        // Confirming is expected to set RESULT_OK with the widget id, finish, and redraw the
        // widget in the new unit.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
        // 52 °F is 11 °C.
        assertTrue(drawnTexts().contains("11°C"));

        clickPreference(R.string.pref_key_temp_unit);
        assertEquals("F", SettingsHelper.getTempUnit(activity.getContentResolver()));
    }

    @Test
    public void automaticValueSetsTheLocationAndRefreshLoadsItsWeather() {
        // The activity receives this broadcast while resumed; idle delivers it before the checks.
        app().sendBroadcast(new Intent("set_automatic_value").putExtra("value", "2988507,Paris"));
        idle();
        assertEquals("2988507,Paris", SettingsHelper.getLocation(activity.getContentResolver()));
        assertEquals("2988507,Paris", preference(R.string.pref_key_location).getSummary());

        clickPreference(R.string.pref_key_refresh);

        // The refresh row shows its own title as a toast and loads the saved city, Paris here in
        // place of London.
        assertEquals(activity.getString(R.string.pref_title_refresh), ShadowToast.getTextOfLatestToast());
        assertEquals("Paris", WeatherRepository.getInstance(app()).getCurrentWeather().weather.location.getCity());
    }

    @Test
    public void locationPreferenceShowsTheSavedSettingsAgain() {
        ContentResolver resolver = activity.getContentResolver();
        // These values are written after the activity has shown its summary, so the summary
        // checked next must come from the click reading them again.
        SettingsHelper.saveLocation(resolver, "658225,Helsinki");
        SettingsHelper.save(resolver, "C");

        clickPreference(R.string.pref_key_location);

        assertEquals("658225,Helsinki", preference(R.string.pref_key_location).getSummary());
        assertEquals("C", WidgetConfigActivity.getTempUnit(activity));
    }

    private Preference preference(int keyRes) {
        // Preferences are looked up by the key string of the resource; an unknown key gives null,
        // which no row will match.
        return activity.findPreference(activity.getString(keyRes));
    }

    /** Clicks the preference's row in the list, as a user does. */
    private void clickPreference(int keyRes) {
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by identity with the Preference object. ListView.getAdapter also
            // counts any header rows, so i is the position performItemClick expects.
            if (list.getAdapter().getItem(i) == preference(keyRes)) {
                // No row view is passed; position and id are both i.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // This is reached when the preference has no row in this list, for instance because of a
        // wrong key.
        throw new AssertionError("no row for " + activity.getString(keyRes));
    }
}
