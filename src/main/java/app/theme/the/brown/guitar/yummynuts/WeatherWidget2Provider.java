/*
 * Renders a home-screen weather widget by painting the date, the current conditions, today's
 * min/max with the city, and four upcoming day columns onto one shared ARGB bitmap, which is then
 * sent to every placed instance as a RemoteViews image. The public entry points all end in
 * buildViews, which may start a weather reload, redraws the bitmap from WeatherRepository's cached
 * current weather and forecast, and attaches a click intent. Static fields carry state between
 * calls: the bitmap and its canvas, the last seen city id, and a loadState that gates reloads and
 * picks the placeholder text. refreshWeather resolves a city from settings or from the device
 * position, and fetchWeather configures the shared client and issues two asynchronous requests
 * whose listeners live in other classes.
 */
package app.theme.the.brown.guitar.yummynuts;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Criteria;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.theme.weather.pref.WeatherLocationPreference;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.exception.LocationProviderNotFoundException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.model.DayForecast;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import common.ClockFormatter;
import common.DateFormatUtil;
import common.DisplayUtil;
import common.FontLoader;
import common.PendingIntentFactory;
import common.WeatherRepository;
import common.WeatherIconMapper;
import common.SettingsHelper;
import common.WidgetServiceHelper;
import common.CityWidgetListenerAlt2;
import common.CurrentWeatherWidgetListenerAlt2;
import common.ForecastWidgetListenerAlt2;

/**
 * Every field is static, so all callers and provider instances share one bitmap, one canvas and
 * one loadState for the life of the process.
 */
public class WeatherWidget2Provider extends AppWidgetProvider {
    /**
     * Created lazily by renderBitmap and reused for every frame after it is erased. releaseBitmap
     * recycles it and sets it to null when the last widget is removed.
     */
    private static Bitmap cachedBitmap;
    /**
     * Set to true after the first buildViews call, so PendingIntentFactory.create runs at most
     * once per process.
     */
    private static boolean initialized = false;
    private static PendingIntent clickIntent;

    /**
     * Draws into cachedBitmap. It must be rebuilt whenever the bitmap is replaced, which is why
     * releaseBitmap clears both fields together.
     */
    private static Canvas canvas;

    // larger widget on wide screens
    private static final float widgetHeight = DisplayUtil.getScreenWidth() > 1000 ? 780f : 650f;
    /**
     * Worked numbers: on screens wider than 1000 px, layoutScale is 450/780 ≈ 0.577 and baseScale
     * is 780/1080 ≈ 0.722. On narrower screens they are 450/650 ≈ 0.692 and 650/1080 ≈ 0.602.
     */
    private static final float layoutHeight = 450f;
    private static final float bitmapWidth = 1080;
    private static final float layoutScale = layoutHeight / widgetHeight;
    private static final float baseScale = widgetHeight / bitmapWidth;


    /**
     * Widget width in pixels is the screen width times baseScale, capped at widgetHeight. A 1080
     * px screen gives 1080 × 0.722 = 780, and min(780, 780) = 780. A 720 px screen gives 720 ×
     * 0.602 ≈ 433, and min(433, 650) = 433. These sizes are fixed when the class loads.
     */
    private static final int widgetWidth = Math.min((int) (DisplayUtil.getScreenWidth() * baseScale),  (int) widgetHeight);
    /**
     * Height follows from width times layoutScale: 780 × 0.577 ≈ 450, or 433 × 0.692 ≈ 299 after
     * the int cast.
     */
    private static final int widgetPixelHeight = (int) (widgetWidth * layoutScale);
    /**
     * Margin added on every side. The bitmap gets 2 × padding extra in each dimension, and drawing
     * starts at padding.
     */
    private static final int padding = DisplayUtil.dpToPx(8f);


    /**
     * City id seen by the previous buildLocationViews call. A different id forces a reload. It
     * starts empty, so the first non-empty id counts as a change.
     */
    private static String lastLocation = "";

    private static String[] dayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    /**
     * Compared with the stored temperature unit to decide the flag passed to
     * SettingsHelper.convertTemp.
     */
    private static String unitCelsius = "C";
    private static String unitFahrenheit = "F";

    /**
     * Starts as UNKOWN. refreshIfNeeded reloads on its own only in this state when no weather is
     * cached, refreshWeather refuses to start while it is LOADDING, and drawContent uses it to
     * pick the placeholder text. Because the field is private, outside code can change it only
     * through setLoadState.
     */
    private static LoadState loadState = LoadState.UNKOWN;

