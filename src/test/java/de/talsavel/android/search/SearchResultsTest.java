package de.talsavel.android.search;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.module.network.request.CancellableSearchCallback;
import androidx.viewpager.widget.ViewPager;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.AppRun;
import de.talsavel.android.MainActivity;
import de.talsavel.android.MyApplication;
import app.core.AppComponent;
import de.talsavel.android.details.ConnectionDetailsTest;
import de.talsavel.android.model.connection.ConnectionResult;
import de.talsavel.android.newsearch.NewSearchFormLayout;
import de.talsavel.android.view.DisableSwipeViewPager;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.threeten.bp.LocalDate;
import server.BackendServer;

/** The results screen, one page per day; return trips, empty and error states, reload and the outdated notice. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SearchResultsTest {

    /** Starts the app on the search form, as the launcher does. */
    public static ActivityController<MainActivity> start() throws Exception {
        AppRun.server();
        AppRun.playServices(AppRun.app());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        AppRun.idleUntil(() -> controller.get().findViewById(R.id.layoutNewSearch) != null, 5000);
        // The launch keeps the default transport types that the server's flags name.
        assertTrue(AppRun.idleUntil(() -> ((AppComponent) MyApplication.component).providePreferences().contains("defaultFilterPreference"), 10000));
        return controller;
    }

    /** Fills the form (a null return date: one way) and taps search, until the results screen shows. */
    public static void submit(MainActivity activity, String from, String to, LocalDate returnDate) {
        NewSearchFormLayout form = activity.findViewById(R.id.layoutNewSearch);
        form.setStationFrom(from);
        form.setStationTo(to);
        if (returnDate != null) form.setSelectedDateReturn(returnDate);
        activity.findViewById(R.id.buttonSearch).performClick();
        assertTrue(AppRun.idleUntil(() -> host(activity, "search_results") != null && host(activity, "search_results").getView() != null, 10000));
    }

    /** Starts the app and searches from the form; returns the activity's controller. */
    public static ActivityController<MainActivity> search(String from, String to, LocalDate returnDate) throws Exception {
        ActivityController<MainActivity> controller = start();
        submit(controller.get(), from, to, returnDate);
        return controller;
    }

    /** Runs the main looper and its clock in steps of 100 ms until the condition holds, at most 20 s of real time. */
    public static boolean advance(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        return condition.getAsBoolean();
    }

    public static SearchResultsHostFragment host(MainActivity activity, String tag) {
        return (SearchResultsHostFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The page of the host that shows the day, once its view exists. */
    public static SearchResultsFragment page(SearchResultsHostFragment host, LocalDate day) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            // A page of a search that a reload dropped may linger for a moment: only the current model's page counts.
            if (f instanceof SearchResultsFragment && f.getView() != null
                    && ((SearchResultsFragment) f).getSearchArgs().getEffectiveDate().equals(day)
                    && ((SearchResultsFragment) f).getRetainedFragment().getSearchesMap().containsValue(((SearchResultsFragment) f).getViewModel())) {
                return (SearchResultsFragment) f;
            }
        }
        return null;
    }

    /** Waits until the day's search has ended, and returns the connections its list shows. */
    public static List<ConnectionResult> shown(SearchResultsHostFragment host, LocalDate day) {
        assertTrue(day.toString(), advance(() -> page(host, day) != null
                && ((CancellableSearchCallback) page(host, day).getViewModel().getSearch()).hasTerminated()));
        SearchResultsFragment page = page(host, day);
        assertEquals(page.getResultsAdapter(), ((RecyclerView) page.requireView().findViewById(R.id.recyclerView)).getAdapter());
        return page.getViewModel().getResultsFilter();
    }

    /** Runs of the stand-in timetable from Berlin to Hamburg by bus and train (the form's transport types): Nordrail 3, Fernbus Blau 2 a day. */
    public static final int BERLIN_HAMBURG = 5;

    /** The rows of the page's list, laid out, whose layout is the given one (item_search_result: a connection). */
    public static List<View> rows(SearchResultsFragment page, int layout) {
        RecyclerView list = page.requireView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == layout) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Taps a view whose listener ignores taps until the main looper ran once after the last one (ButterKnife's debouncing). */
    public static void tap(View view) {
        view.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static boolean visible(Fragment page, int id) {
        return page.requireView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void swipingToTheNextDayShowsThatDaysConnections() throws Exception {
        MainActivity activity = start().get();
        // With the filter hint seen before, the first search shows the swipe hint.
        ((AppComponent) MyApplication.component).providePreferences().edit().putBoolean("tutorialFilter", true).commit();
        submit(activity, "Berlin", "Hamburg", null);
        SearchResultsHostFragment host = host(activity, "search_results");
        LocalDate today = host.getDefaultDate();
        List<ConnectionResult> first = shown(host, today);
        DisableSwipeViewPager pager = host.requireView().findViewById(R.id.pagerResults);
        // The swipe hint drags the pager a little and lets go: touch works again, on the same day.
        int page = pager.getCurrentItem();
        assertTrue(advance(() -> ((AppComponent) MyApplication.component).providePreferences().getBoolean("tutorialSwiping", false)
                && !pager.isFakeDragging() && pager.getAllowTouch()));
        assertEquals(page, pager.getCurrentItem());
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        LocalDate tomorrow = today.plusDays(1);
        List<ConnectionResult> next = shown(host, tomorrow);
        assertEquals(BERLIN_HAMBURG, next.size());
        for (ConnectionResult c : next) {
            assertEquals(tomorrow, c.getDeparture().toLocalDate());
            assertTrue(c.getDepartureStop().startsWith("Berlin") && c.getArrivalStop().startsWith("Hamburg"));
        }
        for (ConnectionResult c : first) assertEquals(today, c.getDeparture().toLocalDate());
        // The finished search is kept as a recent one that found buses.
        assertTrue(activity.getSharedPreferences("last_searches", 0).getBoolean("search_0", false));
        assertFalse(visible(page(host, tomorrow), R.id.textViewNoResults));
    }

    @Test
    public void returnSearchShowsOutboundThenInbound() throws Exception {
        LocalDate back = LocalDate.now().plusDays(3);
        MainActivity activity = search("Berlin", "Hamburg", back).get();
        SearchResultsHostFragment outboundHost = host(activity, "search_results");
        List<ConnectionResult> outbound = shown(outboundHost, outboundHost.getDefaultDate());
        assertEquals(BERLIN_HAMBURG, outbound.size());
        for (ConnectionResult c : outbound) assertTrue(!c.isReturn() && c.getDepartureStop().startsWith("Berlin"));
        rows(page(outboundHost, outboundHost.getDefaultDate()), R.layout.item_search_result).get(0).performClick();
        Fragment details = ConnectionDetailsTest.details(activity);
        details.requireView().findViewById(R.id.buttonBook).performClick();
        assertTrue(AppRun.idleUntil(() -> host(activity, "search_results_inbound") != null
                && host(activity, "search_results_inbound").getView() != null, 10000));
        SearchResultsHostFragment inboundHost = host(activity, "search_results_inbound");
        List<ConnectionResult> inbound = shown(inboundHost, back);
        // Back from Hamburg by bus and train: Nordrail and Fernbus Blau twice a day each.
        assertEquals(4, inbound.size());
        for (ConnectionResult c : inbound) {
            assertTrue(c.isReturn() && c.getDepartureStop().startsWith("Hamburg") && c.getArrivalStop().startsWith("Berlin"));
            assertEquals(back, c.getDeparture().toLocalDate());
        }
    }

    @Test
    public void routeWithoutTripsShowsTheEmptyState() throws Exception {
        MainActivity activity = search("Berlin", "Lyon", null).get();
        SearchResultsHostFragment host = host(activity, "search_results");
        assertTrue(shown(host, host.getDefaultDate()).isEmpty());
        SearchResultsFragment page = page(host, host.getDefaultDate());
        assertTrue(visible(page, R.id.textViewNoResults));
        assertEquals(activity.getString(R.string.no_results_at_all), ((TextView) page.requireView().findViewById(R.id.textViewNoResults)).getText().toString());
        assertFalse(visible(page, R.id.layoutError));
        assertFalse(visible(page, R.id.layoutProgress));
    }

    @Test
    public void dayWithoutTripsSuggestsTheNearestDayWithPrices() throws Exception {
        // Frankfurt to Köln: a train from Monday to Saturday only. A Sunday suggests the Monday after it.
        LocalDate sunday = LocalDate.now().plusDays(1);
        while (sunday.getDayOfWeek() != org.threeten.bp.DayOfWeek.SUNDAY) sunday = sunday.plusDays(1);
        MainActivity activity = start().get();
        // No swipe hint: a tap while its drag runs would end on the day the drag began on.
        ((AppComponent) MyApplication.component).providePreferences().edit().putBoolean("tutorialSwiping", true).commit();
        ((NewSearchFormLayout) activity.findViewById(R.id.layoutNewSearch)).setSelectedDate(sunday);
        submit(activity, "Frankfurt", "Köln", null);
        SearchResultsHostFragment host = host(activity, "search_results");
        LocalDate day = sunday;
        assertTrue(shown(host, day).isEmpty());
        assertTrue(advance(() -> visible(page(host, day), R.id.textViewSuggestedDay)));
        View suggested = page(host, day).requireView().findViewById(R.id.textViewSuggestedDay);
        assertEquals(day.plusDays(1), suggested.getTag());
        tap(suggested);
        ViewPager pager = host.requireView().findViewById(R.id.pagerResults);
        assertTrue(advance(() -> pager.getCurrentItem() == host.getPositionForDate(day.plusDays(1))));
        assertEquals(1, shown(host, day.plusDays(1)).size());
    }

    /** A connection as the stream delivers it (status 1: new; 4: visibility update; 5: removal). */
    static ConnectionResult streamed(int id, int status, int type, String departure, int visibility) {
        ConnectionResult c = ConnectionDetailsTest.connection(new com.google.gson.JsonParser().parse("{'uniqueId':'00000000-0000-0000-0000-00000000000" + id
                + "','status':" + status + ",'connectionType':" + type + ",'departure':'2030-03-01T" + departure + ":00','departureOffset':3600,"
                + "'arrival':'2030-03-01T23:00:00','departureStop':'Berlin Hbf','arrivalStop':'Hamburg Hbf','company':'Nordrail',"
                + "'originalPrice':10,'currencyCode':'EUR'}").getAsJsonObject());
        c.setVisibility(visibility);
        return c;
    }

    @Test
    public void batchesOfTheStreamAddHideAndRemoveConnectionsAtOnce() throws Exception {
        AppRun.app();
        app.search.results.ConnectionResultsOwner list = new app.search.results.ConnectionResultsOwner(
                app.search.results.FilterSortPrefs.INSTANCE.getSortComparator(0), new boolean[]{true, true, true}, null, new android.util.SparseBooleanArray());
        List<String> events = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int type) { return null; }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return list.size(); }
        };
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { events.add("+" + start + "," + count); }
            @Override public void onItemRangeRemoved(int start, int count) { events.add("-" + start + "," + count); }
        });
        list.getListUpdater().setAdapter(adapter);
        // One batch of three new connections reaches the list in departure order, as one insertion.
        list.update(asList(streamed(3, 1, 1, "10:00", 0), streamed(1, 1, 2, "08:00", 0), streamed(2, 1, 8, "09:00", 0)));
        assertEquals(3, list.size());
        assertEquals(asList("+0,3"), events);
        assertEquals("08:00", list.get(0).getDeparture().toLocalTime().toString());
        // An update hides the 09:00 connection (visibility 2) and a removal drops the 08:00 one, in one batch.
        events.clear();
        list.update(asList(streamed(2, 4, 8, "09:00", 2), streamed(1, 5, 2, "08:00", 0)));
        assertEquals(1, list.size());
        assertEquals("10:00", list.get(0).getDeparture().toLocalTime().toString());
        assertEquals(2, list.getAllResults().size());
        assertEquals(asList("-0,2"), events);
        // An undefined connection without steps is reported, not shown.
        list.update(asList(ConnectionDetailsTest.connection(new com.google.gson.JsonParser()
                .parse("{'uniqueId':'00000000-0000-0000-0000-000000000009','status':3,'connectionType':1}").getAsJsonObject())));
        assertEquals(2, list.getAllResults().size());
    }

    @Test
    public void serverErrorShowsTheErrorStateAndReloadSearchesAgain() throws Exception {
        MainActivity activity = start().get();
        AppRun.server().stop();
        try {
            submit(activity, "Berlin", "Hamburg", null);
            shown(host(activity, "search_results"), host(activity, "search_results").getDefaultDate());
        } finally {
            restart();
        }
        SearchResultsHostFragment host = host(activity, "search_results");
        assertTrue(shown(host, host.getDefaultDate()).isEmpty());
        SearchResultsFragment page = page(host, host.getDefaultDate());
        assertTrue(visible(page, R.id.layoutError));
        assertEquals(activity.getString(R.string.search_error_press), ((TextView) page.requireView().findViewById(R.id.textViewError)).getText().toString());
        // A tap on the error reloads the day's search: the server answers again.
        tap(page.requireView().findViewById(R.id.layoutError));
        assertEquals(BERLIN_HAMBURG, shown(host, host.getDefaultDate()).size());
        assertFalse(visible(page(host, host.getDefaultDate()), R.id.layoutError));
    }

    /** Starts the stand-in server again on the app's port, where AppRun and the next test class expect to find it. */
    static void restart() throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.url_server_live)).getPort();
        BackendServer server = BackendServer.start(port);
        System.getProperties().put("talsavel.backend", server);
        Field current = AppRun.class.getDeclaredField("server");
        current.setAccessible(true);
        current.set(null, server);
    }

    @Test
    public void resultsOlderThanAnHourOfferAReloadWhenShownAgain() throws Exception {
        ActivityController<MainActivity> controller = search("Berlin", "Hamburg", null);
        SearchResultsHostFragment host = host(controller.get(), "search_results");
        shown(host, host.getDefaultDate());
        View outdated = host.requireView().findViewById(R.id.layoutOutdated);
        Field updated = SearchResultsHostFragment.class.getDeclaredField("lastUpdateTime");
        updated.setAccessible(true);
        // 59 minutes: still fresh.
        updated.setLong(host, System.currentTimeMillis() - 59 * 60_000L);
        controller.pause().stop().restart().resume();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(View.GONE, outdated.getVisibility());
        // 61 minutes: the notice fades in; its reload searches again and hides it.
        updated.setLong(host, System.currentTimeMillis() - 61 * 60_000L);
        controller.pause().stop().restart().resume();
        assertTrue(advance(() -> outdated.getVisibility() == View.VISIBLE));
        SearchResultsFragment before = page(host, host.getDefaultDate());
        tap(host.requireView().findViewById(R.id.textViewOutdatedReload));
        assertTrue(advance(() -> outdated.getVisibility() == View.GONE));
        assertTrue(updated.getLong(host) > System.currentTimeMillis() - 60_000L);
        assertFalse(shown(host, host.getDefaultDate()).isEmpty());
        assertTrue(page(host, host.getDefaultDate()) != before);
    }
}
