/*
 * Preference click handler that flips the widget's temperature unit between "C" and "F". It swaps
 * the preference icon to match, saves the new unit through SettingsHelper, and returns true to
 * mark the click handled.
 */
package common;

import android.preference.Preference;

import app.theme.the.brown.guitar.yummynuts.WidgetConfigActivity;
import app.theme.weather.R;

public class TemperatureUnitToggleListener implements Preference.OnPreferenceClickListener {

    final WidgetConfigActivity activity;

    public TemperatureUnitToggleListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only an exact "C" switches to F. Any other value, such as "F", null or "c", switches to
        // C.
        if ("C".equals(WidgetConfigActivity.getTempUnit(activity))) {
            preference.setIcon(R.drawable.temp_unit_f);
            WidgetConfigActivity.setTempUnit(activity, "F");
        } else {
            preference.setIcon(R.drawable.temp_unit_c);
            WidgetConfigActivity.setTempUnit(activity, "C");
        }
        // The unit is read back after the toggle, so the value saved is the new one. For example,
        // "C" becomes "F" and "F" is saved.
        SettingsHelper.save(activity.getContentResolver(), WidgetConfigActivity.getTempUnit(activity));
        return true;
    }
}