    /**
     * Goes through the location comparison, so building these views can start a reload as a side
     * effect.
     */
    public static RemoteViews getViews(Context context) {
        return buildLocationViews(context);
    }

    /**
     * Only records the state and returns it. Nothing is redrawn until the caller builds and pushes
     * new views.
     */
    public static LoadState setLoadState(LoadState state) {
        loadState = state;
        return state;
    }

    public static void pushViews(Context context, RemoteViews remoteView) {
        updateWidget(context, remoteView);
    }

    /**
     * Calls fetchWeather directly and skips the loadState guard in refreshWeather.
     */
    public static void loadWeatherByLocation(Context context, String location) {
        fetchWeather(context, location);
    }

    /**
     * Drawing is left to WeatherUpdateService. This callback does not touch the bitmap.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        WeatherUpdateService.update(context);
    }

    /**
     * Resizing is ignored, because the bitmap size depends only on the screen width read when the
     * class loaded.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
    }


    /**
     * Runs when the first instance is placed: it starts the update service and schedules periodic
     * updates.
     */
    @Override
    public void onEnabled(Context context) {
        WeatherUpdateService.start(context);
        WidgetServiceHelper.scheduleUpdates(context);
    }

    /**
     * Runs when the last instance is removed: it frees the bitmap memory and cancels the schedule.
     */
    @Override
    public void onDisabled(Context context) {
        releaseBitmap();
        WidgetServiceHelper.cancelUpdates(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    /**
     * Skips the location comparison. forceRefresh goes straight to refreshIfNeeded, and
     * lastLocation is not updated.
     */
    public static void updateViews(Context context, boolean forceRefresh) {
        updateWidget(context, buildViews(context, forceRefresh));
    }

    public static void refreshWidget(Context context) {
        updateWidget(context, buildLocationViews(context));
    }

    /**
     * A recycled bitmap can no longer be drawn into. The canvas is cleared as well, so
     * renderBitmap creates a new bitmap and canvas pair rather than reusing a canvas bound to
     * freed memory.
     */
    private static void releaseBitmap() {

        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }


        if (canvas != null) {
            canvas = null;
        }
    }

    /**
     * Refreshing comes before rendering. When a refresh starts, loadState is already LOADDING by
     * the time drawContent runs, so the loading message is drawn instead of the no-data one.
     */
    private static RemoteViews buildViews(Context context, boolean isForce) {
        final RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.widget_main_2);

        refreshIfNeeded(context, isForce);

        views.setImageViewBitmap(R.id.widget_2, renderBitmap(context));

        if (!initialized) {
            clickIntent = PendingIntentFactory.create(context);
            initialized = true;
        }
        // A new activity intent is built on every call. The result of the one-time
        // PendingIntentFactory call is not used here.
        views.setOnClickPendingIntent(R.id.widget_weather_2, buildClickIntent(context));
        return views;
    }

    /**
     * Compares the city id stored in settings with lastLocation to decide whether to force a
     * reload. When both are empty or both are equal, the views are built without forcing. When
     * they differ, lastLocation is updated and the views are built with a forced reload.
     */
    private static RemoteViews buildLocationViews(Context context) {
        final RemoteViews views;
        String location = WeatherLocationPreference.getCityId(SettingsHelper.getLocation(context.getContentResolver()));
        // This test fails only when both ids are empty. That case falls to the final else, which
        // does not force a reload.
        if (!TextUtils.isEmpty(location) || !TextUtils.isEmpty(lastLocation)) {
            if (lastLocation.equals(location)) {
                views = buildViews(context, false);
            } else {
                // location changed, force a reload
                lastLocation = location;
                // lastLocation is assigned before this call. The nested buildLocationViews reached
                // through refreshWeather therefore finds the ids equal, which stops another forced
                // reload.
                views = buildViews(context, true);
            }

        } else {
            views = buildViews(context, false);
        }
        return views;
    }

    /**
     * ClockFormatter is a shared singleton. Its formats are set and init is called on every pass,
     * so the month, day and weekday that drawContent reads later use these patterns.
     */
    private static void refreshIfNeeded(Context context, Boolean isForce) {
        ClockFormatter.getInstance().setTimeFormat("hh", "mm");
        ClockFormatter.getInstance().setDateFormat("MMM", "dd", "yyyy");
        ClockFormatter.getInstance().init(context);
        ClockFormatter.getInstance().setWeekdayFormat("EEEE");

        final CurrentWeather weather = WeatherRepository.getInstance(context).getCurrentWeather();
        // && binds tighter than ||, so this reads as (no cached weather and state UNKOWN) or
        // forced. With no cached weather and state FAILED, nothing retries until a forced call.
        // Cached weather with no force also skips the refresh.
        if (weather == null && loadState == LoadState.UNKOWN || isForce) {
            refreshWeather(context);
        }


    }

