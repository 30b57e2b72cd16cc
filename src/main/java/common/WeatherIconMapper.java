/*
 * Maps a weather condition to a drawable by the hundreds digit of its id. Any id outside the known
 * groups, such as 0, 1xx, 4xx or 9xx, falls back to the overload that goes by the condition name.
 */
package common;

import app.theme.the.brown.guitar.yummynuts.R;

/**
 * Picks the icon of an OpenWeatherMap weather group from the condition id, or from the condition
 * name when the id is in no group.
 */
public final class WeatherIconMapper {

    private WeatherIconMapper() {
    }

    public static int getIconRes(String condition, int weatherId) {
        // Integer division keeps the hundreds digit: 502 / 100 is 5, which is rain, and 804 / 100
        // is 8. A negative id such as -1 gives 0 and takes the default branch.
        switch (weatherId / 100) {
            case 2:
                return R.drawable.weather_thunderstorm;
            case 3:
                return R.drawable.weather_drizzle;
            case 5:
                return R.drawable.weather_rain;
            case 6:
                return R.drawable.weather_snow;
            case 7:
                return R.drawable.weather_atmosphere;
            case 8:
                // Within group 8 only 800 is clear, and 801 through 899 all show clouds.
                return weatherId == 800 ? R.drawable.weather_clear : R.drawable.weather_clouds;
            default:
                return getIconRes(condition);
        }
    }

    /** Every condition name outside these six (Mist, Fog, Haze and so on) is of the atmosphere group. */
    private static int getIconRes(String condition) {
        // Names are compared case-insensitively. A null condition matches none of them and gets
        // the atmosphere icon.
        if ("Thunderstorm".equalsIgnoreCase(condition)) {
            return R.drawable.weather_thunderstorm;
        } else if ("Drizzle".equalsIgnoreCase(condition)) {
            return R.drawable.weather_drizzle;
        } else if ("Rain".equalsIgnoreCase(condition)) {
            return R.drawable.weather_rain;
        } else if ("Snow".equalsIgnoreCase(condition)) {
            return R.drawable.weather_snow;
        } else if ("Clear".equalsIgnoreCase(condition)) {
            return R.drawable.weather_clear;
        } else if ("Clouds".equalsIgnoreCase(condition)) {
            return R.drawable.weather_clouds;
        }
        return R.drawable.weather_atmosphere;
    }
}
