/*
 * Turns a weather library city lookup into a widget update. A returned lookup sets the shared load
 * state to SUCESSED, then either loads weather for the first city's id or, with no cities, redraws
 * the widget from freshly built views. Library and connection errors set FAILED and redraw in the
 * same way. Each path sets the state before getViews, which keeps that order of steps.
 */
package common;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.the.brown.guitar.yummynuts.WeatherWidget2Provider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

public final class CityWidgetListenerAlt2 implements WeatherClient.CityEventListener{
	
	final Context context;
	
	public CityWidgetListenerAlt2(Context context) {
		
		this.context = context;
		
	}
	
	@Override
	public void onCityListRetrieved(List cities) {
		
		WeatherWidget2Provider.setLoadState(WeatherWidget2Provider.LoadState.SUCESSED);
		
		if (cities != null && cities.size() > 0) {
			
			// The cast assumes list elements are City. Only the first element's id is used.
			WeatherWidget2Provider.loadWeatherByLocation(context, ((City) cities.get(0)).getId());
			
		} else {
			
			// Reached when cities is null or has size 0, even though the state was just set to
			// SUCESSED.
			RemoteViews errorViews = WeatherWidget2Provider.getViews(context);
			
			WeatherWidget2Provider.pushViews(context, errorViews);
			
		}
		
	}
	
	@Override
    public void onWeatherError(WeatherLibException wle) {
		
		// Neither error callback reads its exception argument.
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
