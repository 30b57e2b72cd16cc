package app.theme.the.brown.guitar.yummynuts;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import common.SettingsHelper;
import openweathermap.StandInWeatherServer;

/**
 * The start, kept out of the default test run: runs the app in Robolectric, its host here. It
 * starts the stand-in weather server on a data file, saves the given city (with none, it gives
 * the device the given position), places the widget through Robolectric's AppWidgetManager and
 * writes the bitmap that the provider pushed to a PNG.
 * <pre>mvn -q test -Dtest=StartWidget [-Ddata=stubs/cities.csv] [-Dcity="2643743,London"]
 *     [-Dlat=48.85 -Dlon=2.35] [-Dout=target/widget.png]</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartWidget {

    /**
     * NATIVE graphics mode makes drawing into a Bitmap produce real pixels. The qualifiers fix a
     * 360x640dp xxhdpi screen, which is 1080x1920 px at density 3, so the provider draws for the
     * same screen on every machine.
     */
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The data path, like the output path, is resolved against the working directory.
        StandInWeatherServer server = StandInWeatherServer.start(Paths.get(System.getProperty("data", "stubs/cities.csv")));
        try {
            server.useAsProxy();
            // An empty city, which is the default, selects the position branch.
            String city = System.getProperty("city", "");
            if (city.isEmpty()) {
                Location position = new Location(LocationManager.GPS_PROVIDER);
                position.setLatitude(Double.parseDouble(System.getProperty("lat", "48.85")));
                position.setLongitude(Double.parseDouble(System.getProperty("lon", "2.35")));
                position.setTime(System.currentTimeMillis());
                // Robolectric grants no permissions by default, so fine location is granted
                // explicitly before the fix is set up.
                shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
                LocationManager locationManager = app.getSystemService(LocationManager.class);
                // The GPS provider must be enabled for getBestProvider in
                // SettingsHelper.getCurrentLocation to find a provider. simulateLocation then sets
                // the fix that location requests see.
                shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
                shadowOf(locationManager).simulateLocation(position);
            } else {
                // The city is saved before the widget is placed, so the first draw already has it.
                SettingsHelper.saveLocation(app.getContentResolver(), city);
            }
            AppWidgetManager manager = AppWidgetManager.getInstance(app);
            // createWidget inflates widget_main_2 for a new widget id and calls the provider's
            // onUpdate for it, as a launcher placing the widget would.
            int widgetId = shadowOf(manager).createWidget(WeatherWidget2Provider.class, R.layout.widget_main_2);
            // Runs whatever the provider posted to the main looper, so the pushed views are in
            // place before they are read.
            shadowOf(Looper.getMainLooper()).idle();

            ImageView image = shadowOf(manager).getViewFor(widgetId).findViewById(R.id.widget_2);
            // The cast to BitmapDrawable holds only because the provider pushes widget_2 as a
            // bitmap.
            Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
            File out = new File(System.getProperty("out", "target/widget.png"));
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless and ignores the quality argument.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Widget written to " + out.getAbsolutePath());
        } finally {
            // The server is stopped in finally, so it is shut down even when placing or writing
            // fails.
            server.stop();
        }
    }
}