    /**
     * Returns the same bitmap object on every call. Its size is (widgetWidth + 2 × padding) by
     * (widgetPixelHeight + 2 × padding). drawContent needs the canvas this method sets up, so it
     * must run after it.
     */
    private static Bitmap renderBitmap(Context context) {
        if (cachedBitmap == null) {
            cachedBitmap = Bitmap.createBitmap(widgetWidth + 2 * padding,
                    widgetPixelHeight + 2 * padding, Bitmap.Config.ARGB_8888);
        }
        if (canvas == null) {
            canvas = new Canvas(cachedBitmap);
        }

        // important: clear previous frame
        cachedBitmap.eraseColor(Color.TRANSPARENT);

        drawContent(context);

        return cachedBitmap;
    }


    /**
     * Paints one full frame onto the static canvas. Every position is a percentage of the
     * background image's width or height, added to the background's top-left corner. That keeps
     * the layout tied to the image, not to the widget size.
     */
    private static void drawContent(Context context) {


        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap baseBitmap = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.widget_bg_2
        );
        Matrix matrix = new Matrix();
        // The scale is 1 in both directions, so the copy has the same size as the decoded
        // resource.
        matrix.postScale(1, 1);
        // Create new bitmap scaled
        baseBitmap = Bitmap.createBitmap(baseBitmap, 0, 0, baseBitmap.getWidth(), baseBitmap.getHeight(), matrix, true);

        int widthBg = baseBitmap.getWidth();
        int heightBg = baseBitmap.getHeight();
        // Centres the background inside the padded bitmap. With widgetWidth 433 and a background
        // 400 px wide, bgOffsetX = padding + 16. A background wider than the widget gives a
        // negative offset, and its edges are cut off.
        int bgOffsetX = padding + (widgetWidth - widthBg) / 2;
        int bgOffsetY = padding + (widgetPixelHeight - heightBg) / 2;
        canvas.drawBitmap(baseBitmap, bgOffsetX, bgOffsetY, paint);

        Rect bounds = new Rect();

        ClockFormatter clock = ClockFormatter.getInstance();
        clock.getTime();
        String monthStr = clock.getMonth();
        String dateStr = clock.getDay();
        String dayWeek = clock.getWeekday();

        Typeface font = FontLoader.getTypeface(context, context.getResources().getString(R.string.weather_font_type));
        paint.setTypeface(font);
        paint.setColor(context.getResources().getColor(R.color.time_font_color));

