/*
 * Preference click handler that shows the clicked preference's title in a long toast through the
 * application context. It then refreshes widgets through WidgetRefresher with the Application, and
 * returning true marks the click handled.
 */
package common;

import android.preference.Preference;
import android.widget.Toast;

import app.theme.the.brown.guitar.yummynuts.WidgetConfigActivity;

public class ToastPreferenceListener implements Preference.OnPreferenceClickListener {
    final WidgetConfigActivity activity;

    public ToastPreferenceListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Toast.makeText(activity.getApplicationContext(), preference.getTitle(), Toast.LENGTH_LONG).show();
        WidgetRefresher.refresh(activity.getApplication());
        return true;
    }
}
