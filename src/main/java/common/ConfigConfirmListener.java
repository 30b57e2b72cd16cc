/*
 * Click handler for the widget configuration screen's confirm action. It returns RESULT_OK with
 * the widget id under EXTRA_APPWIDGET_ID, asks WidgetRefresher to redraw through the Application,
 * then closes the activity.
 */
package common;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import app.theme.the.brown.guitar.yummynuts.WidgetConfigActivity;

public class ConfigConfirmListener implements View.OnClickListener {

    final WidgetConfigActivity activity;

    public ConfigConfirmListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        int mAppWidgetId = WidgetConfigActivity.getWidgetId(activity);

        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {

        } else {

        }

        // The result is set before finish, since a result set after the activity finishes does not
        // reach the caller.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WidgetConfigActivity.getWidgetId(activity)));

        WidgetRefresher.refresh(activity.getApplication());

        activity.finish();


    }
}
