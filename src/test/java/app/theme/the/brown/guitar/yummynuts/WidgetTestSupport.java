/*
 * Holds the helpers the widget tests share and the order they rely on. A class rule runs the
 * weather server, resetProcess clears statics, and placeWidget creates a widget and idles the main
 * looper. The readers then inspect the provider's private static state. All statics are reached
 * through ReflectionHelpers by field name, so renaming loadState, canvas or the others breaks
 * these tests at run time, not at compile time.
 */
package app.theme.the.brown.guitar.yummynuts;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import common.WeatherRepository;
import openweathermap.StandInWeatherServer;

/** What the widget tests share: the stand-in server, a fresh process state, and what was drawn. */
final class WidgetTestSupport {

    private WidgetTestSupport() {
    }

    /** Runs the stand-in weather server on the sample cities for a test class. */
    static ExternalResource weatherServer() {
        return new ExternalResource() {
            private StandInWeatherServer server;

            @Override
            protected void before() throws IOException {
                // The data file path is resolved against the test JVM's working directory.
                // useAsProxy sets JVM-wide proxy properties, which after clears again.
                server = StandInWeatherServer.start(Paths.get("stubs", "cities.csv")).useAsProxy();
            }

            @Override
            protected void after() {
                server.stop();
            }
        };
    }

    /** Forgets the static state an earlier test left in the process, as a new process would. */
    static void resetProcess() {
        ReflectionHelpers.setStaticField(WeatherWidget2Provider.class, "loadState", WeatherWidget2Provider.LoadState.UNKOWN);
        ReflectionHelpers.setStaticField(WeatherWidget2Provider.class, "lastLocation", "");
        ReflectionHelpers.setStaticField(WeatherWidget2Provider.class, "cachedBitmap", null);
        // Because canvas stays null until the widget draws again, drawnTexts must not be called
        // between a reset and the next draw.
        ReflectionHelpers.setStaticField(WeatherWidget2Provider.class, "canvas", null);
        ReflectionHelpers.setStaticField(WeatherRepository.class, "instance", null);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Places a widget as the launcher does, and lets the main thread run. */
    static int placeWidget() {
        // createWidget builds the provider and runs its update with the widget_main_2 layout; the
        // returned id selects the view in getViewFor.
        int widgetId = shadowOf(AppWidgetManager.getInstance(app())).createWidget(WeatherWidget2Provider.class, R.layout.widget_main_2);
        idle();
        return widgetId;
    }

    static void idle() {
        // This runs every task queued on the main looper, including tasks posted while it runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static WeatherWidget2Provider.LoadState loadState() {
        return ReflectionHelpers.getStaticField(WeatherWidget2Provider.class, "loadState");
    }

    static boolean alarmScheduled() {
        // This is true for any alarm the app has scheduled, not just the widget's.
        return !shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty();
    }

    /** The texts the widget drew since the last call. */
    static List<String> drawnTexts() {
        // The cast holds only under Robolectric's legacy graphics mode, where a Canvas records the
        // text drawn on it.
        ShadowLegacyCanvas canvas = Shadow.extract(ReflectionHelpers.getStaticField(WeatherWidget2Provider.class, "canvas"));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        canvas.resetCanvasHistory();
        return texts;
    }
}
