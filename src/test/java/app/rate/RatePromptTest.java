package app.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.analytics.callback.DrawerTest;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.AppRun;
import de.talsavel.android.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rate prompt on the search form, once the last searches show the app is of use. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class RatePromptTest {

    /** Writes the ring of the last searches: so many searches with results, so many that led to a booking click. */
    static void lastSearches(int searches, int clicks) {
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("last_searches", Context.MODE_PRIVATE).edit();
        // Each slot i of the five gets search_i true when i < searches and click_i true when i <
        // clicks; lastSearches(3, 1) sets search_0 to search_2 and only click_0.
        for (int i = 0; i < 5; i++) e.putBoolean("search_" + i, i < searches).putBoolean("click_" + i, i < clicks);
        // search_index is searches % 5, so 3 gives 3 and 5 gives 0; commit writes at once, so the
        // activity started next reads the new ring.
        e.putInt("search_index", searches % 5).commit();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The rate snackbar's action button on the form, or null. */
    static TextView snackbarAction(MainActivity activity) {
        Fragment form = activity.getSupportFragmentManager().findFragmentByTag("start");
        // Searches from the root of the form's view tree rather than the form's own view, so the
        // snackbar action is found wherever in that tree it is attached.
        View bar = form.getView().getRootView().findViewById(com.google.android.material.R.id.snackbar_action);
        // An action view that exists but is not VISIBLE counts as no prompt, so callers can use
        // assertNull.
        return bar != null && bar.getVisibility() == View.VISIBLE ? (TextView) bar : null;
    }

    static void installStore(Application app) {
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Details");
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        market.addCategory(Intent.CATEGORY_DEFAULT);
        // Adds a Play Store details activity with an ACTION_VIEW, DEFAULT, market: filter, so an
        // implicit market link resolves in the shadow package manager.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, market);
    }

    @Test
    public void promptOpensTheStoreListing() throws Exception {
        // Three searches with one booking click meet the prompt's condition; the first showing is
        // expected to count rate_shown_count up to 1.
        lastSearches(3, 1);
        installStore(RuntimeEnvironment.getApplication());
        MainActivity activity = DrawerTest.start();
        TextView action = snackbarAction(activity);
        assertNotNull(action);
        assertEquals(1, prefs().getInt("rate_shown_count", 0));
        action.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(prefs().getBoolean("rate_clicked", false));
    }

    @Test
    public void promptOnlyWhenItsConditionsHold() throws Exception {
        installStore(RuntimeEnvironment.getApplication());
        // Two searches with results are too few; a week has to pass between two prompts.
        lastSearches(2, 1);
        MainActivity activity = DrawerTest.start();
        assertNull(snackbarAction(activity));
        // Five searches with no click also give no prompt, so a click is needed as well as enough
        // searches.
        lastSearches(5, 0);
        activity = DrawerTest.start();
        assertNull(snackbarAction(activity));
        lastSearches(3, 1);
        // rate_date six days back is under the required week, so even a valid ring shows nothing.
        prefs().edit().putLong("rate_date", System.currentTimeMillis() - 6 * 86_400_000L).commit();
        activity = DrawerTest.start();
        assertNull(snackbarAction(activity));

        // After three snackbars the dialog comes once; its rate button ends the prompting.
        prefs().edit().putLong("rate_date", System.currentTimeMillis() - 8 * 86_400_000L).putInt("rate_shown_count", 3).commit();
        activity = DrawerTest.start();
        Fragment form = activity.getSupportFragmentManager().findFragmentByTag("start");
        assertNull(snackbarAction(activity));
        // The dialog is looked up in the form's child fragment manager under "rate_dialog", and
        // the test waits up to 5000 ms for it to be added.
        assertTrue(AppRun.idleUntil(() -> form.getChildFragmentManager().findFragmentByTag("rate_dialog") != null, 5000));
        RateDialogFragment dialog = (RateDialogFragment) form.getChildFragmentManager().findFragmentByTag("rate_dialog");
        assertTrue(prefs().getBoolean("rate_dialog_displayed", false));
        // The dialog's buttonRate is expected to open the same store listing as the snackbar
        // action and to set rate_clicked.
        dialog.requireView().findViewById(R.id.buttonRate).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(prefs().getBoolean("rate_clicked", false));
    }
}
