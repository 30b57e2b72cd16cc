/*
 * Listener for CodeNotifier that asks the held WeatherUpdateService to refresh weather on any
 * code, ignoring the code's value.
 */
package common;

import app.theme.the.brown.guitar.yummynuts.WeatherUpdateService;

public class ServiceCodeCallback implements CodeNotifier.CodeListener {
	
	final WeatherUpdateService service;
	
	public ServiceCodeCallback(WeatherUpdateService service) {
		
		this.service = service;
		
	}
	
	@Override
	public void onCodeReceived(int code) {
		
		WeatherUpdateService.refreshWeather(service);
		
	}
	
}
