/*
 * Stand-in for the OpenWeatherMap server, which can't be reached from here. It answers, on the
 * loopback address only, the three calls the app's weather library makes (current weather by city
 * id, daily forecast by city id, nearest cities to a position) in the public OpenWeatherMap 2.5
 * JSON format, computed from a city data file that its caller names (see cities.csv beside it).
 * useAsProxy() points the JVM's HTTP proxy setting at it, so the app's requests reach it unchanged.
 * Fields that the data file does not hold (pressure, wind and the like) are answered with neutral
 * values.
 */
package openweathermap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

public final class StandInWeatherServer {
    private static final long DAY_SECONDS = 86400;

    private final Map<String, City> cities = new LinkedHashMap<>();
    private final HttpServer server;

    private StandInWeatherServer(Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                City city = new City(line.split(";"));
                cities.put(city.id, city);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server on a free loopback port with the cities of dataFile. */
    public static StandInWeatherServer start(Path dataFile) throws IOException {
        StandInWeatherServer standIn = new StandInWeatherServer(dataFile);
        standIn.server.start();
        return standIn;
    }

    /** Sends this JVM's plain HTTP requests through this server. */
    public StandInWeatherServer useAsProxy() {
        System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            // Only units, id, cnt, lat and lon are read, and appid and lang are ignored. So a
            // request passes without an API key and descriptions stay as the data file has them.
            // OpenWeatherMap, by contrast, answers 401 without a valid key and translates
            // descriptions for lang.
            Units units = Units.of(query.get("units"));
            if (path.equals("/data/2.5/weather")) {
                body = current(city(query.get("id")), units);
            } else if (path.equals("/data/2.5/forecast/daily")) {
                body = forecast(city(query.get("id")), Integer.parseInt(query.getOrDefault("cnt", "7")), units);
            } else if (path.equals("/data/2.5/find")) {
                body = find(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")),
                        Integer.parseInt(query.getOrDefault("cnt", "10")), units);
            } else {
                throw new Error404("Internal error: 404");
            }
        } catch (Error404 e) {
            status = 404;
            body = error(status, e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            body = error(status, "bad request");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private City city(String id) {
        City city = id == null ? null : cities.get(id);
        if (city == null) {
            throw new Error404("city not found");
        }
        return city;
    }

    private String current(City city, Units units) {
        Day today = city.days.get(0);
        // dt is noon UTC of the current day, and sunrise and sunset sit six hours either side of
        // it for every city. OpenWeatherMap instead gives the time its data was calculated and
        // each city's own sun times.
        long dt = today(0);
        return "{" + coord(city) + ",\"weather\":[" + today.weather() + "],\"base\":\"stations\","
                + "\"main\":{\"temp\":" + units.of(today.temp) + ",\"pressure\":1013,\"humidity\":70,"
                + "\"temp_min\":" + units.of(today.min) + ",\"temp_max\":" + units.of(today.max) + "},"
                + "\"wind\":{\"speed\":0,\"deg\":0},\"clouds\":{\"all\":" + today.clouds() + "},\"dt\":" + dt + ","
                + "\"sys\":{\"country\":\"" + city.country + "\",\"sunrise\":" + (dt + 6 * 3600)
                + ",\"sunset\":" + (dt + 18 * 3600) + "},\"id\":" + city.id + ",\"name\":\"" + city.name + "\",\"cod\":200}";
    }

    /** As many days as asked, up to the days the data file holds. */
    private String forecast(City city, int count, Units units) {
        int days = Math.min(count, city.days.size());
        StringJoiner list = new StringJoiner(",");
        for (int i = 0; i < days; i++) {
            Day day = city.days.get(i);
            // Each day's dt is noon UTC of successive days. Night and morn repeat the minimum and
            // eve repeats the day temperature, where OpenWeatherMap reports each part of the day
            // on its own.
            list.add("{\"dt\":" + today(i) + ",\"temp\":{\"day\":" + units.of(day.temp) + ",\"min\":" + units.of(day.min)
                    + ",\"max\":" + units.of(day.max) + ",\"night\":" + units.of(day.min) + ",\"eve\":" + units.of(day.temp)
                    + ",\"morn\":" + units.of(day.min) + "},\"pressure\":1013,\"humidity\":70,\"weather\":["
                    + day.weather() + "],\"speed\":0,\"deg\":0,\"clouds\":" + day.clouds() + "}");
        }
        return "{\"city\":{\"id\":" + city.id + ",\"name\":\"" + city.name + "\"," + coord(city) + ",\"country\":\""
                + city.country + "\",\"population\":0},\"cod\":\"200\",\"message\":0,\"cnt\":" + days
                + ",\"list\":[" + list + "]}";
    }

    /** The count nearest cities to lat/lon, nearest first. */
    private String find(double lat, double lon, int count, Units units) {
        List<City> nearest = new ArrayList<>(cities.values());
        nearest.sort(Comparator.comparingDouble(city -> city.distanceTo(lat, lon)));
        nearest = nearest.subList(0, Math.min(count, nearest.size()));
        StringJoiner list = new StringJoiner(",");
        for (City city : nearest) {
            Day today = city.days.get(0);
            list.add("{\"id\":" + city.id + ",\"name\":\"" + city.name + "\"," + coord(city) + ",\"main\":{\"temp\":"
                    + units.of(today.temp) + ",\"temp_min\":" + units.of(today.min) + ",\"temp_max\":" + units.of(today.max)
                    + ",\"pressure\":1013,\"humidity\":70},\"dt\":" + today(0) + ",\"sys\":{\"country\":\"" + city.country
                    + "\"},\"weather\":[" + today.weather() + "]}");
        }
        return "{\"message\":\"accurate\",\"cod\":\"200\",\"count\":" + nearest.size()
                + ",\"list\":[" + list + "]}";
    }

    private static String coord(City city) {
        return "\"coord\":{\"lon\":" + city.lon + ",\"lat\":" + city.lat + "}";
    }

    private static String error(int status, String message) {
        return "{\"cod\":\"" + status + "\",\"message\":\"" + message + "\"}";
    }

    /** Noon UTC of the day that is days after today, in seconds. */
    private static long today(int days) {
        long now = System.currentTimeMillis() / 1000;
        return now - now % DAY_SECONDS + DAY_SECONDS / 2 + days * DAY_SECONDS;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private enum Units {
        STANDARD, METRIC, IMPERIAL;

        static Units of(String name) {
            return name == null ? STANDARD : valueOf(name.toUpperCase(Locale.ROOT));
        }

        /** From degrees Celsius: Kelvin by default, as OpenWeatherMap answers. */
        String of(double celsius) {
            double value = this == METRIC ? celsius : this == IMPERIAL ? celsius * 9 / 5 + 32 : celsius + 273.15;
            return String.format(Locale.ROOT, "%.2f", value);
        }
    }

    private static final class City {
        final String id;
        final String name;
        final String country;
        final double lat;
        final double lon;
        final List<Day> days = new ArrayList<>();

        City(String[] fields) {
            id = fields[0];
            name = fields[1];
            country = fields[2];
            lat = Double.parseDouble(fields[3]);
            lon = Double.parseDouble(fields[4]);
            for (int i = 5; i < fields.length; i++) {
                days.add(new Day(fields[i].split("/")));
            }
        }

        /** Great-circle distance in radians. */
        double distanceTo(double toLat, double toLon) {
            double dLat = Math.toRadians(toLat - lat);
            double dLon = Math.toRadians(toLon - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(toLat)) * Math.pow(Math.sin(dLon / 2), 2);
            return 2 * Math.asin(Math.sqrt(a));
        }
    }

    private static final class Day {
        final int weatherId;
        final String main;
        final String description;
        final double temp;
        final double min;
        final double max;

        Day(String[] fields) {
            weatherId = Integer.parseInt(fields[0]);
            main = fields[1];
            description = fields[2];
            temp = Double.parseDouble(fields[3]);
            min = Double.parseDouble(fields[4]);
            max = Double.parseDouble(fields[5]);
        }

        String weather() {
            return "{\"id\":" + weatherId + ",\"main\":\"" + main + "\",\"description\":\"" + description
                    + "\",\"icon\":\"" + icon() + "\"}";
        }

        /** OpenWeatherMap's day icon of the weather group. */
        private String icon() {
            switch (weatherId / 100) {
                case 2: return "11d";
                case 3: return "09d";
                case 5: return weatherId < 510 ? "10d" : "09d";
                case 6: return "13d";
                case 7: return "50d";
                default: return weatherId == 800 ? "01d" : weatherId == 801 ? "02d" : weatherId == 802 ? "03d" : "04d";
            }
        }

        int clouds() {
            // Cloud cover follows from the code alone: 800 gives 0, 801 gives 25, 804 gives 100
            // and other groups 90. OpenWeatherMap reports the measured percentage instead.
            return weatherId == 800 ? 0 : weatherId / 100 == 8 ? (weatherId - 800) * 25 : 90;
        }
    }

    private static final class Error404 extends RuntimeException {
        Error404(String message) {
            super(message);
        }
    }
}
