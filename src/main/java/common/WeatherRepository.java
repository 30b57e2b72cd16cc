/*
 * Keeps one object per process that holds the weather client, the WeatherConfig it is built with,
 * and the last current weather and forecast that callers saved. getInstance creates the object on
 * first use from the application context. getClient builds the client lazily and passes it the
 * same config object that getConfig returns, so settings made there before the first getClient are
 * built in. The saved weather and forecast live only in memory, and saving null clears them.
 */
package common;

import android.content.Context;

import com.survivingwithandroid.weather.lib.StandardHttpClient;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.exception.WeatherProviderInstantiationException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;
import com.survivingwithandroid.weather.lib.provider.openweathermap.OpenweathermapProviderType;

/**
 * Holds the process's weather client, its config and the last weather and forecast fetched.
 */
public class WeatherRepository {
    private static WeatherRepository instance;

    private final Context context;
    private final WeatherConfig config = new WeatherConfig();
    private WeatherClient client;
    /**
     * This is null until a caller saves weather, and again after PromptActivity.clearData or a
     * test saves null.
     */
    private CurrentWeather currentWeather;
    private WeatherForecast forecast;

    private WeatherRepository(Context context) {
        this.context = context;
    }

    public static synchronized WeatherRepository getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so an object that lives as
            // long as the process holds no activity.
            instance = new WeatherRepository(context.getApplicationContext());
        }
        return instance;
    }

    /** The client is built once; null when the library cannot build it. */
    public synchronized WeatherClient getClient() {
        if (client == null) {
            // If the build throws, client stays null, so every later call tries the build again.
            try {
                client = new WeatherClient.ClientBuilder()
                        .attach(context)
                        .httpClient(StandardHttpClient.class)
                        .provider(new OpenweathermapProviderType())
                        .config(config)
                        .build();
            } catch (WeatherProviderInstantiationException e) {
                return null;
            }
        }
        return client;
    }

    public WeatherConfig getConfig() {
        return config;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public WeatherForecast getForecast() {
        return forecast;
    }

    /**
     * Saving null empties the cache, which the tests use to tell a fresh load from a stale one.
     */
    public void saveWeather(CurrentWeather currentWeather) {
        this.currentWeather = currentWeather;
    }

    public void saveForecast(WeatherForecast forecast) {
        this.forecast = forecast;
    }
}
