// Stand-in for the app's backend servers (search API, connection stream, client config, public
// notifications, crash reports), used by the start command and tests. It listens on loopback and
// computes every answer from the request and its own timetable.json.
//
// Paths under http://localhost:<port>/ (port 8089 unless the caller picks one):
//   api2/...                      SearchApi and POST api2/search/connections (base: url_server_live)
//   client-config/*.json          ClientConfigApi: abtest.json, flags.json, bbc_pseudo.json
//   public-notifications/*.json   StatusService: notifications*.json, simple_promotion_overlays*.json
//   crashes                       POST: CrashReportSender's form, kept; GET: the kept reports as JSON
//   images/*.png                  the photos of the operators that have Images (preview and gallery)
// The client-config and public-notification files are served as a CDN serves them: whole, the app
// filters them. outage(true) stands for a search backend that is down: connection searches answer
// 503 and the notifications carry an error notice for the day.
package server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import de.talsavel.android.model.connection.proto.ConnectionModel;
import de.talsavel.android.model.connection.proto.ConnectionModelList;
import de.talsavel.android.model.connection.proto.DateTimeOffsetProto;
import de.talsavel.android.model.connection.proto.GeographyModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import server.Timetable.City;
import server.Timetable.Station;
import server.Timetable.Trip;

public final class BackendServer {
    public static final int DEFAULT_PORT = 8089;
    private static final ZoneId ZONE = ZoneId.of("Europe/Berlin");
    /** .NET ticks (100 ns) from 0001-01-01 to 1970-01-01, as ConnectionResultParser reads them. */
    private static final long TICKS_1970 = 621_355_968_000_000_000L;
    private static final String HIGHLIGHT = "<span class=\"autocomplete-highlight\">";

    private final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
            .disableHtmlEscaping().create();
    private final List<Map<String, String>> crashes = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, String>> headers = new java.util.concurrent.ConcurrentHashMap<>();
    private volatile boolean outage;
    private final Timetable data;
    private final HttpServer http;

    /** Starts on 127.0.0.1 at the port (0 picks a free one); stop() ends it. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Listening at " + start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).baseUrl());
    }

    private BackendServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream("timetable.json"), StandardCharsets.UTF_8)) {
            data = gson.fromJson(in, Timetable.class);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The crash reports posted so far, each as its form fields (raw, userID, contact, description). */
    public List<Map<String, String>> crashReports() {
        return new ArrayList<>(crashes);
    }

    /** Takes the search backend down (searches answer 503, the notifications say so) or back up. */
    public void outage(boolean down) {
        outage = down;
    }

