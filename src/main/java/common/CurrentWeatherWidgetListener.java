package common;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.the.brown.guitar.yummynuts.WeatherWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

/**
 * Stores a fetched current weather and redraws the widget from it.
 */
public final class CurrentWeatherWidgetListener implements WeatherClient.WeatherEventListener{
	
	final Context context;
	
	public CurrentWeatherWidgetListener(Context context) {
		
		this.context = context;
		
	}
	
	@Override
	public void onWeatherRetrieved(CurrentWeather currentWeather) {
		
		WeatherWidgetProvider.setLoadState(WeatherWidgetProvider.WidgetStatus.SUCESSED);
		
		// The weather is saved before the views are rebuilt, so the rebuild runs after the
		// repository holds this result.
		WeatherRepository.getInstance(context).saveWeather(currentWeather);
		
		RemoteViews views = WeatherWidgetProvider.getViews(context);
		
            // Nothing is pushed when getViews returns null.
            if(views != null){
            	
                WeatherWidgetProvider.pushViews(context, views);
                
            }
		
	}
	
	@Override
	public void onWeatherError(WeatherLibException wle) {
		
		WeatherWidgetProvider.setLoadState(WeatherWidgetProvider.WidgetStatus.FAILED);
		
		RemoteViews errorViews = WeatherWidgetProvider.getViews(context);
		
		WeatherWidgetProvider.pushViews(context, errorViews);
		
	}
	
	/**
	 * This only redraws. The load state keeps whatever value it had before this call.
	 */
	@Override
	public void onConnectionError(Throwable throwable) {
		
		RemoteViews errorViews = WeatherWidgetProvider.getViews(context);
		
		WeatherWidgetProvider.pushViews(context, errorViews);
		
	}
	
}
