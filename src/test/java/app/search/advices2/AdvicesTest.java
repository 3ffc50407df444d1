/*
 * Robolectric test for the travel advices of a Berlin to Hamburg search, as they appear on the
 * results page of the default date. It waits for the advice row, then steps the main looper by the
 * switcher's own duration to watch the ticker rotate. A tap on the row opens an "advices" dialog
 * whose list is measured and laid out by hand. The test then checks each entry's text and "more"
 * marker. Last, it registers a browser for https and checks that only the entry with a link starts
 * a view intent.
 */
package app.search.advices2;

import static de.talsavel.android.search.SearchResultsTest.advance;
import static de.talsavel.android.search.SearchResultsTest.host;
import static de.talsavel.android.search.SearchResultsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import java.util.List;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.MainActivity;
import de.talsavel.android.search.SearchResultsHostFragment;
import de.talsavel.android.search.SearchResultsTest;
import de.talsavel.android.search.advices.AdvicesTextSwitcher;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.LocalDate;

/** The server's travel advices for the route rotate in the results list, open as a full list and open their links. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AdvicesTest {

    /**
     * The two advice texts the search is expected to deliver, in this order; EARLY is the one that
     * carries a link.
     */
    static final String EARLY = "Berlin to Hamburg: prices rise as seats sell, book early.";
    static final String ZOB = "Buses in Berlin leave from the ZOB, 25 minutes from the Hbf by S-Bahn.";

    /** The advice row of the day's list, once the list shows it. */
    static View adviceRow(SearchResultsHostFragment host, LocalDate day) {
        // Takes the first row built from item_advice on the day's page, or null while there is
        // none, so advance can poll for it.
        List<View> rows = SearchResultsTest.rows(SearchResultsTest.page(host, day), R.layout.item_advice);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static String ticker(AdvicesTextSwitcher switcher) {
        // The switcher's current child is taken as a TextView; its text is what the ticker shows
        // now.
        return ((TextView) switcher.getCurrentView()).getText().toString();
    }

    @Test
    public void advicesRotateOpenAsAListAndOpenTheirLinks() throws Exception {
        MainActivity activity = SearchResultsTest.search("Berlin", "Hamburg", null).get();
        SearchResultsHostFragment host = host(activity, "search_results");
        LocalDate day = host.getDefaultDate();
        shown(host, day);
        assertTrue(advance(() -> adviceRow(host, day) != null));
        View row = adviceRow(host, day);

        // The ticker shows the route's first advice, the next one after its duration, then the first again.
        AdvicesTextSwitcher switcher = row.findViewById(R.id.textSwitcher);
        assertEquals(EARLY, ticker(switcher));
        // Idling the main looper for exactly one switcher duration moves the ticker on by one
        // advice; with two advices a second step wraps back to EARLY.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(switcher.getDuration()));
        assertEquals(ZOB, ticker(switcher));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(switcher.getDuration()));
        assertEquals(EARLY, ticker(switcher));

        // A tap opens the full list; only the advice with a link offers more.
        row.performClick();
        // The advices dialog is added to the page's fragment manager, not the host's, so it is
        // looked up there.
        androidx.fragment.app.FragmentManager fm = SearchResultsTest.page(host, day).requireFragmentManager();
        assertTrue(advance(() -> fm.findFragmentByTag("advices") != null));
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("advices");
        ListView list = ((AlertDialog) dialog.requireDialog()).getListView();
        // A ListView creates child views only during layout; without this measure and layout at
        // 1080 by 1920, getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        // Both advices are listed. Only row 0 (EARLY) shows textViewMore, matching the one advice
        // with a link.
        assertEquals(2, list.getCount());
        assertEquals(EARLY, ((TextView) list.getChildAt(0).findViewById(R.id.textViewText)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.textViewMore).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.textViewMore).getVisibility());

        // With a browser on the device, tapping the advice with a link opens it; the one without opens nothing.
        Application app = activity.getApplication();
        // Any https-capable activity lets the link's view intent resolve; the browser is added
        // only after the list checks, which do not need it.
        ComponentName browser = new ComponentName("other.browser", "other.browser.Activity");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // The arguments are the row view, its position and its id. Row 1 has no link, so the
        // application is expected to record no started activity.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertNull(shadowOf(app).getNextStartedActivity());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Row 0's tap is expected to start ACTION_VIEW on the advice's https link.
        assertEquals("https://advice.example/early", opened.getDataString());
    }
}
