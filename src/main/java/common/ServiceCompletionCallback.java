/*
 * Listener for CompletionNotifier that asks the held WeatherUpdateService to refresh its weather
 * each time a completion is reported.
 */
package common;

import app.theme.the.brown.guitar.yummynuts.WeatherUpdateService;

public class ServiceCompletionCallback implements CompletionNotifier.CompletionListener {

    final WeatherUpdateService service;

    public ServiceCompletionCallback(WeatherUpdateService service) {
        this.service = service;
    }

    @Override
    public void onCompleted() {
        WeatherUpdateService.refreshWeather(service);
    }
}
