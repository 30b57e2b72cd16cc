/*
 * Listener for StateNotifier that switches the held WeatherUpdateService on or off. True starts it
 * and then refreshes weather, and false hands off to handleStateOff.
 */
package common;

import app.theme.the.brown.guitar.yummynuts.WeatherUpdateService;

public class ServiceStateCallback implements StateNotifier.StateListener {
	
	final WeatherUpdateService service;
	
	public ServiceStateCallback(WeatherUpdateService service) {
		
		this.service = service;
		
	}
	
	@Override
	public void onStateChanged(boolean newState) {
		
	    if(newState) {
	    	
	    	// start runs before refreshWeather, so the refresh is asked of a started service.
	    	WeatherUpdateService.start(service);
	    	
	    	WeatherUpdateService.refreshWeather(service);
	    	
	    } else {
	    	
	    	WeatherUpdateService.handleStateOff(service);
	    	
	    }
	    
	}
	
}
