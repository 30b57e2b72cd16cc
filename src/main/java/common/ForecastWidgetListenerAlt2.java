package common;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.the.brown.guitar.yummynuts.WeatherWidgetProviderAlt2;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

/**
 * Stores a fetched forecast for the Alt2 widget and redraws it. Either failure kind marks FAILED
 * and redraws.
 */
public final class ForecastWidgetListenerAlt2 implements WeatherClient.ForecastWeatherEventListener{
	
	final Context context;
	
	public ForecastWidgetListenerAlt2(Context context) {
		
		this.context = context;
		
	}
	
	@Override
    public void onWeatherRetrieved(WeatherForecast forecast) {
		
		// The order is save, then state, then rebuild, so the views are always rebuilt after both
		// are done.
		WeatherRepository.getInstance(context).saveForecast(forecast);
		
		WeatherWidgetProviderAlt2.setLoadState(WeatherWidgetProviderAlt2.LoadState.SUCESSED);
		
		RemoteViews views = WeatherWidgetProviderAlt2.getViews(context);
		
		WeatherWidgetProviderAlt2.pushViews(context, views);
		
	}
	
	@Override
    public void onWeatherError(WeatherLibException wle) {
		
		WeatherWidgetProviderAlt2.setLoadState(WeatherWidgetProviderAlt2.LoadState.FAILED);
		
		RemoteViews errorViews = WeatherWidgetProviderAlt2.getViews(context);
		
		WeatherWidgetProviderAlt2.pushViews(context, errorViews);
		
	}
	
	/**
	 * This is handled exactly like onWeatherError.
	 */
	@Override
    public void onConnectionError(Throwable throwable) {
		
		WeatherWidgetProviderAlt2.setLoadState(WeatherWidgetProviderAlt2.LoadState.FAILED);
		
		RemoteViews errorViews = WeatherWidgetProviderAlt2.getViews(context);
		
		WeatherWidgetProviderAlt2.pushViews(context, errorViews);
		
	}
	
}
