/*
 * Shadows AppWidgetManager so that an update for a provider's ComponentName looks up every widget
 * id placed for that provider and passes the views to the id-based update.
 */
package app.theme.the.brown.guitar.yummynuts;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The host's part that Robolectric leaves out: views pushed for a provider's ComponentName reach
 * every widget placed for that provider, as on a device.
 */
@Implements(AppWidgetManager.class)
public class HostAppWidgetManager extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // getAppWidgetIds and the array overload come from ShadowAppWidgetManager, so the
        // per-widget views that getViewFor returns receive these views too.
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
