/*
 * Tests the connection details screen and holds helpers that other tests reuse. search() starts
 * the app against AppRun's server, fills the form and waits for results. clickFirstResult() taps a
 * shown row, while tap() posts a click event on the app's event bus, so hand-built connections can
 * be opened too; either way details() then waits for the fragment tagged "connection_details2".
 * advanceUntil() is the shared polling loop: it advances the main looper's clock while giving
 * background threads real time. The tests check stops, legs and map drawing, saving to the
 * database and a file, calendar, share and assist data, and a two-leg connection across midnight.
 */
package de.talsavel.android.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.assist.AssistContent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.core.AppComponent;
import com.google.android.gms.maps.internal.CreatorImpl;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.SugarRecord;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.AppRun;
import de.talsavel.android.MainActivity;
import de.talsavel.android.MyApplication;
import de.talsavel.android.details.view.ConnectionDetailsLayout;
import de.talsavel.android.model.connection.ConnectionResult;
import de.talsavel.android.model.events.ConnectionClickEvent;
import de.talsavel.android.model.saved.SavedConnection;
import de.talsavel.android.newsearch.NewSearchFormLayout;
import de.talsavel.android.search.view.SearchResultItemLayout;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Connection details from a result; save and unsave it; calendar, share and assist content. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ConnectionDetailsTest {

    /** Starts the app and searches from the form until connections show. */
    public static MainActivity search(String from, String to) throws Exception {
        AppRun.server();
        AppRun.playServices(AppRun.app());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        AppRun.idleUntil(() -> activity.findViewById(R.id.layoutNewSearch) != null, 5000);
        NewSearchFormLayout form = activity.findViewById(R.id.layoutNewSearch);
        form.setStationFrom(from);
        form.setStationTo(to);
        activity.findViewById(R.id.buttonSearch).performClick();
        // The search goes to the server on background threads, so this allows up to 30000 ms.
        assertTrue(AppRun.idleUntil(() -> results(activity) != null, 30000));
        return activity;
    }

    /** The results list, laid out, once it shows connections. */
    static RecyclerView results(MainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentByTag("search_results");
        RecyclerView list = host == null || host.getView() == null ? null : host.getView().findViewById(R.id.recyclerView);
        // Fewer than two items counts as not loaded yet and returns null, which the waits in this
        // class poll on.
        if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 2) return null;
        // Laid out here because RecyclerView children exist only after measure and layout, which
        // nothing does under the test runner.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Taps the first connection of the list and returns the details that open. */
    static ConnectionDetailsFragment2 clickFirstResult(MainActivity activity) {
        RecyclerView list = results(activity);
        // Only the first SearchResultItemLayout child is tapped and other rows are skipped; if
        // none is found nothing is clicked and details() fails its wait.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof SearchResultItemLayout) {
                list.getChildAt(i).performClick();
                break;
            }
        }
        return details(activity);
    }

    public static ConnectionDetailsFragment2 details(MainActivity activity) {
        // The fragment's view must exist as well, since cards() and requireView() read it right
        // after this returns.
        assertTrue(AppRun.idleUntil(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("connection_details2");
            return f != null && f.getView() != null;
        }, 10000));
        return (ConnectionDetailsFragment2) activity.getSupportFragmentManager().findFragmentByTag("connection_details2");
    }

    /** The connection a server would send, from its JSON as the app stores it. */
    public static ConnectionResult connection(JsonObject json) {
        // The app's own Gson from its component is used, so fields map exactly as the app parses
        // server JSON.
        return ((AppComponent) MyApplication.component).jsonFactoryProvider.get().fromJson(json, ConnectionResult.class);
    }

    /** Taps a connection that the results list shows. */
    public static void tap(ConnectionResult connection) {
        ((AppComponent) MyApplication.component).eventBusProvider.get().post(new ConnectionClickEvent(connection, null, null));
    }

    /** Runs the main looper and its clock until the condition holds, while background work answers. */
    public static boolean advanceUntil(BooleanSupplier condition) {
        // Runs at most 100 rounds, each 100 ms of looper time plus a real 20 ms sleep. That is
        // about 10 s virtual and 2 s wall time, and the sleep lets HTTP and database threads
        // progress, which idleFor alone does not. An interrupt ends the loop early.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        // Checked once more, so a condition that came true during the last round still passes.
        return condition.getAsBoolean();
    }

    /**
     * Waits for a map created after mapsBefore whose polyline count equals lines exactly, then
     * returns that newest map.
     */
    static CreatorImpl.MapState map(int mapsBefore, int lines) {
        assertTrue(advanceUntil(() -> CreatorImpl.maps.size() > mapsBefore
                && CreatorImpl.maps.get(CreatorImpl.maps.size() - 1).polylines.size() == lines));
        return CreatorImpl.maps.get(CreatorImpl.maps.size() - 1);
    }

    /**
     * Only ConnectionDetailsLayout children are cards; other children, such as the waiting-time
     * text between legs, are left out.
     */
    static List<ConnectionDetailsLayout> cards(Fragment details) {
        ViewGroup connections = details.requireView().findViewById(R.id.layoutConnections);
        List<ConnectionDetailsLayout> cards = new ArrayList<>();
        for (int i = 0; i < connections.getChildCount(); i++) {
            if (connections.getChildAt(i) instanceof ConnectionDetailsLayout) cards.add((ConnectionDetailsLayout) connections.getChildAt(i));
        }
        return cards;
    }

    /** The shown rows of a card's stops: time and place, or the duration or waiting time. */
    static String stops(View card) {
        StringBuilder text = new StringBuilder();
        ViewGroup rows = card.findViewById(R.id.layoutStops);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Hidden rows are skipped, so the string shows the collapsed or expanded state as the
            // user sees it.
            if (row.getVisibility() != View.VISIBLE) continue;
            // A plain TextView row, such as a duration or a waiting time, is taken whole; other
            // rows give their time and place.
            text.append(row instanceof TextView ? ((TextView) row).getText()
                    : text(row, R.id.textViewTime) + " " + text(row, R.id.textViewPlace)).append('|');
        }
        // Runs of whitespace, including the narrow no-break space U+202F that time formatting can
        // put before AM or PM, become one plain space, so expected strings can use ordinary
        // spaces.
        return text.toString().replaceAll("[\\s\u202f]+", " ");
    }

    /** Installs an app that handles the filter's intents. */
    static void installApp(Application app, IntentFilter filter) throws Exception {
        // The activity name comes from the action's hash, so each action gets its own handler;
        // installing the same action twice reuses the same component.
        ComponentName target = new ComponentName("other.app", "other.app.Activity" + filter.getAction(0).hashCode());
        // An implicit intent passed to startActivity matches only filters with the default
        // category, so without it the handler would not be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void resultShowsLegsStopsAndPrice() throws Exception {
        MainActivity activity = search("Hamburg", "Zürich");
        // Counted before the details open, so map() waits for the map the details create and not
        // an older one.
        int mapsBefore = CreatorImpl.maps.size();
        List<ConnectionDetailsLayout> cards = cards(clickFirstResult(activity));

        // one card: the legs share operator and type and the connection books as one
        assertEquals(1, cards.size());
        View card = cards.get(0);
        // Collapsed, a card shows departure, a summary of duration, changes and type, and arrival.
        assertEquals("06:01 AM Hamburg Hbf|8 h 12 min 1 change IC |02:13 PM Zürich HB|", stops(card));
        // The tap expands the stops; 500 ms of looper time lets that finish before reading.
        card.findViewById(R.id.containerDateStops).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Expanded, each leg shows its own stops and the wait between them: 12:51 to 01:18 PM at
        // Basel SBB is 27 min.
        assertEquals("06:01 AM Hamburg Hbf|6 h 50 min IC |12:51 PM Basel SBB|0 h 27 min waiting time|01:18 PM Basel SBB|"
                + "0 h 55 min IC |02:13 PM Zürich HB|", stops(card));
        assertEquals("Nordrail", text(card, R.id.textViewCompany));
        card.findViewById(R.id.containerCompany).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.layoutCompanyAdvanced).getVisibility());
        assertEquals("Wi-Fi", text(card, R.id.textViewAmenities));
        assertEquals("IC", text(card, R.id.textViewInfo));
        assertTrue(text(card, R.id.textViewPrice), text(card, R.id.textViewPrice).contains("89.90"));

        // the route map: a marker per stop of each leg
        CreatorImpl.MapState map = map(mapsBefore, 3);
        assertEquals(4, map.markers().size());
        assertEquals("Hamburg Hbf", map.markers().get(0).getTitle());
        assertEquals(47.5476, map.markers().get(1).getPosition().latitude, 1e-4);
        AppRun.screenshot(activity, "details");
    }

    @Test
    public void saveAndUnsave() throws Exception {
        MainActivity activity = search("Berlin", "Hamburg");
        // the save tooltip shows on the third opening of details
        for (int i = 0; i < 2; i++) {
            clickFirstResult(activity);
            activity.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(AppRun.idleUntil(() -> results(activity) != null, 5000));
        }
        Application app = activity.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        ConnectionDetailsFragment2 details = clickFirstResult(activity);
        // The flag is still false just after opening and becomes true once the tooltip shows, so
        // the third opening is what sets it.
        assertFalse(prefs.getBoolean("cdf2_tut_save", false));
        assertTrue(advanceUntil(() -> prefs.getBoolean("cdf2_tut_save", false)));

        // The same menu item toggles: this first call saves one record, the second call below
        // removes it and deletes its file.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save_connection));
        assertTrue(advanceUntil(() -> SugarRecord.count(SavedConnection.class) == 1));
        assertTrue(app.getDatabasePath("talsavel.db").exists());
        SavedConnection saved = SugarRecord.first(SavedConnection.class);
        assertEquals("Berlin ZOB", saved.getDepartureStop());
        assertTrue(saved.getDeepLink(), saved.getDeepLink().startsWith("https://fernbus-blau.example/book?ref=T1-"));
        // The file is named by the saved record's id in the app's private saved_connections
        // directory.
        File file = new File(app.getDir("saved_connections", Context.MODE_PRIVATE), "saved_connection_" + saved.getId() + ".json");
        assertTrue(file.exists());
        // the stored file gives back the connection: times, zone offsets, booking token, comforts by name
        ConnectionResult loaded = ((AppComponent) MyApplication.component).savedConnectionRepositoryProvider.get().toConnectionResult(saved);
        Gson gson = ((AppComponent) MyApplication.component).jsonFactoryProvider.get();
        // Both sides go through the app's Gson as JSON trees, so every field must survive the
        // round trip through the stored file.
        assertEquals(gson.toJsonTree(details.getArgs().getConnection()), gson.toJsonTree(loaded));
        assertEquals(1, loaded.getComfortCount());
        // saving points at the saved connections in the drawer
        assertTrue(advanceUntil(() -> prefs.getBoolean("cdf2_tut_show_save_menu", false)));

        details.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save_connection));
        assertTrue(advanceUntil(() -> SugarRecord.count(SavedConnection.class) == 0));
        assertFalse(file.exists());
    }

    @Test
    public void calendarShareAndAssistContent() throws Exception {
        MainActivity activity = search("Berlin", "Hamburg");
        ConnectionDetailsFragment2 details = clickFirstResult(activity);
        ConnectionResult connection = details.getArgs().getConnection();
        Application app = activity.getApplication();
        // a calendar app and the share chooser are installed
        IntentFilter calendar = new IntentFilter(Intent.ACTION_EDIT);
        calendar.addDataType("vnd.android.cursor.item/event");
        installApp(app, calendar);
        installApp(app, new IntentFilter(Intent.ACTION_CHOOSER));

        details.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_to_calendar));
        Intent event = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("Connection from Berlin ZOB to Hamburg ZOB", event.getStringExtra(Events.TITLE));
        // The connection's epoch seconds times 1000 give the milliseconds the calendar extras
        // carry.
        assertEquals(connection.getDepartureEpochSecond() * 1000, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(connection.getArrivalEpochSecond() * 1000, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        // The location is "latitude, longitude" with six decimals; the pattern fixes the first
        // four and leaves the last two free.
        assertTrue(event.getStringExtra(Events.EVENT_LOCATION).matches("52\\.5073\\d\\d, 13\\.2797\\d\\d"));

        details.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share_connection));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing shared", chooser);
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Connection from Berlin ZOB to Hamburg ZOB", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The narrow no-break space the time format can insert is replaced so the plain-text check
        // matches.
        String text = share.getStringExtra(Intent.EXTRA_TEXT).replace('\u202f', ' ');
        assertTrue(text, text.contains("06:15 AM Berlin ZOB to 09:30 AM Hamburg ZOB https://fernbus-blau.example/book?ref=T1-"));

        AssistContent assist = new AssistContent();
        // Asked of the activity, which must report the connection of the details fragment it
        // shows.
        activity.onProvideAssistContent(assist);
        JSONObject data = new JSONObject(assist.getStructuredData());
        assertEquals("TravelAction", data.getString("@type"));
        assertEquals("Berlin ZOB", data.getJSONObject("fromLocation").getString("name"));
        assertEquals(53.5522, data.getJSONObject("toLocation").getJSONObject("geo").getDouble("latitude"), 1e-4);
        // times at the stops, with the device's zone offset
        assertTrue(data.getString("startTime"), data.getString("startTime").matches("\\d{4}-\\d\\d-\\d\\dT06:15:00[-+].*"));
        assertTrue(data.getString("endTime"), data.getString("endTime").matches("\\d{4}-\\d\\d-\\d\\dT09:30:00[-+].*"));
    }

    /**
     * Two legs without coordinates or booking link: a card per leg, the waiting time between them counted across
     * midnight, the stops looked up by name for the map.
     */
    @Test
    public void legsAcrossMidnightWithoutCoordinates() throws Exception {
        // The search only brings the app to a results state; the connection shown below is built
        // by hand.
        MainActivity activity = search("Berlin", "Hamburg");
        // Single quotes are accepted because Gson's JsonParser parses leniently.
        String leg1 = "{'departureStop':'Paris Est','arrivalStop':'Strasbourg','departure':'2030-03-01T22:00:00','departureOffset':3600,"
                + "'arrival':'2030-03-01T23:50:00','arrivalOffset':3600,'company':'Ligne France','companyShortKey':'LGF','color':'6a1b9a',"
                + "'connectionType':2,'uniqueId':'00000000-0000-0000-0000-000000000001','originalPrice':35,'currencyCode':'EUR'}";
        // The replacements run in order: Strasbourg becomes Basel SBB before Paris Est becomes
        // Strasbourg, otherwise both would end as Basel SBB. The times move to the next day at
        // 00:20 to 01:10, the id ends in 0002, and only this leg gets a lineDeepLink.
        String leg2 = leg1.replace("Strasbourg", "Basel SBB").replace("Paris Est", "Strasbourg").replace("T22:00", "T00:20")
                .replace("T23:50", "T01:10").replace("03-01", "03-02").replace("0001", "0002")
                .replace("'connectionType':2", "'connectionType':2,'lineDeepLink':'https://ligne-france.example/lines/tgv'");
        // The whole connection is leg1 with its arrival moved to Basel SBB, so it runs Paris Est
        // to Basel SBB with both legs as steps and the later arrival.
        JsonObject json = new JsonParser().parse(leg1.replace("Strasbourg", "Basel SBB")).getAsJsonObject();
        json.add("steps", new JsonParser().parse("[" + leg1 + "," + leg2 + "]"));
        json.addProperty("arrival", "2030-03-02T01:10:00");
        int mapsBefore = CreatorImpl.maps.size();
        tap(connection(json));
        ConnectionDetailsFragment2 details = details(activity);

        List<ConnectionDetailsLayout> cards = cards(details);
        assertEquals(2, cards.size());
        ViewGroup connections = details.requireView().findViewById(R.id.layoutConnections);
        // Child 1 is the text between the two cards; 23:50 to 00:20 the next day counts as 30 min,
        // not a negative span.
        assertEquals("0 h 30 min waiting time (connection not guaranteed)", ((TextView) connections.getChildAt(1)).getText().toString());
        assertTrue(stops(cards.get(1)), stops(cards.get(1)).startsWith("12:20 AM Strasbourg|"));
        // the line information of a leg opens in the browser; a leg without it has none
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addDataScheme("https");
        installApp(activity.getApplication(), browser);
        // The first leg has no lineDeepLink, so its changes view is not clickable, while the
        // second opens its link in the installed browser.
        assertFalse(cards.get(0).findViewWithTag("changes").isClickable());
        cards.get(1).findViewWithTag("changes").performClick();
        assertEquals("https://ligne-france.example/lines/tgv", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

        // the places looked up are joined by lines, without markers
        CreatorImpl.MapState map = map(mapsBefore, 3);
        assertEquals(0, map.markers.size());
        assertEquals(48.8768, new Polyline(map.polylines.get(0)).getPoints().get(0).latitude, 1e-4);
        assertEquals(47.5476, new Polyline(map.polylines.get(2)).getPoints().get(1).latitude, 1e-4);
    }
}
