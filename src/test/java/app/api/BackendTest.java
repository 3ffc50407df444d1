/*
 * A Robolectric test that starts the server and the app, takes the application component, and
 * calls the app's APIs through it. It covers searches, autocomplete, flags and status messages.
 * The search helper starts a caching search, runs it, waits until it terminates and flattens the
 * batches its observer received. Each assertion compares answers for different requests to show
 * that the results depend on the input.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.AppComponent;
import app.module.network.request.CancellableSearchCallback;
import de.talsavel.android.AppRun;
import de.talsavel.android.MyApplication;
import de.talsavel.android.api.search.SearchArgs;
import de.talsavel.android.model.connection.ConnectionResult;
import io.reactivex.observers.TestObserver;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.TemporalAdjusters;

/** The app's own APIs, as its component builds them, get answers that depend on the request. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    /**
     * Returns every connection from every batch, in arrival order. An unknown place gives an empty
     * list.
     */
    private static List<ConnectionResult> search(AppComponent component, String from, String to, LocalDate day) {
        TestObserver<List<ConnectionResult>> observer = new TestObserver<>();
        // The cast exposes run and hasTerminated. The search does not proceed until run is called.
        CancellableSearchCallback search = (CancellableSearchCallback) component.createCachingSearchFactory()
                .startSearch(new SearchArgs(from, to, day, null, 1, 15000, false, null, null, -1, 0), observer);
        search.run();
        // Polls for up to 20000 ms. The assertion fails if the search has not finished by then.
        assertTrue(AppRun.idleUntil(search::hasTerminated, 20000));
        List<ConnectionResult> all = new ArrayList<>();
        // The observer may receive several lists, one per batch, so they are appended in order.
        for (List<ConnectionResult> batch : observer.values()) {
            all.addAll(batch);
        }
        return all;
    }

    @Test
    public void answersDependOnTheRequest() throws Exception {
        AppRun.server();
        AppRun.app();
        AppComponent component = (AppComponent) MyApplication.component;

        // The car share runs on Fridays and Sundays only, so Friday has one trip more than the Monday after.
        LocalDate friday = LocalDate.now().plusDays(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.FRIDAY));
        // The date is tomorrow or later and is always a Friday: from a Thursday it is the next
        // day, and from a Friday it is six days later.
        List<ConnectionResult> onFriday = search(component, "Berlin", "Hamburg", friday);
        // friday plus 3 days is the following Monday.
        List<ConnectionResult> onMonday = search(component, "Berlin", "Hamburg", friday.plusDays(3));
        // Friday has exactly one result more than Monday. For example, 5 results on Monday mean 6
        // on Friday.
        assertEquals(onMonday.size() + 1, onFriday.size());
        for (ConnectionResult result : onFriday) {
            // Every result departs on the requested day and arrives at a stop whose name starts
            // with the destination.
            assertEquals(friday, result.getDeparture().toLocalDate());
            assertTrue(result.getArrivalStop().startsWith("Hamburg"));
        }
        assertTrue(search(component, "Atlantis", "Hamburg", friday).isEmpty());

        // The 15 is passed to autocomplete2 together with the prefix. The first suggestion's plain
        // text is the complete place name.
        assertEquals("Berlin", component.searchProvider.get().autocomplete2("Berl", 15)
                .blockingFirst().getItems().get(0).getPlaintext());
        assertTrue(component.searchProvider.get().autocomplete2("Xyz", 15).blockingFirst().getItems().isEmpty());
        // Only the presence of the db_pseudo_item key is checked, not its value.
        assertTrue(component.serviceProvider.get().flags().blockingFirst().containsKey("db_pseudo_item"));
        assertFalse(component.statusServiceProvider.get().statusMessages().blockingFirst().isEmpty());
    }
}
