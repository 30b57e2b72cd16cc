/*
 * Takes the result of a city lookup from the weather library and drives the widget from it. A
 * lookup that returns marks the shared load state SUCESSED. When at least one city came back, it
 * starts a weather load for the first city's id. Otherwise, or on a library or connection error,
 * it rebuilds the views from WeatherWidget2Provider and pushes them at once. Every path sets the
 * load state before getViews is called.
 */
package common;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.the.brown.guitar.yummynuts.WeatherWidget2Provider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

public final class CityWidgetListener implements WeatherClient.CityEventListener{
	
	final Context context;
	
	public CityWidgetListener(Context context) {
		
		this.context = context;
		
	}
	
	@Override
	public void onCityListRetrieved(List cities) {
		
		WeatherWidget2Provider.setLoadState(WeatherWidget2Provider.LoadState.SUCESSED);
		
		if (cities != null && cities.size() > 0) {
			
			// Only index 0 is used, so any further matches are ignored. For a list of three
			// cities, only the first id is loaded.
			WeatherWidget2Provider.loadWeatherByLocation(context, ((City) cities.get(0)).getId());
			
    	} else {
    		
    		// A null or empty list still counts as SUCESSED, but no load starts, and the current
    		// views are redrawn instead.
    		RemoteViews errorViews = WeatherWidget2Provider.getViews(context);
    		
    		WeatherWidget2Provider.pushViews(context, errorViews);
    		
    	}
		
	}
	
	@Override
	public void onWeatherError(WeatherLibException wle) {
		
		// A library error and a connection error are handled the same way, and the exception is
		// not inspected.
		WeatherWidget2Provider.setLoadState(WeatherWidget2Provider.LoadState.FAILED);
		
		RemoteViews errorViews = WeatherWidget2Provider.getViews(context);
		
		WeatherWidget2Provider.pushViews(context, errorViews);
		
	}
	
	@Override
	public void onConnectionError(Throwable throwable) {
		
		WeatherWidget2Provider.setLoadState(WeatherWidget2Provider.LoadState.FAILED);
		
		RemoteViews errorViews = WeatherWidget2Provider.getViews(context);
		
		WeatherWidget2Provider.pushViews(context, errorViews);
		
	}
	
}
