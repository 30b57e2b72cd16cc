/*
 * Broadcast receiver bound to one WidgetConfigActivity. It acts only on the "set_automatic_value"
 * action and hands that intent's "value" string extra to the activity's static setter.
 */
package common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.theme.the.brown.guitar.yummynuts.WidgetConfigActivity;

public class AutomaticValueReceiver extends BroadcastReceiver {

    final WidgetConfigActivity activity;

    public AutomaticValueReceiver(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("set_automatic_value".equals(intent.getAction())) {
            // getStringExtra gives null when the extra is absent, and that null is passed on
            // unchanged.
            WidgetConfigActivity.setAutomaticValue(activity, intent.getStringExtra("value"));
        }
    }
}
