/*
 * Handles city lookup results from the weather library for the widget. On a returned list it sets
 * the shared load state to SUCESSED and, if the list has a first city, loads weather by that
 * city's id. A null or empty list, a library error or a connection error leads to rebuilding the
 * views through WeatherWidget2Provider and pushing them. The load state is always set before the
 * views are built.
 */
package common;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.the.brown.guitar.yummynuts.WeatherWidget2Provider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

public final class CityWidgetListenerAlt implements WeatherClient.CityEventListener{
	
	final Context context;
	
	public CityWidgetListenerAlt(Context context) {
		
		this.context = context;
		
	}
	
	@Override
	public void onCityListRetrieved(List cities) {
		
		WeatherWidget2Provider.setLoadState(WeatherWidget2Provider.LoadState.SUCESSED);
		
		if (cities != null && cities.size() > 0) {
			
			// Later entries in the list are not looked at. With cities [a, b], only a's id is
			// passed on.
			WeatherWidget2Provider.loadWeatherByLocation(context, ((City) cities.get(0)).getId());
			
		} else {
			
			// This branch covers both a null list and a list of size zero.
			RemoteViews errorViews = WeatherWidget2Provider.getViews(context);
			
			WeatherWidget2Provider.pushViews(context, errorViews);
			
		}
		
	}
	
	@Override
    public void onWeatherError(WeatherLibException wle) {
		
		WeatherWidget2Provider.setLoadState(WeatherWidget2Provider.LoadState.FAILED);
		
		RemoteViews errorViews = WeatherWidget2Provider.getViews(context);
		
		WeatherWidget2Provider.pushViews(context, errorViews);
		
	}
	
	@Override
    public void onConnectionError(Throwable throwable) {
		
		// The Throwable is ignored, and the widget is simply redrawn after the state becomes
		// FAILED.
		WeatherWidget2Provider.setLoadState(WeatherWidget2Provider.LoadState.FAILED);
		
		RemoteViews errorViews = WeatherWidget2Provider.getViews(context);
		
		WeatherWidget2Provider.pushViews(context, errorViews);
		
    }
	
}
