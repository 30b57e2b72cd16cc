/*
 * Checks three helpers the widget relies on, each in isolation. These are
 * SettingsHelper.convertTemp's Fahrenheit to Celsius conversion, WeatherIconMapper's choice of
 * drawable from a weather code and condition name, and the saved temperature unit and city id
 * parsing. Robolectric supplies the resources and a content resolver, which start empty for each
 * test.
 */
package common;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.theme.the.brown.guitar.yummynuts.R;
import app.theme.weather.pref.WeatherLocationPreference;

@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    @Test
    public void convertTempTurnsFahrenheitIntoRoundedCelsiusOnlyWhenAsked() {
        assertEquals(0, SettingsHelper.convertTemp(32, true));
        assertEquals(100, SettingsHelper.convertTemp(212, true));
        assertEquals(-40, SettingsHelper.convertTemp(-40, true));
        // Worked: (34 - 32) * 5 / 9 is 1.11, giving 1; (-3 - 32) * 5 / 9 is -19.44, giving -19.
        assertEquals(1, SettingsHelper.convertTemp(34, true));
        assertEquals(-19, SettingsHelper.convertTemp(-3, true));
        // With false the value passes through unchanged.
        assertEquals(72, SettingsHelper.convertTemp(72, false));
    }

    @Test
    public void iconsFollowTheWeatherGroupAndElseTheConditionName() {
        // One sample per OpenWeatherMap code group follows: 2xx, 3xx, 5xx, 6xx, 7xx, 800 and 804.
        assertEquals(R.drawable.weather_thunderstorm, WeatherIconMapper.getIconRes("Thunderstorm", 211));
        assertEquals(R.drawable.weather_drizzle, WeatherIconMapper.getIconRes("Drizzle", 300));
        assertEquals(R.drawable.weather_rain, WeatherIconMapper.getIconRes("Rain", 501));
        assertEquals(R.drawable.weather_snow, WeatherIconMapper.getIconRes("Snow", 601));
        assertEquals(R.drawable.weather_atmosphere, WeatherIconMapper.getIconRes("Mist", 701));
        assertEquals(R.drawable.weather_clear, WeatherIconMapper.getIconRes("Clear", 800));
        assertEquals(R.drawable.weather_clouds, WeatherIconMapper.getIconRes("Clouds", 804));
        // With code 0 only the name is left. Matching ignores case, as "rain" shows, and both Haze
        // and null give the atmosphere icon.
        assertEquals(R.drawable.weather_rain, WeatherIconMapper.getIconRes("rain", 0));
        assertEquals(R.drawable.weather_atmosphere, WeatherIconMapper.getIconRes("Haze", 0));
        assertEquals(R.drawable.weather_atmosphere, WeatherIconMapper.getIconRes(null, 0));
    }

    @Test
    public void savedSettingsGiveTheCityIdAndFahrenheitByDefault() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A fresh resolver holds no unit, so F is the default.
        assertEquals("F", SettingsHelper.getTempUnit(resolver));
        SettingsHelper.save(resolver, "C");
        assertEquals("C", SettingsHelper.getTempUnit(resolver));

        // The id is the text before the comma, or the whole string when there is no comma, and
        // empty for null.
        assertEquals("2643743", WeatherLocationPreference.getCityId("2643743,London"));
        assertEquals("2643743", WeatherLocationPreference.getCityId("2643743"));
        assertEquals("", WeatherLocationPreference.getCityId(null));
    }
}
