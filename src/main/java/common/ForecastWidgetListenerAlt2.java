/*
 * Pushes forecast results from the weather library to the widget. On success the forecast goes to
 * the WeatherRepository singleton first, then the shared load state is set to SUCESSED and freshly
 * built views are pushed as returned. On either error the state becomes FAILED and the views are
 * rebuilt and pushed.
 */
package common;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.the.brown.guitar.yummynuts.WeatherWidget2Provider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

public final class ForecastWidgetListenerAlt2 implements WeatherClient.ForecastWeatherEventListener{
	
	final Context context;
	
	public ForecastWidgetListenerAlt2(Context context) {
		
		this.context = context;
		
	}
	
	@Override
    public void onWeatherRetrieved(WeatherForecast forecast) {
		
		// The order is save, then state, then views, so getViews runs only once this forecast is
		// stored.
		WeatherRepository.getInstance(context).saveForecast(forecast);
		
		WeatherWidget2Provider.setLoadState(WeatherWidget2Provider.LoadState.SUCESSED);
		
		RemoteViews views = WeatherWidget2Provider.getViews(context);
		
		WeatherWidget2Provider.pushViews(context, views);
		
	}
	
	@Override
    public void onWeatherError(WeatherLibException wle) {
		
		WeatherWidget2Provider.setLoadState(WeatherWidget2Provider.LoadState.FAILED);
		
		RemoteViews errorViews = WeatherWidget2Provider.getViews(context);
		
		WeatherWidget2Provider.pushViews(context, errorViews);
		
	}
	
	@Override
    public void onConnectionError(Throwable throwable) {
		
		// Handled the same as onWeatherError, and the Throwable's details are dropped.
		WeatherWidget2Provider.setLoadState(WeatherWidget2Provider.LoadState.FAILED);
		
		RemoteViews errorViews = WeatherWidget2Provider.getViews(context);
		
		WeatherWidget2Provider.pushViews(context, errorViews);
		
	}
	
}
