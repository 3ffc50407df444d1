/*
 * Exercises the destination assistant under Robolectric. open() starts the app through AppRun,
 * fills the departure on the main search form and taps the assistant link. It then builds the
 * assistant from the intent that tap started, and waits until rows show and loading ends. rows()
 * flattens the laid-out list to "name price|" strings and markers() does the same for a map's
 * marker titles, so every check compares plain text. The tests cover the title, list order, map
 * markers and the hand-off to the date assistant, then how the price seek bar and the country
 * spinner narrow the list.
 */
package de.talsavel.android.assistant.to;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.internal.CreatorImpl;
import com.google.android.gms.maps.model.Marker;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.AppRun;
import de.talsavel.android.MainActivity;
import de.talsavel.android.assistant.date.AssistantDateActivity;
import de.talsavel.android.details.ConnectionDetailsTest;
import de.talsavel.android.newsearch.NewSearchFormLayout;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The destination assistant from the search form. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AssistantToTest {

    /** Opens the destination assistant from the search form with the departure filled in. */
    static AssistantToActivity open(String from) throws Exception {
        AppRun.server();
        AppRun.playServices(AppRun.app());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The form view may not exist right after setup, so this waits up to 5000 ms;
        // setStationFrom on a null view would throw.
        AppRun.idleUntil(() -> main.findViewById(R.id.layoutNewSearch) != null, 5000);
        ((NewSearchFormLayout) main.findViewById(R.id.layoutNewSearch)).setStationFrom(from);
        main.findViewById(R.id.textViewToAssistant).performClick();
        // Robolectric does not launch the next activity itself, so the intent the form started is
        // captured here and replayed to build the assistant with exactly the extras the form put
        // in.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AssistantToActivity.class.getName(), intent.getComponent().getClassName());
        AssistantToActivity activity = Robolectric.buildActivity(AssistantToActivity.class, intent).setup().get();
        // Both parts are needed: rows can appear while a request still runs, and a hidden progress
        // bar alone can hold before the first load.
        assertTrue(ConnectionDetailsTest.advanceUntil(() -> rows(activity).length() > 0
                && activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE));
        return activity;
    }

    /** The destinations shown: "name price|". */
    static String rows(AssistantToActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A RecyclerView creates child views only after measure and layout, and nothing lays it
        // out under the test runner, so without this getChildCount stays 0; 1080 by 1920 px leaves
        // room for every row the tests expect.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder text = new StringBuilder();
        // Only attached children are read, so rows beyond the 1920 px height would be missing from
        // the string.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            text.append(((TextView) row.findViewById(R.id.textViewName)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.textViewPrice)).getText()).append('|');
        }
        return text.toString();
    }

    @Test
    public void destinationsFromTheSearchForm() throws Exception {
        AssistantToActivity activity = open("Berlin");
        assertEquals("Destinations from Berlin", activity.getTitle().toString());
        assertEquals("Hamburg from 12.99 €|München from 24.99 €|", rows(activity));
        // the map shows the departure city and clusters the destinations
        CreatorImpl.MapState map = CreatorImpl.maps.get(CreatorImpl.maps.size() - 1);
        // Markers arrive asynchronously, so this waits for the last destination before checking
        // the order.
        assertTrue(ConnectionDetailsTest.advanceUntil(() -> markers(map).contains("München from 24.99 €")));
        // The departure must come first and the destinations after it; the joined titles are the
        // failure message.
        assertTrue(markers(map), markers(map).startsWith("Berlin|") && markers(map).contains("|Hamburg from 12.99 €"));
        AppRun.screenshot(activity, "assistant_to");

        // a city opens the date assistant for it
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Child 1 is the second row, which the check above shows is München, so the intent must
        // carry it as the destination.
        list.getChildAt(1).performClick();
        Intent date = shadowOf(activity).getNextStartedActivity();
        assertEquals(AssistantDateActivity.class.getName(), date.getComponent().getClassName());
        assertEquals("Berlin", date.getStringExtra("from"));
        assertEquals("München", date.getStringExtra("to"));
        assertTrue(date.getBooleanExtra("from_assistant_to", false));
    }

    /** The price limit shows destinations up to it; a country shows its own, raising the limit until some show. */
    @Test
    public void countryAndPriceFilter() throws Exception {
        AssistantToActivity activity = open("Frankfurt");
        assertEquals("Köln from 19.00 €|Paris from 59.00 €|", rows(activity));
        Spinner countries = activity.findViewById(R.id.spinnerCountries);
        assertEquals(4, countries.getCount());
        assertEquals("France", countries.getItemAtPosition(2).toString());
        MaxPriceView maxPrice = activity.findViewById(R.id.maxPriceView);
        SeekBar seekBar = activity.findViewById(R.id.seekBarMaxPrice);
        // The maximum equals the dearest shown price, 59.00. Progress 29 shows "up to 30.00 €" and
        // 9 filters to 10, so the limit reads as progress plus one euro.
        assertEquals(59, seekBar.getMax());

        // up to 30
        seekBar.setProgress(29);
        // setProgress from code does not run the view's own release handling, so the callback that
        // applies the limit is invoked directly.
        maxPrice.getCallback().invoke();
        assertTrue(ConnectionDetailsTest.advanceUntil(() -> rows(activity).equals("Köln from 19.00 €|")));
        assertEquals("up to 30.00 €", ((TextView) activity.findViewById(R.id.textViewMaxPrice)).getText().toString());
        // up to 10: none
        seekBar.setProgress(9);
        maxPrice.getCallback().invoke();
        // An empty list also holds briefly during a reload, so the visible empty text confirms the
        // filtered result.
        assertTrue(ConnectionDetailsTest.advanceUntil(() -> rows(activity).isEmpty()
                && activity.findViewById(R.id.textViewEmpty).getVisibility() == View.VISIBLE));

        // France: Paris is dearer than the limit, so the limit rises to it
        countries.setSelection(2);
        assertTrue(ConnectionDetailsTest.advanceUntil(() -> rows(activity).equals("Paris from 59.00 €|")));
        // Paris at 59.00 is dearer than the limit of 10, so choosing France raises the seek bar to
        // 59.
        assertEquals(59, seekBar.getProgress());
        // Switzerland: nothing from Frankfurt, so the list empties and the spinner stops
        countries.setSelection(3);
        // The hidden progress bar shows the request for Switzerland has ended rather than still
        // running with an empty list.
        assertTrue(ConnectionDetailsTest.advanceUntil(() -> rows(activity).isEmpty()
                && activity.findViewById(R.id.textViewEmpty).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE));
    }

    /** The titles of the markers of a map. */
    static String markers(CreatorImpl.MapState map) {
        // Titles keep the order of map.markers() and are joined with "|", so the first marker
        // appears before the first separator.
        return map.markers().stream().map(Marker::getTitle).collect(Collectors.joining("|"));
    }
}