    /** The headers of the last request to the path (e.g. api2/search/connections), lower-case names. */
    public Map<String, String> lastHeaders(String path) {
        return headers.getOrDefault(path, Collections.emptyMap());
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> h = new HashMap<>();
            x.getRequestHeaders().forEach((k, v) -> h.put(k.toLowerCase(Locale.ROOT), v.get(0)));
            headers.put(path, h);
            if (outage && path.startsWith("api2/search/connections")) {
                send(x, 503, "text/plain; charset=utf-8", "Service unavailable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, List<String>> q = form(x.getRequestURI().getRawQuery());
            String currency = x.getRequestHeaders().getFirst("Accept-Currency");
            if (currency != null && !data.currencies.containsKey(currency)) currency = null;
            Object answer = null;
            if (path.equals("api2/search/connections")) {
                streamConnections(x, json(x).getAsJsonObject(), currency);
                return;
            } else if (path.startsWith("images/")) {
                try (InputStream png = BackendServer.class.getResourceAsStream(path)) {
                    if (png != null) {
                        send(x, 200, "image/png", read(png));
                        return;
                    }
                }
            } else if (path.equals("crashes") && x.getRequestMethod().equals("POST")) {
                Map<String, String> report = new LinkedHashMap<>();
                form(new String(read(x.getRequestBody()), StandardCharsets.UTF_8)).forEach((k, v) -> report.put(k, v.get(0)));
                crashes.add(report);
                answer = map("Stored", crashes.size());
            } else if (path.equals("crashes")) {
                answer = crashes;
            } else if (path.equals("api2/autocomplete/search")) {
                answer = autocomplete(one(q, "query"), Integer.parseInt(one(q, "pageSize", "15")));
            } else if (path.equals("api2/search/nextstationsbygeo")) {
                answer = nextStations(Double.parseDouble(one(q, "latitude")), Double.parseDouble(one(q, "longitude")),
                        Integer.parseInt(one(q, "count", "10")), Integer.parseInt(one(q, "radius", "50000")));
            } else if (path.equals("api2/search/locations")) {
                Object departure = location(one(q, "from"));
                answer = departure == null ? null : map("Departure", departure, "Arrival", location(one(q, "to")));
            } else if (path.equals("api2/search/locations/multiple")) {
                List<Object> items = new ArrayList<>();
                for (String l : q.getOrDefault("location", Collections.emptyList())) items.add(location(l));
                answer = items;
            } else if (path.equals("api2/search/cities")) {
                answer = cities(one(q, "query", ""));
            } else if (path.equals("api2/search/advices")) {
                answer = advices(one(q, "from"), one(q, "to"), Integer.parseInt(one(q, "maxCount", "5")));
            } else if (path.equals("api2/search/deeplinks")) {
                answer = deepLinks(json(x).getAsJsonObject());
            } else if (path.equals("api2/graph/prices")) {
                answer = prices(one(q, "from"), one(q, "to"), LocalDate.parse(one(q, "firstDate")),
                        LocalDate.parse(one(q, "lastDate")), currency == null ? "EUR" : currency);
            } else if (path.matches("api2/graph/cities/[^/]+/departures(/[^/]*)?")) {
                String[] parts = path.split("/");
                answer = destinations(parts[3], parts.length > 5 ? parts[5] : "", currency == null ? "EUR" : currency);
            } else if (path.equals("api2/graph/countries")) {
                answer = data.countries;
            } else if (path.equals("api2/languages")) {
                answer = data.languages;
            } else if (path.equals("client-config/abtest.json")) {
                answer = data.abTests;
            } else if (path.equals("client-config/flags.json")) {
                answer = data.flags;
            } else if (path.equals("client-config/bbc_pseudo.json")) {
                answer = data.bbcPseudo;
            } else if (path.matches("public-notifications/notifications(_\\w+)?\\.json")) {
                answer = notifications();
            } else if (path.matches("public-notifications/simple_promotion_overlays(_\\w+)?\\.json")) {
                answer = valid(data.promotions);
            }
            send(x, answer == null ? 404 : 200, "application/json; charset=utf-8",
                    gson.toJson(answer == null ? map("Message", "not found") : answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(x, 400, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // --- the connection stream: [8-byte little-endian length][ConnectionModelList] frames ---

    private void streamConnections(HttpExchange x, JsonObject r, String currency) throws IOException {
        String from = r.get("from").getAsString(), to = r.get("to").getAsString();
        int passengers = r.has("passengers") ? r.get("passengers").getAsInt() : 1;
        int radius = r.has("radius") ? r.get("radius").getAsInt() : 0;
        // Booking links come along unless the app asks to resolve them later (api2/search/deeplinks).
        boolean links = !(r.has("disableDeeplinks") && r.get("disableDeeplinks").getAsBoolean());
        List<List<ConnectionModel>> frames = new ArrayList<>();
        frames.add(connections(from, to, LocalDate.parse(r.get("when").getAsString()), passengers, radius, currency, false, links));
        if (r.has("whenReturn") && !r.get("whenReturn").isJsonNull()) {
            frames.add(connections(to, from, LocalDate.parse(r.get("whenReturn").getAsString()), passengers, radius, currency, true, links));
        }
        x.getResponseHeaders().set("Content-Type", "application/octet-stream");
        x.sendResponseHeaders(200, 0);
        try (OutputStream out = x.getResponseBody()) {
            for (List<ConnectionModel> items : frames) {
                if (items.isEmpty()) continue;
                byte[] bytes = ConnectionModelList.ADAPTER.encode(new ConnectionModelList(items));
                out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(bytes.length).array());
                out.write(bytes);
                out.flush();
            }
        }
    }

    /** Every run of a trip between the two places that leaves on the day, by departure time. */
    private List<ConnectionModel> connections(String from, String to, LocalDate day, int passengers, int radius,
                                              String currency, boolean isReturn, boolean links) {
        Map<Station, Boolean> a = place(from, radius), b = place(to, radius);
        List<ConnectionModel> found = new ArrayList<>();
        routes(a::containsKey, b::containsKey, (t, back, s, e) -> {
            if (!t.runsOn(day)) return;
            for (String time : back ? t.back : t.dep) {
                LocalDateTime dep = day.atTime(LocalTime.parse(time));
                String cur = currency != null ? currency : t.cur;
                double price = data.convert(t.price * passengers, t.cur, cur);
                String token = "T" + data.trips.indexOf(t) + (back ? "R-" : "-") + dep;
                ConnectionModel.Builder c = leg(t, s, e, dep, t.minutes(), price, cur, token);
                if (t.via != null) {
                    Station v = data.station(t.via);
                    int first = t.legs[back ? 2 : 0], second = t.legs[back ? 0 : 2];
                    double firstPrice = Math.round(price * first / (first + second) * 100) / 100.0;
                    // Each leg is booked on its own (a changeover).
                    c.steps(Arrays.asList(link(leg(t, s, v, dep, first, firstPrice, cur, token + "/1"), t, token + "/1",
                                    day, passengers, links).build(),
                            link(leg(t, v, e, dep.plusMinutes(first + t.legs[1]), second,
                                    Math.round((price - firstPrice) * 100) / 100.0, cur, token + "/2"), t, token + "/2",
                                    day, passengers, links).build()));
                }
                found.add(link(c, t, token, day, passengers, links).isReturn(isReturn).isDepartureExact(a.get(s))
                        .isArrivalExact(b.get(e)).build());
            }
        });
        found.sort(Comparator.comparing((ConnectionModel c) -> c.departure.ticks));
        return found;
    }

    private ConnectionModel.Builder leg(Trip t, Station a, Station b, LocalDateTime dep, int minutes, double price,
                                        String cur, String id) {
        Timetable.Operator o = data.operators.get(t.op);
        // Sent without scheme, as the app's servers may send them; the first photo is the preview.
        List<String> images = new ArrayList<>();
        if (o.images != null) for (String name : o.images) images.add("//localhost:" + port() + "/images/" + name);
        return new ConnectionModel.Builder()
                .uniqueId(UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)).toString())
                .companyId(t.op).company(o.name).companyShortKey(o.key).color(o.color).deepLinkProviderShortKey(o.key)
                .connectionType(o.type).vehicleType(t.vehicle).hasWifi(o.wifi).status(1)
                .departureStop(a.name).departureLocation(new GeographyModel(a.lon, a.lat)).departure(time(dep))
                .departureCityId(a.city)
                .arrivalStop(b.name).arrivalLocation(new GeographyModel(b.lon, b.lat))
                .arrival(time(dep.plusMinutes(minutes))).arrivalCityId(b.city)
                .duration(minutes * 60_000).price(price).currencyCode(cur).currencySymbol(data.symbol(cur))
                .isPriceConverted(!cur.equals(t.cur))
                .images(images).previewImageUrl(images.isEmpty() ? null : images.get(0));
    }

    /** The booking token, and the booking link unless the app resolves links later (api2/search/deeplinks). */
    private ConnectionModel.Builder link(ConnectionModel.Builder c, Trip t, String token, LocalDate day, int passengers,
                                         boolean links) {
        if (links) c.deepLink(bookingUrl(data.operators.get(t.op), token, day.toString(), passengers));
        return c.deepLinkToken(Collections.singletonList(token));
    }

    /** Local wall time as ticks, with the zone's offset in whole hours. */
    private static DateTimeOffsetProto time(LocalDateTime t) {
        return new DateTimeOffsetProto(t.toEpochSecond(ZoneOffset.UTC) * 10_000_000L + TICKS_1970,
                ZONE.getRules().getOffset(t).getTotalSeconds() / 3600);
    }

    // --- places and routes ---

    interface Route { void visit(Trip t, boolean back, Station from, Station to); }

    /** Each trip in each direction whose end stations pass the tests. */
    private void routes(Predicate<Station> from, Predicate<Station> to, Route route) {
        for (Trip t : data.trips) {
            for (boolean back : new boolean[] {false, true}) {
                Station a = data.station(back ? t.to : t.from), b = data.station(back ? t.from : t.to);
                if (from.test(a) && to.test(b)) route.visit(t, back, a, b);
            }
        }
    }

    /** Stations named q or in the city named q (exact: true), and others within radius metres of those. */
    private Map<Station, Boolean> place(String q, int radius) {
        Map<Station, Boolean> found = new LinkedHashMap<>();
        if (q == null) return found;
        for (Station s : data.stations) {
            if (fold(s.name).equals(fold(q)) || fold(data.city(s.city).name).equals(fold(q))) found.put(s, true);
        }
        List<Station> exact = new ArrayList<>(found.keySet());
        for (Station s : data.stations) {
            for (Station e : exact) if (distance(e.lat, e.lon, s) <= radius) found.putIfAbsent(s, false);
        }
        return found;
    }

    private Object location(String q) {
        Map<Station, Boolean> p = place(q, 0);
        if (p.isEmpty()) return null;
        Station s = p.keySet().iterator().next();
        return map("Latitude", s.lat, "Longitude", s.lon, "Locality", data.city(s.city).name);
    }

    private static double distance(double lat, double lon, Station s) {
        double dLat = Math.toRadians(s.lat - lat), dLon = Math.toRadians(s.lon - lon);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(s.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    /** Lower case without accents; keeps the length of precomposed text, so indices carry over. */
    private static String fold(String s) {
        return Normalizer.normalize(s.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private Station firstStation(City c) {
        for (Station s : data.stations) if (s.city.equals(c.id)) return s;
        return null;
    }

    private static Object geo(Station s) {
        return map("Latitude", s.lat, "Longitude", s.lon);
    }

    // --- JSON answers ---

    /** Cities, then stations, whose name or a word of it starts with the query, the match highlighted. */
    private Object autocomplete(String query, int pageSize) {
        List<Object> items = new ArrayList<>();
        String q = query == null ? "" : fold(query);
        List<String[]> names = new ArrayList<>();
        for (City c : data.cities) names.add(new String[] {c.name, c.country});
        for (Station s : data.stations) names.add(new String[] {s.name, data.city(s.city).country});
        for (String[] n : names) {
            String name = fold(n[0]);
            int i = name.startsWith(q) ? 0 : name.indexOf(" " + q) + 1;
            if (q.isEmpty() || (i == 0 && !name.startsWith(q)) || items.size() >= pageSize) continue;
            String html = n[0].substring(0, i) + HIGHLIGHT + n[0].substring(i, i + q.length()) + "</span>"
                    + n[0].substring(i + q.length());
            items.add(map("Plaintext", n[0], "Html", html, "CountryName", data.countryName(n[1])));
        }
        return map("Items", items);
    }

    private Object nextStations(double lat, double lon, int count, int radius) {
        List<Station> near = new ArrayList<>();
        for (Station s : data.stations) if (distance(lat, lon, s) <= radius) near.add(s);
        near.sort(Comparator.comparingDouble(s -> distance(lat, lon, s)));
        List<Object> stations = new ArrayList<>();
        for (Station s : near.subList(0, Math.min(count, near.size()))) {
            stations.add(map("Id", s.id, "Name", s.name, "Distance", Math.round(distance(lat, lon, s)), "Location", geo(s)));
        }
        return map("Stations", stations);
    }

    private Object cities(String query) {
        Set<String> named = new HashSet<>();
        for (Station s : place(query, 0).keySet()) named.add(s.city);
        List<Object> items = new ArrayList<>();
        for (City c : data.cities) {
            if (!query.trim().isEmpty() && (named.contains(c.id) || fold(c.name).startsWith(fold(query)))) {
                items.add(map("Id", c.id, "Name", c.name, "Location", geo(firstStation(c))));
            }
        }
        return map("Items", items);
    }

    /** Advices for any route (no At) or for a city or country at either end, with {from} and {to} filled in. */
    private Object advices(String from, String to, int maxCount) {
        Set<Station> ends = new HashSet<>(place(from, 0).keySet());
        List<Object> found = new ArrayList<>();
        if (ends.isEmpty() || place(to, 0).isEmpty()) return found;
        ends.addAll(place(to, 0).keySet());
        Set<String> at = new HashSet<>();
        for (Station s : ends) Collections.addAll(at, s.city, data.city(s.city).country);
        for (Timetable.Advice a : data.advices) {
            if (found.size() < maxCount && (a.at.isEmpty() || !Collections.disjoint(a.at, at))) {
                found.add(map("Description", a.description.replace("{from}", from).replace("{to}", to),
                        "Url", a.url, "TrackingKey", a.trackingKey));
            }
        }
        return found;
    }

    /** The cheapest fare per passenger on each day of the range on which a trip of the route runs. */
    private Object prices(String from, String to, LocalDate first, LocalDate last, String cur) {
        Collection<Station> a = place(from, 0).keySet(), b = place(to, 0).keySet();
        List<Object> days = new ArrayList<>();
        for (LocalDate d = first; !d.isAfter(last) && d.isBefore(first.plusDays(400)); d = d.plusDays(1)) {
            LocalDate day = d;
            double[] min = {Double.MAX_VALUE};
            routes(a::contains, b::contains, (t, back, s, e) -> {
                if (t.runsOn(day)) min[0] = Math.min(min[0], data.convert(t.price, t.cur, cur));
            });
            if (min[0] < Double.MAX_VALUE) {
                days.add(map("Price", min[0], "Date", day + "T00:00:00", "CurrencySymbol", data.symbol(cur)));
            }
        }
        return days;
    }

    /** Cities reached from the city (in the country, if one is given) with their cheapest fare. */
    private Object destinations(String cityId, String country, String cur) {
        Map<City, Double> best = new LinkedHashMap<>();
        routes(s -> s.city.equals(cityId),
                s -> !s.city.equals(cityId) && (country.isEmpty() || data.city(s.city).country.equals(country)),
                (t, back, s, e) -> best.merge(data.city(e.city), data.convert(t.price, t.cur, cur), Math::min));
        List<Object> found = new ArrayList<>();
        best.forEach((c, price) -> found.add(map("Price", price, "CurrencySymbol", data.symbol(cur), "Name", c.name,
                "Location", geo(firstStation(c)), "CountryId", c.country)));
        return found;
    }

    /**
     * A booking URL of the operator for each requested connection. A return item of an operator that
     * also carries an outbound item refers to that outbound connection's id instead (one booking).
     */
    private Object deepLinks(JsonObject r) {
        int passengers = r.has("NumberOfPassengers") ? r.get("NumberOfPassengers").getAsInt() : 1;
        Map<String, String> outbound = new HashMap<>();
        List<Object> found = new ArrayList<>();
        for (String list : new String[] {"ItemsThere", "ItemsReturn"}) {
            if (!r.has(list)) continue;
            for (JsonElement e : r.getAsJsonArray(list)) {
                JsonObject item = e.getAsJsonObject();
                String id = item.get("ConnectionId").getAsString(), key = item.get("ProviderShortKey").getAsString();
                String urlOrRef = list.equals("ItemsReturn") ? outbound.get(key) : null;
                for (Timetable.Operator o : data.operators.values()) {
                    if (urlOrRef == null && o.key.equals(key)) {
                        List<String> tokens = new ArrayList<>();
                        for (JsonElement token : item.getAsJsonArray("Token")) tokens.add(token.getAsString());
                        urlOrRef = bookingUrl(o, String.join(",", tokens), item.get("DepartureDate").getAsString(), passengers);
                    }
                }
                if (urlOrRef == null) continue;
                if (list.equals("ItemsThere")) outbound.putIfAbsent(key, id);
                found.add(map("ConnectionId", id, "UrlOrRef", urlOrRef));
            }
        }
        return found;
    }

    private static String bookingUrl(Timetable.Operator o, String tokens, String date, int passengers) {
        return o.url + (o.url.contains("?") ? "&ref=" : "?ref=") + encode(tokens) + "&date=" + date + "&passengers=" + passengers;
    }

    /** The notices of the data file, and during an outage an error notice valid today. */
    private JsonArray notifications() {
        JsonArray found = data.notifications.deepCopy();
        if (outage) {
            LocalDate today = LocalDate.now(ZONE);
            found.add(gson.toJsonTree(map("Type", "error", "ValidFrom", today.toString(), "ValidTo", today.toString(),
                    "Title", map("default", "Search disrupted", "de", "Suche gestört"),
                    "Message", map("default", "Connections cannot be searched at the moment.",
                            "de", "Verbindungen können gerade nicht gesucht werden."))));
        }
        return found;
    }

    /** The entries whose ValidTo has not passed. */
    private static JsonArray valid(JsonArray entries) {
        JsonArray found = new JsonArray();
        for (JsonElement e : entries) {
            if (!LocalDate.parse(e.getAsJsonObject().get("ValidTo").getAsString()).isBefore(LocalDate.now(ZONE))) found.add(e);
        }
        return found;
    }

    // --- plumbing ---

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static String one(Map<String, List<String>> q, String key, String... fallback) {
        List<String> v = q.get(key);
        return v != null ? v.get(0) : fallback.length > 0 ? fallback[0] : null;
    }

    private static Map<String, List<String>> form(String raw) throws IOException {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            q.computeIfAbsent(key, k -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("deprecation")
    private static JsonElement json(HttpExchange x) throws IOException {
        return new JsonParser().parse(new String(read(x.getRequestBody()), StandardCharsets.UTF_8));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }
}
