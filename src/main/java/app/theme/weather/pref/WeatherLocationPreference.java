/*
 * Extracts the city id from a stored location string by cutting it at the first comma.
 */
package app.theme.weather.pref;

public class WeatherLocationPreference {

    /** The city id of a stored location "cityId,City name"; "" when none is stored. */
    public static String getCityId(String location) {
        if (location == null) {
            return "";
        }
        int comma = location.indexOf(',');
        // "2643743,London" gives "2643743", and a value with no comma is returned whole.
        return comma < 0 ? location : location.substring(0, comma);
    }
}
