/*
 * Handles current-weather callbacks for the widget. A retrieved result sets the shared load state
 * to SUCESSED and is saved through the WeatherRepository singleton. New views are then built and
 * pushed if getViews did not return null. On a library error it sets FAILED and pushes the rebuilt
 * views without checking them for null.
 */
package common;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.the.brown.guitar.yummynuts.WeatherWidget2Provider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

public final class CurrentWeatherWidgetListenerAlt implements WeatherClient.WeatherEventListener{
	
	final Context context;
	
	public CurrentWeatherWidgetListenerAlt(Context context) {
		
		this.context = context;
		
	}
	
	@Override
    public void onWeatherRetrieved(CurrentWeather currentWeather) {
		
		WeatherWidget2Provider.setLoadState(WeatherWidget2Provider.LoadState.SUCESSED);
		
		// The save comes before getViews, so the views are built only after the repository has
		// this result.
		WeatherRepository.getInstance(context).saveWeather(currentWeather);
		
		RemoteViews views = WeatherWidget2Provider.getViews(context);
		
        // When getViews returns null, nothing is pushed and the widget keeps what it last showed.
        if(views != null){
        	
        	WeatherWidget2Provider.pushViews(context, views);
        	
        }
		
	}
	
	@Override
    public void onWeatherError(WeatherLibException wle) {
		
		// The exception's details are dropped, and only the FAILED state and a redraw follow.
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
