/*
 * Takes current-weather results from the weather library and shows them on the widget. On success
 * it marks the shared load state SUCESSED and stores the weather through the WeatherRepository
 * singleton. It then builds views and pushes them only if getViews returned non-null. A library
 * error sets FAILED and rebuilds and pushes the views with no null check.
 */
package common;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.the.brown.guitar.yummynuts.WeatherWidget2Provider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

public final class CurrentWeatherWidgetListener implements WeatherClient.WeatherEventListener{
	
	final Context context;
	
	public CurrentWeatherWidgetListener(Context context) {
		
		this.context = context;
		
	}
	
	@Override
	public void onWeatherRetrieved(CurrentWeather currentWeather) {
		
		WeatherWidget2Provider.setLoadState(WeatherWidget2Provider.LoadState.SUCESSED);
		
		// The weather is saved before the views are built. Moving this after getViews would build
		// them before the repository holds this result.
		WeatherRepository.getInstance(context).saveWeather(currentWeather);
		
		RemoteViews views = WeatherWidget2Provider.getViews(context);
		
            // A null from getViews skips the push rather than passing null on.
            if(views != null){
            	
                WeatherWidget2Provider.pushViews(context, views);
                
            }
		
	}
	
	@Override
	public void onWeatherError(WeatherLibException wle) {
		
		// The WeatherLibException is not read, and only the state and the redraw change.
		WeatherWidget2Provider.setLoadState(WeatherWidget2Provider.LoadState.FAILED);
		
		RemoteViews errorViews = WeatherWidget2Provider.getViews(context);
		
		WeatherWidget2Provider.pushViews(context, errorViews);
		
	}
	
	/**
	 * Like onWeatherError, this marks the load FAILED before it redraws.
	 */
	@Override
	public void onConnectionError(Throwable throwable) {
		
		WeatherWidget2Provider.setLoadState(WeatherWidget2Provider.LoadState.FAILED);
		
		RemoteViews errorViews = WeatherWidget2Provider.getViews(context);
		
		WeatherWidget2Provider.pushViews(context, errorViews);
		
	}
	
}
