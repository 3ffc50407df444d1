package de.talsavel.android.saved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import app.core.AppComponent;
import app.saved.SavedConnectionRepository;
import app.saved.ui.SavedConnectionsAdapter;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.AppRun;
import de.talsavel.android.MainActivity;
import de.talsavel.android.MyApplication;
import de.talsavel.android.details.ConnectionDetailsFragment2;
import de.talsavel.android.details.ConnectionDetailsTest;
import de.talsavel.android.model.connection.ConnectionResult;
import de.talsavel.android.model.saved.SavedConnection;
import de.talsavel.android.api.search.SearchArgs;
import de.talsavel.android.search.SearchResultsHostFragment;
import de.talsavel.android.search.view.SearchResultItemLayout;
import java.time.Duration;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;

/** The saved connections list from the drawer, and the price refresh of a saved connection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedConnectionsTest {

    /** Searches, opens the first connection and saves it from its details. */
    static MainActivity searchAndSave(String from, String to) throws Exception {
        MainActivity main = ConnectionDetailsTest.search(from, to);
        Fragment host = main.getSupportFragmentManager().findFragmentByTag("search_results");
        click(host.requireView().findViewById(R.id.recyclerView), 0);
        ConnectionDetailsFragment2 details = ConnectionDetailsTest.details(main);
        details.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save_connection));
        assertTrue(ConnectionDetailsTest.advanceUntil(() -> SugarRecord.count(SavedConnection.class) == 1));
        return main;
    }

    /** Opens the saved connections from the drawer of the activity. */
    static SavedConnectionsActivity openSaved(MainActivity main) {
        DrawerLayout drawer = main.getDrawerHolder().getDrawerLayout();
        drawer.openDrawer(GravityCompat.START, false);
        main.getDrawerHolder().setSelection(11234L, true);
        // the drawer closes (its animation needs frames that the host doesn't draw)
        drawer.closeDrawer(GravityCompat.START, false);
        assertTrue(ConnectionDetailsTest.advanceUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SavedConnectionsActivity.class.getName(), intent.getComponent().getClassName());
        SavedConnectionsActivity saved = Robolectric.buildActivity(SavedConnectionsActivity.class, intent).setup().get();
        assertTrue(AppRun.idleUntil(() -> list(saved) != null, 10000));
        return saved;
    }

    /** The list of saved connections, once it has rows. */
    static RecyclerView list(SavedConnectionsActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.layoutContent1);
        RecyclerView list = fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.recyclerView);
        return list == null || list.getAdapter() == null ? null : list;
    }

    /** The items of the list: a date label as its text, a connection as its departure stop. */
    static String rows(RecyclerView list) {
        StringBuilder text = new StringBuilder();
        for (Object item : ((SavedConnectionsAdapter) list.getAdapter()).getItems()) {
            text.append(item instanceof SavedConnection ? ((SavedConnection) item).getDepartureStop() : item.toString()).append('|');
        }
        return text.toString();
    }

    /** The n-th connection row of a list, laid out. */
    static View row(RecyclerView list, int n) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof SearchResultItemLayout && n-- == 0) return list.getChildAt(i);
        }
        throw new AssertionError("no row");
    }

    static void click(RecyclerView list, int n) {
        row(list, n).performClick();
    }

    /** Chooses "remove" in the context menu of the n-th connection row. */
    static void remove(SavedConnectionsActivity activity, RecyclerView list, int n) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        row(list, n).createContextMenu(menu);
        menu.performIdentifierAction(R.id.context_remove, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ConnectionDetailsFragment2 savedDetails(SavedConnectionsActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(AppRun.idleUntil(() -> fm.findFragmentByTag("connection_details2") != null && fm.findFragmentByTag("connection_details2").getView() != null, 10000));
        return (ConnectionDetailsFragment2) fm.findFragmentByTag("connection_details2");
    }

    /** The snackbar that a window shows. */
    public static SnackbarContentLayout snackbar(View view) {
        if (view instanceof SnackbarContentLayout) return (SnackbarContentLayout) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SnackbarContentLayout found = snackbar(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The date label of a day as the list writes it. */
    static String label(LocalDate day) {
        return ((AppComponent) MyApplication.component).relativeDateFormatter().formatRelative(day, LocalDate.now());
    }

    /** The search whose results the activity shows, once it shows some. */
    public static SearchArgs shownSearch(MainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentByTag("search_results");
        RecyclerView list = host == null || host.getView() == null ? null : host.getView().findViewById(R.id.recyclerView);
        boolean shown = list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        return shown ? ((SearchResultsHostFragment) host).getSearchArgs() : null;
    }

    @Test
    public void savedConnectionsFromTheDrawer() throws Exception {
        MainActivity main = searchAndSave("Berlin", "Hamburg");
        LocalDate day = SugarRecord.first(SavedConnection.class).getDepartureLocal().toLocalDate();
        SavedConnectionsActivity saved = openSaved(main);
        // today's label, then the day of the connection with the connection
        assertEquals((day.equals(LocalDate.now()) ? "" : label(LocalDate.now()) + "|") + label(day) + "|Berlin ZOB|", rows(list(saved)));
        AppRun.screenshot(saved, "saved_connections");

        click(list(saved), 0);
        ConnectionDetailsFragment2 details = savedDetails(saved);
        assertEquals("Berlin ZOB", details.getArgs().getConnection().getDepartureStop());
        assertEquals(SugarRecord.first(SavedConnection.class), details.getSavedConnection());

        // repeat the search: the results of its route and day
        saved.onOptionsItemSelected(new RoboMenuItem(R.id.menu_repeat_search));
        MainActivity again = Robolectric.buildActivity(MainActivity.class, shadowOf(saved).getNextStartedActivity()).setup().get();
        assertTrue(AppRun.idleUntil(() -> shownSearch(again) != null, 30000));
        SearchArgs args = shownSearch(again);
        assertEquals("Berlin|Hamburg|" + day, args.getFrom() + "|" + args.getTo() + "|" + args.getDate());
    }

    /** Opens the saved connection (saved two hours ago) from the drawer and taps its hint: the message of the refresh. */
    static String refresh(MainActivity main, SavedConnection stored) {
        stored.setLastUpdate(new Date(System.currentTimeMillis() - 7_200_000));
        stored.save();
        SavedConnectionsActivity saved = openSaved(main);
        click(list(saved), 0);
        View details = savedDetails(saved).requireView();
        View hint = details.findViewById(R.id.layoutSavedConnectionHint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        ShadowToast.reset();
        hint.performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.progressUpdateSaved).getVisibility());
        assertTrue(ConnectionDetailsTest.advanceUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.progressUpdateSaved).getVisibility());
        assertTrue(System.currentTimeMillis() - SugarRecord.first(SavedConnection.class).getLastUpdate().getTime() < 60_000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void priceRefreshFromTheSavedDetails() throws Exception {
        MainActivity main = searchAndSave("Berlin", "Hamburg");
        // saved at another price
        SavedConnection stored = SugarRecord.first(SavedConnection.class);
        float price = stored.getPrice();
        stored.setPrice(price + 5);
        assertEquals(main.getString(R.string.refresh_price_changed), refresh(main, stored));
        assertEquals(price, SugarRecord.first(SavedConnection.class).getPrice(), 0.001);
    }

    /**
     * Rows by day, oldest first, with a label for today; a removed row comes back on undo, else it is deleted. The start
     * cleans up departed pre-saved connections.
     */
    @Test
    public void listGroupsByDateAndUndoesRemove() throws Exception {
        AppRun.server();
        AppRun.app();
        LocalDate today = LocalDate.now();
        // saved ones, and two pre-saved (opened for booking, not saved): the start removes the departed one of these
        for (int[] c : new int[][]{{-1, 8}, {1, 9}, {1, 7}, {3, 12}, {-1, 6, 1}, {1, 6, 1}}) {
            LocalDateTime departure = today.plusDays(c[0]).atTime(c[1], 0);
            Date date = new Date(departure.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            new SavedConnection("From" + c[0] + "/" + c[1], date, "To", new Date(date.getTime() + 3_600_000), 10f, "EUR", "€",
                    "Fernbus", "FB", 0, 1, "60", null, null, c.length > 2, null, null, 1).save();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertTrue(ConnectionDetailsTest.advanceUntil(() -> SugarRecord.count(SavedConnection.class) == 5));
        assertEquals(1, SugarRecord.count(SavedConnection.class, "DEPARTURE_STOP = ?", new String[]{"From1/6"}));
        SavedConnectionsActivity saved = openSaved(main);
        RecyclerView list = list(saved);
        String all = label(today.minusDays(1)) + "|From-1/8|" + label(today) + "|" + label(today.plusDays(1)) + "|From1/7|From1/9|"
                + label(today.plusDays(3)) + "|From3/12|";
        assertEquals(all, rows(list));

        // the only connection of its day goes with its label; undo brings both back
        remove(saved, list, 0);
        assertEquals(all.substring(all.indexOf(label(today))), rows(list));
        SnackbarContentLayout bar = snackbar(saved.getWindow().getDecorView());
        assertEquals(saved.getString(R.string.saved_connection_removed), bar.getMessageView().getText().toString());
        bar.getActionView().performClick();
        assertEquals(all, rows(list));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(5, SugarRecord.count(SavedConnection.class));

        // one of two on a day: its label stays; without undo it is deleted
        remove(saved, list, 1);
        assertEquals(all.replace("From1/7|", ""), rows(list));
        assertTrue(ConnectionDetailsTest.advanceUntil(() -> SugarRecord.count(SavedConnection.class) == 4));
        assertEquals(0, SugarRecord.count(SavedConnection.class, "DEPARTURE_STOP = ?", new String[]{"From1/7"}));
    }

    /** A refresh that no longer finds the trip keeps the price and says so. */
    @Test
    public void refreshOfATripNoLongerOffered() throws Exception {
        MainActivity main = searchAndSave("Berlin", "Hamburg");
        SavedConnection stored = SugarRecord.first(SavedConnection.class);
        SavedConnectionRepository repository = (SavedConnectionRepository) ((AppComponent) MyApplication.component).savedConnectionRepositoryProvider.get();
        // the stored connection left an hour earlier than any trip the server offers
        ConnectionResult result = repository.toConnectionResult(stored);
        JsonObject json = ((AppComponent) MyApplication.component).jsonFactoryProvider.get().toJsonTree(result).getAsJsonObject();
        json.addProperty("departure", json.get("departure").getAsString().replaceFirst("T\\d\\d:", "T04:"));
        app.cache.SavedConnectionRepository files = repository.getPersistence();
        files.writeResult(files.getResultFile(stored), ConnectionDetailsTest.connection(json));
        assertEquals(main.getString(R.string.refresh_connection_not_found), refresh(main, stored));
        assertEquals(stored.getPrice(), SugarRecord.first(SavedConnection.class).getPrice(), 0.001);
    }
}
