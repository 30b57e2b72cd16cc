/*
 * Reads and writes the widget's two settings as strings in Settings.System under fixed keys. It
 * also offers two helpers: converting a Fahrenheit reading to Celsius, and checking whether any
 * location provider is enabled.
 */
package common;

import android.content.ContentResolver;
import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Keeps the temperature unit and the location in Settings.System. A location is stored as
 * "cityId,City name".
 */
public final class SettingsHelper {
    static final String KEY_TEMP_UNIT = "weather_widget_temp_unit";
    static final String KEY_LOCATION = "weather_widget_location";

    private SettingsHelper() {
    }

    public static String getLocation(ContentResolver resolver) {
        return Settings.System.getString(resolver, KEY_LOCATION);
    }

    public static void saveLocation(ContentResolver resolver, String location) {
        // Saving null makes getLocation return null again, which clearData and PromptActivityTest
        // rely on.
        Settings.System.putString(resolver, KEY_LOCATION, location);
    }

    /** "C" or "F"; "F" when no unit is saved. */
    public static String getTempUnit(ContentResolver resolver) {
        String unit = Settings.System.getString(resolver, KEY_TEMP_UNIT);
        return unit == null ? "F" : unit;
    }

    public static void save(ContentResolver resolver, String unit) {
        Settings.System.putString(resolver, KEY_TEMP_UNIT, unit);
    }

    /** Weather is fetched in Fahrenheit; this gives it in Celsius when asked, rounded. */
    public static int convertTemp(int fahrenheit, boolean toCelsius) {
        // (fahrenheit - 32) * 5 is computed as an int and then divided as a float, so the fraction
        // survives until rounding. For example, 33°F gives 5 / 9f = 0.56, which rounds to 1, and
        // 212°F gives 100.
        return toCelsius ? Math.round((fahrenheit - 32) * 5 / 9f) : fahrenheit;
    }

    /** Criteria that an enabled location provider meets, or null when none is enabled. */
    public static Criteria getCurrentLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // With enabledOnly true, getBestProvider returns null when no enabled provider fits. The
        // empty Criteria fits any provider, so the result is null only when none is enabled, and
        // otherwise that same Criteria is returned.
        return manager.getBestProvider(criteria, true) == null ? null : criteria;
    }
}
