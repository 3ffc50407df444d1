package app.search.filter;

import static de.talsavel.android.search.SearchResultsTest.advance;
import static de.talsavel.android.search.SearchResultsTest.host;
import static de.talsavel.android.search.SearchResultsTest.page;
import static de.talsavel.android.search.SearchResultsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Spinner;
import android.widget.TextView;
import com.android.internal.view.menu.ContextMenuBuilder;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.MainActivity;
import de.talsavel.android.model.connection.ConnectionResult;
import de.talsavel.android.search.SearchResultsHostFragment;
import de.talsavel.android.search.SearchResultsTest;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;

/** Transport toggles, maximum price, sorting and the pseudo items of the results list. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class FilterSortTest {

    /** The connections that the day's list shows after a second of the main looper's clock. */
    static List<ConnectionResult> now(SearchResultsHostFragment host, LocalDate day) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return new ArrayList<>(page(host, day).getViewModel().getResultsFilter());
    }

    static List<View> rows(SearchResultsHostFragment host, LocalDate day, int layout) {
        return SearchResultsTest.rows(page(host, day), layout);
    }

    static void touch(View view, float x) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t, action, x, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    static int count(List<ConnectionResult> list, int type) {
        int n = 0;
        for (ConnectionResult c : list) if (c.getConnectionType() == type) n++;
        return n;
    }

    static void assertByPrice(List<ConnectionResult> list) {
        boolean byDeparture = true;
        for (int i = 1; i < list.size(); i++) {
            assertTrue(list.get(i - 1).getPrice() <= list.get(i).getPrice());
            byDeparture &= !list.get(i - 1).getDeparture().isAfter(list.get(i).getDeparture());
        }
        assertFalse(byDeparture);
    }

    @Test
    public void togglesMaximumPriceAndSortingShapeTheListAndSortingSurvivesANewSearch() throws Exception {
        MainActivity activity = SearchResultsTest.search("Berlin", "Hamburg", null).get();
        SearchResultsHostFragment host = host(activity, "search_results");
        LocalDate day = host.getDefaultDate();
        assertEquals(5, shown(host, day).size());

        // The results menu switches buses off: only Nordrail's three trains stay.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, host.getOptionsMenu().findItem(R.id.menu_filter_bus));
        List<ConnectionResult> trains = now(host, day);
        assertEquals(3, trains.size());
        assertEquals(3, count(trains, 2));
        // The bus toggle of the filter sheet switches them on again.
        host.requireView().findViewById(R.id.menu_filter_bus).performClick();
        assertEquals(5, now(host, day).size());

        // The price bar runs from 12 to 30 €; its middle (21 €) keeps the two buses at 12.99 €.
        View bar = host.requireView().findViewById(R.id.seekBarMaxPrice);
        assertTrue(bar.getWidth() > 0);
        touch(bar, bar.getWidth() / 2f);
        List<ConnectionResult> cheap = now(host, day);
        assertEquals(2, cheap.size());
        assertEquals(2, count(cheap, 1));
        assertEquals(activity.getString(R.string.displaying_from_available, 2, 5),
                ((TextView) host.requireView().findViewById(R.id.textViewFilterHeader)).getText().toString());
        // The list offers to reset the filter; its tap shows all five again.
        List<View> reset = rows(host, day, R.layout.item_reset_filter);
        assertEquals(1, reset.size());
        reset.get(0).performClick();
        assertEquals(5, now(host, day).size());
        assertTrue(rows(host, day, R.layout.item_reset_filter).isEmpty());

        // Sorting by price from the sheet's spinner.
        Spinner sorting = host.requireView().findViewById(R.id.spinnerSorting);
        sorting.setSelection(3);
        assertTrue(advance(() -> {
            List<ConnectionResult> list = page(host, day).getViewModel().getResultsFilter();
            return list.get(0).getPrice() < 13 && list.get(1).getPrice() < 13;
        }));
        assertByPrice(now(host, day));

        // A new search keeps the order.
        activity.onBackPressed();
        assertTrue(advance(() -> host.getView() == null && activity.findViewById(R.id.layoutNewSearch) != null));
        SearchResultsTest.submit(activity, "Hamburg", "Berlin", null);
        SearchResultsHostFragment next = host(activity, "search_results");
        List<ConnectionResult> back = shown(next, next.getDefaultDate());
        assertEquals(4, back.size());
        assertByPrice(back);
        assertEquals(3, ((Spinner) next.requireView().findViewById(R.id.spinnerSorting)).getSelectedItemPosition());
    }

    @Test
    public void filtersCombineAndKeepWithinTheBoundsOfTheResults() throws Exception {
        MainActivity activity = SearchResultsTest.search("Berlin", "Hamburg", null).get();
        SearchResultsHostFragment host = host(activity, "search_results");
        LocalDate day = host.getDefaultDate();
        assertEquals(5, shown(host, day).size());
        DepartureFilter filter = host.filterViewModel;
        // Bounds: 12.99 to 29.90 € rounded out to whole euros.
        assertEquals(12f, filter.getLowestPrice(), 0f);
        assertEquals(30f, filter.getHighestPrice(), 0f);
        // The departure bar runs over the day's hours: its left thumb at 10/24 keeps 11:00, 13:15 and 17:00.
        View departure = host.requireView().findViewById(R.id.rangeBarDeparture);
        float thumb = 24 * activity.getResources().getDisplayMetrics().density;
        touch(departure, thumb / 2 + (departure.getWidth() - thumb) * 10 / 24f);
        assertEquals(3, now(host, day).size());
        // 6 to 12 o'clock: the 06:15 bus and the 07:00 and 11:00 trains; with at most 20 € only the bus.
        filter.setDepartureRange(new kotlin.ranges.IntRange(6, 12));
        assertEquals(3, now(host, day).size());
        filter.setMaxPrice(20f);
        List<ConnectionResult> both = now(host, day);
        assertEquals(1, both.size());
        assertEquals(1, both.get(0).getConnectionType());
        assertEquals(1, filter.getMatchingCount());
        assertEquals(5, filter.getTotalCount());
        // A maximum at or above the dearest connection is no limit.
        filter.setMaxPrice(30f);
        assertEquals(Float.POSITIVE_INFINITY, filter.getMaxPrice(), 0f);
        assertEquals(3, now(host, day).size());
        // The stops keep their counts, so the stop filter still lists them.
        assertTrue(filter.getDepartureStops().values().stream().anyMatch(stop -> stop.getCount() > 0));
        // At most two hours: the trains (1:45 h), not the buses (3:15 h).
        filter.setDepartureRange(new kotlin.ranges.IntRange(0, 24));
        filter.setMaxDuration(2 * 3_600_000L);
        assertEquals(3, count(now(host, day), 2));
        assertEquals(3, now(host, day).size());
        filter.resetFilters(false);
        assertEquals(5, now(host, day).size());
    }

    @Test
    public void pseudoItemsShowMoreTrainsAndTheEmptyListOffersAllTransports() throws Exception {
        // Frankfurt to Köln: one Nordrail train at 19 € from Monday to Saturday, which the train item promotes.
        LocalDate day = LocalDate.now().plusDays(1);
        if (day.getDayOfWeek() == DayOfWeek.SUNDAY) day = day.plusDays(1);
        MainActivity activity = SearchResultsTest.start().get();
        ((de.talsavel.android.newsearch.NewSearchFormLayout) activity.findViewById(R.id.layoutNewSearch)).setSelectedDate(day);
        SearchResultsTest.submit(activity, "Frankfurt", "Köln", null);
        SearchResultsHostFragment host = host(activity, "search_results");
        assertEquals(1, shown(host, day).size());
        LocalDate d = day;
        assertTrue(advance(() -> rows(host, d, R.layout.item_promote_transport_single_row).size() == 1));
        View item = rows(host, day, R.layout.item_promote_transport_single_row).get(0);
        assertEquals("x1", ((TextView) item.findViewById(R.id.textViewCount)).getText().toString());

        // A tap on its button collapses the trains (they were shown): the list is empty and names what the filter hides.
        View button = item.findViewById(R.id.buttonShow);
        touch(item, button.getLeft() + button.getWidth() / 2f);
        assertTrue(now(host, day).isEmpty());
        TextView empty = page(host, day).requireView().findViewById(R.id.textViewNoResults);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(empty.getText().toString().contains(activity.getResources().getQuantityString(R.plurals.connections_train, 1, 1)));
        assertTrue(empty.isClickable());
        // The hint switches every transport on again.
        SearchResultsTest.tap(empty);
        assertEquals(1, now(host, day).size());
        assertEquals(View.GONE, empty.getVisibility());

        // "Don't show again" hides the item, also in the next search of the route.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        View remove = rows(host, day, R.layout.item_promote_transport_single_row).get(0).findViewById(R.id.buttonRemove);
        remove.createContextMenu(menu);
        menu.performIdentifierAction(R.id.dont_show_again, 0);
        assertTrue(advance(() -> rows(host, d, R.layout.item_promote_transport_single_row).isEmpty()));
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, host.getOptionsMenu().findItem(R.id.menu_reload));
        assertEquals(1, shown(host, day).size());
        // The advices come after the promoted items.
        assertTrue(advance(() -> rows(host, d, R.layout.item_advice).size() == 1));
        assertTrue(rows(host, day, R.layout.item_promote_transport_single_row).isEmpty());
    }
}
