// Stand-in for the app's backend servers: the data model of timetable.json, read by BackendServer,
// which the start command and tests run.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** Field names are read in UpperCamelCase, as the app's JSON is written. */
final class Timetable {
    Map<String, Object[]> currencies;
    List<Country> countries;
    List<City> cities;
    List<Station> stations;
    Map<String, Operator> operators;
    List<Trip> trips;
    List<Advice> advices;
    JsonArray languages, abTests, bbcPseudo, notifications, promotions;
    JsonObject flags;

    static final class Country { String id, code, name; }

    static final class City { String id, name, country; }

    static final class Station { String id, name, city; double lat, lon; }

    static final class Operator { String name, key, color, url; int type; boolean wifi; List<String> images; }

    static final class Advice { List<String> at; String description, url, trackingKey; }

    static final class Trip {
        String op, from, to, days, cur, vehicle, via;
        List<String> dep, back;
        int min;
        int[] legs;
        double price;

        boolean runsOn(LocalDate day) {
            return days.indexOf('0' + day.getDayOfWeek().getValue()) >= 0;
        }

        /** Minutes of travel: the legs and the change between them, or Min. */
        int minutes() {
            return legs == null ? min : legs[0] + legs[1] + legs[2];
        }
    }

    City city(String id) {
        for (City c : cities) if (c.id.equals(id)) return c;
        return null;
    }

    Station station(String id) {
        for (Station s : stations) if (s.id.equals(id)) return s;
        return null;
    }

    String countryName(String id) {
        for (Country c : countries) if (c.id.equals(id)) return c.name;
        return "";
    }

    /** The price in currency "from" converted to currency "to" through their EUR values, rounded to cents. */
    double convert(double price, String from, String to) {
        double eur = price * ((Number) currencies.get(from)[1]).doubleValue();
        return Math.round(eur / ((Number) currencies.get(to)[1]).doubleValue() * 100) / 100.0;
    }

    String symbol(String currency) {
        return (String) currencies.get(currency)[0];
    }
}
