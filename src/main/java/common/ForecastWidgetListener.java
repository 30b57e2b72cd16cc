/*
 * Takes forecast results from the weather library and refreshes the widget. On success it first
 * stores the forecast through the WeatherRepository singleton, then sets the shared load state
 * SUCESSED, builds the views and pushes whatever getViews returns. Both error callbacks set
 * FAILED, rebuild the views and push them, without reading the exception.
 */
package common;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.the.brown.guitar.yummynuts.WeatherWidget2Provider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

public final class ForecastWidgetListener implements WeatherClient.ForecastWeatherEventListener{
	
	final Context context;
	
	public ForecastWidgetListener(Context context) {
		
		this.context = context;
		
	}
	
	@Override
    public void onWeatherRetrieved(WeatherForecast forecast) {
		
		// Storing comes before the state change and getViews, so the views are built after the
		// repository holds this forecast.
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
		
		// A connection error is treated exactly like a library error. The Throwable is not
		// inspected.
		WeatherWidget2Provider.setLoadState(WeatherWidget2Provider.LoadState.FAILED);
		
		RemoteViews errorViews = WeatherWidget2Provider.getViews(context);
		
		WeatherWidget2Provider.pushViews(context, errorViews);
		
	}
	
}
