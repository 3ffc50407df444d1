/*
 * Opens the date assistant from the search form and checks the price, colour and disclaimer it
 * shows for each day, and the search that a chosen day starts. open fills the form's stations,
 * taps the assistant link, builds AssistantDateActivity from the intent that tap started and waits
 * for its progress bar to go. days then lays out the calendar and gathers the selectable cells in
 * order. Each expectation is keyed by the weekday of one of the next seven days.
 */
package de.talsavel.android.assistant.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.squareup.timessquare.CalendarCellView;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.AppRun;
import de.talsavel.android.api.search.SearchArgs;
import de.talsavel.android.MainActivity;
import de.talsavel.android.details.ConnectionDetailsTest;
import de.talsavel.android.newsearch.NewSearchFormLayout;
import de.talsavel.android.saved.SavedConnectionsTest;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.threeten.bp.LocalDate;

/** The date assistant from the search form; a chosen day opens its results. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AssistantDateTest {

    /** Opens the date assistant from the search form, once its prices show. */
    static AssistantDateActivity open(MainActivity main, String from, String to) {
        // The boolean result is ignored; a form that never shows makes the next lines fail on a
        // null view instead.
        AppRun.idleUntil(() -> main.findViewById(R.id.layoutNewSearch) != null, 5000);
        NewSearchFormLayout form = main.findViewById(R.id.layoutNewSearch);
        form.setStationFrom(from);
        form.setStationTo(to);
        main.findViewById(R.id.textViewDateAssistant).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AssistantDateActivity.class.getName(), intent.getComponent().getClassName());
        AssistantDateActivity activity = Robolectric.buildActivity(AssistantDateActivity.class, intent).setup().get();
        // The progress bar leaving view is taken as the sign that the day prices have arrived.
        assertTrue(ConnectionDetailsTest.advanceUntil(() -> activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE));
        return activity;
    }

    /** The cells of a view and its children. */
    static void collect(View view, List<CalendarCellView> cells) {
        // Depth-first with children in index order, so cells arrive in the order the grid holds
        // them.
        if (view instanceof CalendarCellView) cells.add((CalendarCellView) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), cells);
        }
    }

    static String price(CalendarCellView cell) {
        return ((TextView) cell.findViewById(R.id.textViewPrice)).getText().toString();
    }

    /** The cells of the days that can be chosen, laid out: today first. */
    static List<CalendarCellView> days(AssistantDateActivity activity) {
        View calendar = activity.findViewById(R.id.calendar);
        // Measures with exact sizes and lays out in the same box, 1080 by 6000, tall enough for
        // month rows to be created; without a layout pass an adapter-backed view holds no child
        // cells.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 1080, 6000);
        List<CalendarCellView> cells = new ArrayList<>();
        collect(calendar, cells);
        // Drops padding days of neighbouring months and days that cannot be picked, so index i is
        // i days after the first selectable day.
        cells.removeIf(cell -> !cell.isCurrentMonth() || !cell.isSelectable());
        return cells;
    }

    @Test
    public void chosenDayOpensItsResults() throws Exception {
        AppRun.server();
        // Installs the Play services packages and their advertising-id binding before any activity
        // starts.
        AppRun.playServices(AppRun.app());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        AssistantDateActivity activity = open(main, "Berlin", "München");
        assertEquals("Berlin ➔ München", activity.getTitle().toString());
        List<CalendarCellView> days = days(activity);
        LocalDate today = LocalDate.now();
        // the cheapest price of each day: the bus on weekdays, the train at weekends
        for (int i = 0; i < 7; i++) {
            // getValue runs from 1 for Monday to 7 for Sunday, so 6 and 7 are the weekend; a
            // Saturday, for example, expects 49 €.
            boolean weekend = today.plusDays(i).getDayOfWeek().getValue() >= 6;
            assertEquals(today.plusDays(i).toString(), weekend ? "49 €" : "24 €", price(days.get(i)));
        }
        AppRun.screenshot(activity, "assistant_date");

        // Index 2 is the day after tomorrow, which the search's date must match below.
        days.get(2).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertTrue(search.getBooleanExtra("from_assistant_date", false));
        // The assistant's search intent is given to a new MainActivity, as the system would
        // deliver it.
        MainActivity results = Robolectric.buildActivity(MainActivity.class, search).setup().get();
        assertTrue(AppRun.idleUntil(() -> SavedConnectionsTest.shownSearch(results) != null, 30000));
        SearchArgs args = SavedConnectionsTest.shownSearch(results);
        assertEquals("Berlin|München|" + today.plusDays(2), args.getFrom() + "|" + args.getTo() + "|" + args.getDate());
    }

    /** Days without a trip show no price; prices go from green (cheapest) to orange; the disclaimer goes for good once tapped. */
    @Test
    public void pricePerDayAndDisclaimer() throws Exception {
        AppRun.server();
        AppRun.playServices(AppRun.app());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // the bus from Köln to Paris runs on Mondays, Wednesdays, Fridays and Sundays
        AssistantDateActivity activity = open(main, "Köln", "Paris");
        List<CalendarCellView> days = days(activity);
        LocalDate today = LocalDate.now();
        for (int i = 0; i < 7; i++) {
            // Odd values are Monday 1, Wednesday 3, Friday 5 and Sunday 7, the running days; every
            // other day expects the placeholder ?.
            boolean runs = today.plusDays(i).getDayOfWeek().getValue() % 2 == 1;
            assertEquals(today.plusDays(i).toString(), runs ? "19 €" : "?", price(days.get(i)));
        }
        View disclaimer = activity.findViewById(R.id.layoutDisclaimer);
        assertEquals(View.VISIBLE, disclaimer.getVisibility());
        disclaimer.performClick();
        assertTrue(ConnectionDetailsTest.advanceUntil(() -> disclaimer.getVisibility() == View.GONE));

        // A second assistant opened from the same main activity still hides the disclaimer, so its
        // dismissal outlives the first activity.
        AssistantDateActivity again = open(main, "Berlin", "München");
        assertEquals(View.GONE, again.findViewById(R.id.layoutDisclaimer).getVisibility());
        days = days(again);
        for (int i = 0; i < 7; i++) {
            boolean weekend = today.plusDays(i).getDayOfWeek().getValue() >= 6;
            // Weekday cells, whose price is the cheaper one, expect one colour and weekend cells
            // the other.
            assertEquals(weekend ? 0xFFFB8C00 : 0xFF2E7D32, ((TextView) days.get(i).findViewById(R.id.textViewPrice)).getCurrentTextColor());
        }
    }
}
