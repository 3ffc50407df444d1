package app.newsearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.core.AppComponent;
import com.squareup.otto.Subscribe;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.AppRun;
import de.talsavel.android.MainActivity;
import de.talsavel.android.MyApplication;
import de.talsavel.android.api.search.SearchArgs;
import de.talsavel.android.model.events.StartSearchEvent;
import de.talsavel.android.newsearch.NewSearchFormLayout;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.LocalDate;

/** Entering a search on the form gives the StartSearchEvent that starts it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class NewSearchFormTest {

    /** Keeps the searches that the form posts on the app's bus. */
    public static class Searches {
        public final List<SearchArgs> posted = new ArrayList<>();
        @Subscribe public void onSearch(StartSearchEvent event) { posted.add(event.getArgs()); }
    }

    private MainActivity activity;
    private NewSearchFragment fragment;
    private NewSearchFormLayout form;
    private final Searches searches = new Searches();

    /** Starts the app on the form, once the first start has set the default transport types. */
    private void start() throws Exception {
        AppRun.server();
        AppRun.app();
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(AppRun.idleUntil(() -> activity.findViewById(R.id.layoutNewSearch) != null
                && prefs.contains("defaultFilterPreference"), 10000));
        fragment = (NewSearchFragment) activity.getSupportFragmentManager().findFragmentByTag("start");
        form = activity.findViewById(R.id.layoutNewSearch);
        ((AppComponent) MyApplication.component).eventBusProvider.get().register(searches);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a date button's picker and picks the day, as its OK button does. */
    private void pick(int button, String tag, LocalDate day) {
        click(button);
        DatePickerDialog dialog = (DatePickerDialog) fragment.getChildFragmentManager().findFragmentByTag(tag);
        dialog.onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.notifyOnDateListener();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a number picker's plus button; its clicks are debounced until the main looper runs. */
    private static void plus(View picker, int times) {
        for (int i = 0; i < times; i++) {
            picker.findViewById(R.id.buttonPlus).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The views that the click sets fading: Robolectric ends an animator at its first frame, so this reads the started ones. */
    private List<Object> fadingAfter(int button) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(button).performClick();
        Class<?> handler = Class.forName("android.animation.AnimationHandler");
        Field callbacks = handler.getDeclaredField("mAnimationCallbacks");
        callbacks.setAccessible(true);
        List<Object> fading = new ArrayList<>();
        for (Object callback : (List<?>) callbacks.get(handler.getMethod("getInstance").invoke(null))) {
            if (callback instanceof ObjectAnimator && "alpha".equals(((ObjectAnimator) callback).getPropertyName())) {
                fading.add(((ObjectAnimator) callback).getTarget());
            }
        }
        return fading;
    }

    @Test
    public void formBuildsTheSearch() throws Exception {
        AppRun.server();
        ((AppComponent) MyApplication.component).createRecentSearchStore().recordSearch("Paris", "Basel");
        start();
        LocalDate today = LocalDate.now();

        // a recent search fills the stations, swap turns them round
        ViewGroup recents = activity.findViewById(R.id.layoutRecentSearches);
        assertEquals("Paris ➔ Basel", ((TextView) recents.getChildAt(0)).getText().toString());
        recents.getChildAt(0).performClick();
        assertEquals("Paris", form.getStationFrom());
        click(R.id.buttonSwap);
        assertEquals("Basel", form.getStationFrom());
        assertEquals("Paris", form.getStationTo());
        assertEquals("Basel", PreferenceManager.getDefaultSharedPreferences(activity).getString("from", null));

        pick(R.id.buttonDate, "date", today.plusDays(3));
        pick(R.id.buttonDateReturn, "dateReturn", today.plusDays(5));
        plus(activity.findViewById(R.id.numberPickerPersons), 2);
        plus(activity.findViewById(R.id.numberPickerRadius), 1);
        assertEquals("25 km", ((TextView) activity.findViewById(R.id.numberPickerRadius).findViewById(R.id.textViewValue)).getText());
        // the first start set bus and train (the server's flags); the car is added
        click(R.id.menu_filter_car);

        click(R.id.buttonSearch);
        assertEquals(1, searches.posted.size());
        SearchArgs args = searches.posted.get(0);
        assertEquals("Basel", args.getFrom());
        assertEquals("Paris", args.getTo());
        assertEquals(today.plusDays(3), args.getDate());
        assertEquals(today.plusDays(5), args.getDateReturn());
        assertEquals(3, args.getPassengers());
        assertEquals(25000, args.getRadius());
        assertArrayEquals(new boolean[]{true, true, true}, args.getTransportTypes());
        // MainActivity starts it, and the search is the newest recent one
        assertTrue(AppRun.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("search_results") != null, 5000));
        assertEquals("Basel", fragment.recentsHelper.getRecentList().get(0).getFrom());
    }

    @Test
    public void emptyOrSameStationsAndDateRules() throws Exception {
        start();
        LocalDate today = LocalDate.now();
        View overlayFrom = activity.findViewById(R.id.overlayFrom);
        View overlayTo = activity.findViewById(R.id.overlayTo);

        // an empty field flashes its overlay and starts nothing; with from empty, only from is flagged
        form.setStationFrom(" ");
        form.setStationTo("");
        assertEquals(Arrays.asList(overlayFrom), fadingAfter(R.id.buttonSearch));
        assertEquals(View.VISIBLE, overlayFrom.getVisibility());
        // the same station twice, in any case, flags both
        form.setStationFrom("Hamburg");
        form.setStationTo("hamburg");
        assertEquals(Arrays.asList(overlayFrom, overlayTo), fadingAfter(R.id.buttonSearch));
        assertEquals(0, searches.posted.size());

        // a return before the departure becomes the departure day; the remove button drops the return trip
        form.setStationTo("Berlin");
        form.setSelectedDate(today.plusDays(6));
        form.setSelectedDateReturn(today.plusDays(2));
        TextView buttonDate = activity.findViewById(R.id.buttonDate);
        TextView buttonDateReturn = activity.findViewById(R.id.buttonDateReturn);
        assertEquals(buttonDate.getText(), buttonDateReturn.getText());
        click(R.id.buttonRemoveReturn);
        assertEquals(activity.getString(R.string.inbound_trip), buttonDateReturn.getText());
        form.setSelectedDateReturn(today.plusDays(2));
        // a past departure becomes tomorrow
        form.setSelectedDate(today.minusDays(1));
        click(R.id.buttonSearch);
        assertEquals(1, searches.posted.size());
        assertEquals(today.plusDays(1), searches.posted.get(0).getDate());
        assertEquals(today.plusDays(6), searches.posted.get(0).getDateReturn());
    }
}
