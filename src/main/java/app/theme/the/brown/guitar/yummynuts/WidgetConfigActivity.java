/*
 * Shows the widget's preference screen and keeps it in step with the unit and location saved
 * through SettingsHelper. onCreate reads the widget id from the launching intent, gives each
 * preference and the confirm button a listener built on this activity, draws the saved values, and
 * registers for the "set_automatic_value" broadcast until onDestroy. The public static accessors
 * read and set the widget id and the displayed unit on a given activity. refreshSettings redraws
 * from the saved values, and setAutomaticValue saves a location and then redraws.
 */
package app.theme.the.brown.guitar.yummynuts;

import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import common.AutomaticValueReceiver;
import common.ConfigConfirmListener;
import common.PreferenceRefreshListener;
import common.SettingsHelper;
import common.TemperatureUnitToggleListener;
import common.ToastPreferenceListener;

/**
 * The widget's settings: opened by the launcher when a widget is placed, and from the main screen.
 */
public class WidgetConfigActivity extends PreferenceActivity {
    /**
     * This stays INVALID_APPWIDGET_ID when the screen is opened without the extra, as openSettings
     * on the main screen does.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Holds the unit on display. refreshSettings resets it from the saved value, and setTempUnit
     * changes it without saving anything.
     */
    private String tempUnit;
    private AutomaticValueReceiver automaticValueReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_config);
        // The preferences must be added before the findPreference calls below, which return null
        // otherwise.
        addPreferencesFromResource(R.xml.widget_prefs);
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        findPreference(getString(R.string.pref_key_temp_unit)).setOnPreferenceClickListener(new TemperatureUnitToggleListener(this));
        findPreference(getString(R.string.pref_key_location)).setOnPreferenceClickListener(new PreferenceRefreshListener(this));
        findPreference(getString(R.string.pref_key_refresh)).setOnPreferenceClickListener(new ToastPreferenceListener(this));
        // config_confirm belongs to widget_config, so this lookup depends on setContentView having
        // run first.
        findViewById(R.id.config_confirm).setOnClickListener(new ConfigConfirmListener(this));
        // This runs after the preferences exist, since it sets their icon and summary.
        refreshSettings(this);
        automaticValueReceiver = new AutomaticValueReceiver(this);
        // The receiver is registered last, once the preferences it will refresh are in place, and
        // it has to be unregistered in onDestroy.
        registerReceiver(automaticValueReceiver, new IntentFilter("set_automatic_value"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(automaticValueReceiver);
        super.onDestroy();
    }

    public static int getWidgetId(WidgetConfigActivity activity) {
        return activity.widgetId;
    }

    public static String getTempUnit(WidgetConfigActivity activity) {
        return activity.tempUnit;
    }

    public static void setTempUnit(WidgetConfigActivity activity, String unit) {
        activity.tempUnit = unit;
    }

    /** Shows the saved unit, with its icon, and the saved location again. */
    public static void refreshSettings(WidgetConfigActivity activity) {
        ContentResolver resolver = activity.getContentResolver();
        activity.tempUnit = SettingsHelper.getTempUnit(resolver);
        // Any unit other than "C" shows the Fahrenheit icon, and that includes the "F" default
        // returned when nothing is saved.
        activity.findPreference(activity.getString(R.string.pref_key_temp_unit)).setIcon("C".equals(activity.tempUnit)
                ? app.theme.weather.R.drawable.temp_unit_c : app.theme.weather.R.drawable.temp_unit_f);
        // With no saved location the summary is set to null, which shows nothing.
        activity.findPreference(activity.getString(R.string.pref_key_location)).setSummary(SettingsHelper.getLocation(resolver));
    }

    /** Saves value ("cityId,City name") as the location and shows it. */
    public static void setAutomaticValue(WidgetConfigActivity activity, String value) {
        // The location is saved first because refreshSettings reads it back from Settings to show
        // it.
        SettingsHelper.saveLocation(activity.getContentResolver(), value);
        refreshSettings(activity);
    }
}