        // Both this block and the next require all three strings, so the weekday and the date line
        // appear or disappear together.
        if (!TextUtils.isEmpty(dayWeek) && !TextUtils.isEmpty(dateStr) && !TextUtils.isEmpty(monthStr)) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.week_font_size_2));
            paint.setColor(context.getResources().getColor(R.color.time_font_color));
            paint.getTextBounds(dayWeek, 0, dayWeek.length(), bounds);
            int rectWidgetOffsetX = (int) (widthBg * 10 / 100f) + bgOffsetX;
            int rectWidgetOffsetY = (int) (heightBg * 10 / 100f) + bgOffsetY;
            // drawText takes a baseline y. Adding the measured text height puts the top of the
            // glyphs near the 10% line. For example, heightBg 300 gives a baseline at bgOffsetY +
            // 30 + text height.
            int y = rectWidgetOffsetY + bounds.height();
            canvas.drawText(dayWeek, rectWidgetOffsetX, y, paint);
        }

        if (!TextUtils.isEmpty(dayWeek) && !TextUtils.isEmpty(dateStr) && !TextUtils.isEmpty(monthStr)) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.date_font_size_2));
            paint.setColor(context.getResources().getColor(R.color.time_font_color));
            // Month and day are joined with a dot, in the formats set in refreshIfNeeded.
            String monthDayStr = monthStr + "." + dateStr;
            paint.getTextBounds(monthDayStr, 0, monthDayStr.length(), bounds);
            int rectWidgetOffsetX = (int) (widthBg * 10 / 100f) + bgOffsetX;
            int rectWidgetOffsetY = (int) (heightBg * 25 / 100f) + bgOffsetY;
            int y = rectWidgetOffsetY + bounds.height();
            canvas.drawText(monthDayStr, rectWidgetOffsetX, y, paint);
        }


        // Without current weather, the whole branch is replaced by one centred status message. The
        // day labels and the forecast columns below are still drawn.
        CurrentWeather currentWeather = WeatherRepository.getInstance(context).getCurrentWeather();
        if (currentWeather != null) {

            int icon = WeatherIconMapper.getIconRes(currentWeather.weather.currentCondition.getCondition(), currentWeather.weather.currentCondition.getWeatherId());
            Bitmap baseBmp = BitmapFactory.decodeResource(context.getResources(), icon);

            // Scaled to 60%, so a 200 px icon is drawn at 120 px.
            float scale = 0.6f;
            int width = baseBmp.getWidth();
            int height = baseBmp.getHeight();

            Matrix iconMatrix = new Matrix();
            iconMatrix.postScale(scale, scale);
            baseBmp = Bitmap.createBitmap(baseBmp, 0, 0, width, height, iconMatrix, true);


            int rectWidgetOffsetX = (int) (widthBg * 5 / 100f) + bgOffsetX;
            // Adds half the scaled icon height, so the icon's top edge sits below the 60% line
            // instead of on it.
            int rectWidgetOffsetY = (int) (heightBg * 60 / 100f) + bgOffsetY + baseBmp.getHeight() / 2;
            canvas.drawBitmap(baseBmp,
                    rectWidgetOffsetX,
                    rectWidgetOffsetY,
                    paint
            );


            // The int cast truncates toward zero: 72.9 becomes 72, and -3.7 becomes -3.
            int currentTemp = (int) currentWeather.weather.temperature.getTemp();

            String unitTemp = SettingsHelper.getTempUnit(context.getContentResolver());
            SettingsHelper.getLocation(context.getContentResolver());

            // The conversion flag is true exactly when the stored unit equals unitCelsius. The
            // text is value, degree sign and unit letter.
            String tempStr = SettingsHelper.convertTemp(currentTemp, unitTemp.equals(WeatherWidget2Provider.unitCelsius)) + "°" + unitTemp;

            if (!TextUtils.isEmpty(tempStr)) {

                // The same temperature is drawn twice: large at the upper right (55%, 10%), and
                // smaller at the lower left (5%, 85%) under the Today column.
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTextSize(context.getResources().getDimension(R.dimen.temp02_font_size));
                paint.getTextBounds(tempStr, 0, tempStr.length(), bounds);
                rectWidgetOffsetY = (int) (heightBg * 10 / 100f) + bgOffsetY + bounds.height();
                rectWidgetOffsetX = (int) (widthBg * 55 / 100f) + bgOffsetX;
                canvas.drawText(tempStr, rectWidgetOffsetX, rectWidgetOffsetY, paint);


                paint.setTextSize(context.getResources().getDimension(R.dimen.temp04_font_size));
                paint.getTextBounds(tempStr, 0, tempStr.length(), bounds);
                rectWidgetOffsetY = (int) (heightBg * 85 / 100f) + bgOffsetY + bounds.height();
                rectWidgetOffsetX = (int) (widthBg * 5 / 100f) + bgOffsetX;
                canvas.drawText(tempStr, rectWidgetOffsetX, rectWidgetOffsetY, paint);


            }

            WeatherForecast weatherForecastFuture = WeatherRepository.getInstance(context).getForecast();
            // Entry 0, today, supplies the min/max line and the city name.
            if (weatherForecastFuture != null && weatherForecastFuture.getForecast().size() > 0) {
                DayForecast todayForecast = weatherForecastFuture.getForecast(0);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTextSize(context.getResources().getDimension(R.dimen.temp04_font_size));
                int currentMinTemp = (int) todayForecast.forecastTemp.min;
                int currentMaxTemp = (int) todayForecast.forecastTemp.max;

                // Min and max are each truncated and converted the same way as the current
                // temperature, then joined by three spaces.
                String tempFutureStr = SettingsHelper.convertTemp(currentMinTemp, unitTemp.equals(WeatherWidget2Provider.unitCelsius)) + "°" + unitTemp + "   "
                        + SettingsHelper.convertTemp(currentMaxTemp, unitTemp.equals(WeatherWidget2Provider.unitCelsius)) + "°" + unitTemp;

                paint.getTextBounds(tempFutureStr, 0, tempFutureStr.length(), bounds);
                rectWidgetOffsetX = (int) (widthBg * 6 / 100f) + bgOffsetX;
                rectWidgetOffsetY = (int) (heightBg * 40 / 100f) + bgOffsetY + bounds.height();
                canvas.drawText(tempFutureStr, rectWidgetOffsetX, rectWidgetOffsetY, paint);


                paint.setTextSize(context.getResources().getDimension(R.dimen.location_font_size));
                // City and country come from forecast entry 0, not from the current weather, so
                // they only appear once the forecast has arrived.
                tempFutureStr = todayForecast.weather.location.getCity() + "," + todayForecast.weather.location.getCountry();
                paint.getTextBounds(tempFutureStr, 0, tempFutureStr.length(), bounds);
                rectWidgetOffsetX = (int) (widthBg * 55 / 100f) + bgOffsetX;
                rectWidgetOffsetY = (int) (heightBg * 40 / 100f) + bgOffsetY + bounds.height();
                canvas.drawText(tempFutureStr, rectWidgetOffsetX, rectWidgetOffsetY, paint);
            }


        } else {
            // Maps the state to a message: FAILED and UNKOWN show no data, LOADDING shows loading,
            // NOPROVIDER shows no location. SUCESSED matches no case, so an empty string is
            // measured and drawn.
            String weatherStr = "";
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(context.getResources().getDimension(R.dimen.loading_font_size));

            if (loadState == LoadState.FAILED || loadState == LoadState.UNKOWN) {
                weatherStr = context.getResources().getString(R.string.weather_no_data_1);
            } else if (loadState == LoadState.LOADDING) {
                weatherStr = context.getResources().getString(R.string.text_loading);
            } else if (loadState == LoadState.NOPROVIDER) {
                weatherStr = context.getResources().getString(R.string.weather_no_location);
            }
            paint.getTextBounds(weatherStr, 0, weatherStr.length(), bounds);
            // With CENTER alignment, x is the centre of the text. The character count is
            // subtracted from a pixel width, so widthBg 400 and a 10-character message give a
            // centre at bgOffsetX + 195.
            int rectWidgetOffsetX = bgOffsetX + (widthBg - weatherStr.length()) / 2;
            int rectWidgetOffsetY = bgOffsetY + (int) (heightBg * 20 / 100f) + bounds.height();
            canvas.drawText(weatherStr, rectWidgetOffsetX, rectWidgetOffsetY, paint);
        }
        // The Today label sits over the first column at 5% and is drawn whether or not any weather
        // data exists.
        String dayForeCast = "Today";
        int rectWidgetOffsetX;
        int rectWidgetOffsetY;

        if (!TextUtils.isEmpty(dayForeCast)) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.week2_font_size));
            paint.getTextBounds(dayForeCast, 0, dayForeCast.length(), bounds);
            rectWidgetOffsetX = (int) (widthBg * 5 / 100f) + bgOffsetX;
            rectWidgetOffsetY = (int) (heightBg * 54 / 100f) + bgOffsetY + bounds.height();
            canvas.drawText(dayForeCast, rectWidgetOffsetX, rectWidgetOffsetY, paint);
        }

        // names of the next four days
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        calendar.add(Calendar.DAY_OF_WEEK, 1);
        dayForeCast = DateFormatUtil.format(calendar.getTimeInMillis(), "EEE", Locale.ENGLISH);
        if (!TextUtils.isEmpty(dayForeCast)) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.week2_font_size));
            paint.getTextBounds(dayForeCast, 0, dayForeCast.length(), bounds);
            rectWidgetOffsetX = (int) (widthBg * 25 / 100f) + bgOffsetX;
            rectWidgetOffsetY = (int) (heightBg * 55 / 100f) + bgOffsetY + bounds.height();
            canvas.drawText(dayForeCast, rectWidgetOffsetX, rectWidgetOffsetY, paint);
        }

        calendar.add(Calendar.DAY_OF_WEEK, 1);
        dayForeCast = DateFormatUtil.format(calendar.getTimeInMillis(), "EEE", Locale.ENGLISH);
        if (!TextUtils.isEmpty(dayForeCast)) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.week2_font_size));
            paint.getTextBounds(dayForeCast, 0, dayForeCast.length(), bounds);
            rectWidgetOffsetX = (int) (widthBg * 45 / 100f) + bgOffsetX;
            rectWidgetOffsetY = (int) (heightBg * 55 / 100f) + bgOffsetY + bounds.height();
            canvas.drawText(dayForeCast, rectWidgetOffsetX, rectWidgetOffsetY, paint);
        }

        calendar.add(Calendar.DAY_OF_WEEK, 1);
        dayForeCast = DateFormatUtil.format(calendar.getTimeInMillis(), "EEE", Locale.ENGLISH);
        if (!TextUtils.isEmpty(dayForeCast)) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.week2_font_size));
            paint.getTextBounds(dayForeCast, 0, dayForeCast.length(), bounds);
            rectWidgetOffsetX = (int) (widthBg * 65 / 100f) + bgOffsetX;
            rectWidgetOffsetY = (int) (heightBg * 55 / 100f) + bgOffsetY + bounds.height();
            canvas.drawText(dayForeCast, rectWidgetOffsetX, rectWidgetOffsetY, paint);
        }

        calendar.add(Calendar.DAY_OF_WEEK, 1);
        dayForeCast = DateFormatUtil.format(calendar.getTimeInMillis(), "EEE", Locale.ENGLISH);
        if (!TextUtils.isEmpty(dayForeCast)) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.week2_font_size));
            paint.getTextBounds(dayForeCast, 0, dayForeCast.length(), bounds);
            rectWidgetOffsetX = (int) (widthBg * 85 / 100f) + bgOffsetX;
            rectWidgetOffsetY = (int) (heightBg * 55 / 100f) + bgOffsetY + bounds.height();
            canvas.drawText(dayForeCast, rectWidgetOffsetX, rectWidgetOffsetY, paint);
        }

        // One 60% scale is shared by all four forecast icons, matching the current-weather icon.
        Matrix iconMatrix = new Matrix();
        iconMatrix.postScale(0.6f, 0.6f);

        // Forecast entries 1 to 4 fill the columns under the day labels, since entry 0 is today.
        // At least five entries are needed, and fetchWeather asks for six days. With four or
        // fewer, only the labels appear.
        WeatherForecast weatherForecastGroupFuture = WeatherRepository.getInstance(context).getForecast();
        if (weatherForecastGroupFuture != null) {
            String unitTemp = SettingsHelper.getTempUnit(context.getContentResolver());
            SettingsHelper.getLocation(context.getContentResolver());
            List<DayForecast> futureForecastGroup = weatherForecastGroupFuture.getForecast();
            int futureForecastSize = futureForecastGroup.size();
            if (futureForecastSize > 4) {
                DayForecast dayForeCast2 = futureForecastGroup.get(1);
                DayForecast dayForeCast3 = futureForecastGroup.get(2);
                DayForecast dayForeCast4 = futureForecastGroup.get(3);
                DayForecast dayForeCast5 = futureForecastGroup.get(4);
                // Each of the four blocks draws an icon at the 60% row and the daytime temperature
                // at the 85% row, both at the same column x. Moving a column means changing both x
                // values in its block.
                if (dayForeCast2 != null) {
                    int icon = WeatherIconMapper.getIconRes(dayForeCast2.weather.currentCondition.getCondition(), dayForeCast2.weather.currentCondition.getWeatherId());
                    Bitmap baseBmp = BitmapFactory.decodeResource(context.getResources(), icon);

                    baseBmp = Bitmap.createBitmap(baseBmp, 0, 0, baseBmp.getWidth(), baseBmp.getHeight(), iconMatrix, true);
                    rectWidgetOffsetX = (int) (widthBg * 25 / 100f) + bgOffsetX;
                    rectWidgetOffsetY = (int) (heightBg * 60 / 100f) + bgOffsetY + (baseBmp.getHeight() / 2);
                    canvas.drawBitmap(baseBmp,
                            rectWidgetOffsetX,
                            rectWidgetOffsetY,
                            paint
                    );
                    paint.setTextSize(context.getResources().getDimension(R.dimen.temp05_font_size));
                    // Uses the forecast's daytime value, not its min or max, truncated by the int
                    // cast before conversion.
                    String tempFutureStr = SettingsHelper.convertTemp((int) dayForeCast2.forecastTemp.day, unitTemp.equals(WeatherWidget2Provider.unitCelsius)) + "°" + unitTemp;
                    paint.getTextBounds(tempFutureStr, 0, tempFutureStr.length(), bounds);
                    rectWidgetOffsetX = (int) (widthBg * 25 / 100f) + bgOffsetX;
                    rectWidgetOffsetY = (int) (heightBg * 85 / 100f) + bgOffsetY + bounds.height();
                    canvas.drawText(tempFutureStr, rectWidgetOffsetX, rectWidgetOffsetY, paint);
                }
                // Second upcoming day, in the 45% column.
                if (dayForeCast3 != null) {
                    int icon = WeatherIconMapper.getIconRes(dayForeCast3.weather.currentCondition.getCondition(), dayForeCast3.weather.currentCondition.getWeatherId());
                    Bitmap baseBmp = BitmapFactory.decodeResource(context.getResources(), icon);

                    baseBmp = Bitmap.createBitmap(baseBmp, 0, 0, baseBmp.getWidth(), baseBmp.getHeight(), iconMatrix, true);
                    rectWidgetOffsetX = (int) (widthBg * 45 / 100f) + bgOffsetX;
                    rectWidgetOffsetY = (int) (heightBg * 60 / 100f) + bgOffsetY + (baseBmp.getHeight() / 2);
                    canvas.drawBitmap(baseBmp,
                            rectWidgetOffsetX,
                            rectWidgetOffsetY,
                            paint
                    );

                    paint.setTextSize(context.getResources().getDimension(R.dimen.temp05_font_size));
                    String tempFutureStr = SettingsHelper.convertTemp((int) dayForeCast3.forecastTemp.day, unitTemp.equals(WeatherWidget2Provider.unitCelsius)) + "°" + unitTemp;
                    paint.getTextBounds(tempFutureStr, 0, tempFutureStr.length(), bounds);
                    rectWidgetOffsetX = (int) (widthBg * 45 / 100f) + bgOffsetX;
                    rectWidgetOffsetY = (int) (heightBg * 85 / 100f) + bgOffsetY + bounds.height();
                    canvas.drawText(tempFutureStr, rectWidgetOffsetX, rectWidgetOffsetY, paint);
                }

                // Third upcoming day, in the 65% column.
                if (dayForeCast4 != null) {
                    int icon = WeatherIconMapper.getIconRes(dayForeCast4.weather.currentCondition.getCondition(), dayForeCast4.weather.currentCondition.getWeatherId());
                    Bitmap baseBmp = BitmapFactory.decodeResource(context.getResources(), icon);

                    baseBmp = Bitmap.createBitmap(baseBmp, 0, 0, baseBmp.getWidth(), baseBmp.getHeight(), iconMatrix, true);
                    rectWidgetOffsetX = (int) (widthBg * 65 / 100f) + bgOffsetX;
                    rectWidgetOffsetY = (int) (heightBg * 60 / 100f) + bgOffsetY + (baseBmp.getHeight() / 2);
                    canvas.drawBitmap(baseBmp,
                            rectWidgetOffsetX,
                            rectWidgetOffsetY,
                            paint
                    );

                    paint.setTextSize(context.getResources().getDimension(R.dimen.temp05_font_size));
                    String tempFutureStr = SettingsHelper.convertTemp((int) dayForeCast4.forecastTemp.day, unitTemp.equals(WeatherWidget2Provider.unitCelsius)) + "°" + unitTemp;
                    paint.getTextBounds(tempFutureStr, 0, tempFutureStr.length(), bounds);
                    rectWidgetOffsetX = (int) (widthBg * 65 / 100f) + bgOffsetX;
                    rectWidgetOffsetY = (int) (heightBg * 85 / 100f) + bgOffsetY + bounds.height();
                    canvas.drawText(tempFutureStr, rectWidgetOffsetX, rectWidgetOffsetY, paint);
                }
                // Fourth upcoming day, in the 85% column. If an entry is null, its column shows
                // only the day label.
                if (dayForeCast5 != null) {
                    int icon = WeatherIconMapper.getIconRes(dayForeCast5.weather.currentCondition.getCondition(), dayForeCast5.weather.currentCondition.getWeatherId());
                    Bitmap baseBmp = BitmapFactory.decodeResource(context.getResources(), icon);

                    baseBmp = Bitmap.createBitmap(baseBmp, 0, 0, baseBmp.getWidth(), baseBmp.getHeight(), iconMatrix, true);
                    rectWidgetOffsetX = (int) (widthBg * 85 / 100f) + bgOffsetX;
                    rectWidgetOffsetY = (int) (heightBg * 60 / 100f) + bgOffsetY + (baseBmp.getHeight() / 2);
                    canvas.drawBitmap(baseBmp,
                            rectWidgetOffsetX,
                            rectWidgetOffsetY,
                            paint
                    );

                    paint.setTextSize(context.getResources().getDimension(R.dimen.temp05_font_size));
                    String tempFutureStr = SettingsHelper.convertTemp((int) dayForeCast5.forecastTemp.day, unitTemp.equals(WeatherWidget2Provider.unitCelsius)) + "°" + unitTemp;
                    paint.getTextBounds(tempFutureStr, 0, tempFutureStr.length(), bounds);
                    rectWidgetOffsetX = (int) (widthBg * 85 / 100f) + bgOffsetX;
                    rectWidgetOffsetY = (int) (heightBg * 85 / 100f) + bgOffsetY + bounds.height();
                    canvas.drawText(tempFutureStr, rectWidgetOffsetX, rectWidgetOffsetY, paint);
                }
            }
        }
    }


    /**
     * Ignores calls while a load is in progress. It sets LOADDING before building views, so the
     * nested buildViews draws the loading text and does not start a second refresh. No step here
     * clears LOADDING once fetchWeather has been called. It stays set until setLoadState changes
     * it.
     */
    public static void refreshWeather(Context context) {
        if (loadState != LoadState.LOADDING) {
            loadState = LoadState.LOADDING;
            RemoteViews views = buildLocationViews(context);
            PreferenceManager
                    .getDefaultSharedPreferences(context);
            String location = WeatherLocationPreference.getCityId(SettingsHelper.getLocation(context.getContentResolver()));
            // With no stored city id, the city is looked up from the device position. The result
            // reaches CityWidgetListenerAlt2 asynchronously.
            if (TextUtils.isEmpty(location)) {
                // no saved location, look the city up from the current position
                Criteria loc = SettingsHelper.getCurrentLocation(context);
                // No position source is available, so the state becomes NOPROVIDER and the widget
                // is redrawn with the no-location message.
                if (loc == null) {
                    loadState = LoadState.NOPROVIDER;
                    views = buildLocationViews(context);
                    refreshWidget(context);
                } else {
                    WeatherClient client = WeatherRepository.getInstance(context).getClient();
                    if (client != null) {
                        try {
                            client.searchCityByLocation(loc, new CityWidgetListenerAlt2(context));
                        } catch (LocationProviderNotFoundException | SecurityException e) {
                            loadState = LoadState.FAILED;
                            views = buildLocationViews(context);
                            updateWidget(context, views);
                        }
                    } else {
                        // Without a client no lookup can run, so this is treated the same as a
                        // failed lookup.
                        loadState = LoadState.FAILED;
                        views = buildLocationViews(context);
                        updateWidget(context, views);
                    }
                }

            } else {
                fetchWeather(context, location);
            }
        }

    }

    /**
     * Changes the repository's shared config to six results, six days and the imperial unit
     * system. It must apply the config with updateWeatherConfig before sending requests, or they
     * would use the old settings. The two requests are independent and each has its own listener,
     * so current conditions and the forecast can arrive in either order.
     */
    private static void fetchWeather(Context context, String location) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);

        final WeatherClient cl = WeatherRepository.getInstance(context).getClient();
        WeatherConfig ws = WeatherRepository.getInstance(context).getConfig();
        ws.ApiKey = "YOUR_API_KEY";
        pref.getString(
                context.getString(R.string.pref_key_temp_unit), unitFahrenheit);
        ws.maxResult = 6;
        ws.numDays = 6;
        ws.unitSystem = WeatherConfig.UNIT_SYSTEM.I;
        cl.updateWeatherConfig(ws);
        WeatherRequest req = new WeatherRequest(location);
        cl.getCurrentCondition(req, new CurrentWeatherWidgetListenerAlt2(context));
        cl.getForecastWeather(req, new ForecastWidgetListenerAlt2(context));
    }

    /**
     * Addressing the provider by ComponentName updates every placed instance of this widget with
     * the same views.
     */
    private static void updateWidget(Context context, RemoteViews remoteViews) {
        ComponentName myWidget = new ComponentName(context, WeatherWidget2Provider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(myWidget, remoteViews);
    }


    /**
     * Tapping the widget opens PromptActivity. Request code 0 and flags 0 are used, so calls with
     * the same context and target produce matching PendingIntents.
     */
    private static PendingIntent buildClickIntent(Context context) {
        return PendingIntent.getActivity(
                context,
                0,
                new Intent(context, PromptActivity.class),
                0);
    }


    /**
     * Constant names are used as they stand elsewhere in the class. drawContent has a message for
     * every state except SUCESSED.
     */
    public enum LoadState {
        UNKOWN, LOADDING, SUCESSED, FAILED, NOPROVIDER
    }


}
