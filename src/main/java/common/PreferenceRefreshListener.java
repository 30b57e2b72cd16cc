/*
 * Preference click handler that calls WidgetConfigActivity.refreshSettings on its activity.
 * Returning true tells the preference framework the click was handled, so no default action
 * follows.
 */
package common;

import android.preference.Preference;

import app.theme.the.brown.guitar.yummynuts.WidgetConfigActivity;

public class PreferenceRefreshListener implements Preference.OnPreferenceClickListener {
    final WidgetConfigActivity activity;

    public PreferenceRefreshListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        WidgetConfigActivity.refreshSettings(activity);
        return true;
    }
}
