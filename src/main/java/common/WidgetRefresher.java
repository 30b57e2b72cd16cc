/*
 * Gives the common package a single call that redraws the widget by delegating to
 * WeatherWidget2Provider.refreshWidget.
 */
package common;

import android.content.Context;

import app.theme.the.brown.guitar.yummynuts.WeatherWidget2Provider;

public final class WidgetRefresher {

    private WidgetRefresher() {
    }

    /** Redraws every placed widget with the current settings. */
    public static void refresh(Context context) {
        WeatherWidget2Provider.refreshWidget(context);
    }
}
