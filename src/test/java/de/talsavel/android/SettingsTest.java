/*
 * Drives the settings and About screens through the main activity's drawer and checks that each
 * setting is stored and takes effect. openSettings taps a drawer item, keeps the activity started
 * for result in the static field open, and builds PreferenceActivity from its intent. click and
 * choose then work on that activity's list and dialogs, and drain the main looper so that
 * listeners have run before the assertions. The language test hands the settings result back to
 * the main activity through open, then reads the headers that the local BackendServer records for
 * the search request.
 */
package de.talsavel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;
import app.analytics.callback.DrawerTest;
import app.core.AppComponent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.details.ConnectionDetailsTest;
import java.util.Collections;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings from the drawer (each stored and acting), and the About screen with its licences. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /** Opens the settings from the drawer, as the app starts them (for a result). */
    static ShadowActivity.IntentForResult open;

    /**
     * Overwrites the shared field open on each call; languageAndCurrencyReloadTheSearch later
     * passes open.intent back to the main activity, so another call in between would change which
     * intent that result belongs to.
     */
    static PreferenceActivity openSettings(MainActivity activity) {
        DrawerTest.tap(activity, 128001L);
        open = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(13, open.requestCode);
        return Robolectric.buildActivity(PreferenceActivity.class, open.intent).setup().get();
    }

    /** Taps the preference in the settings list. */
    static void click(PreferenceActivity settings, String key) {
        ListView list = settings.getListView();
        ListAdapter items = settings.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Matches by identity against findPreference and clicks the adapter position, which
            // can differ from the key's order because the root adapter also lists categories; a
            // key that no row holds clicks nothing and fails nothing.
            if (items.getItem(i) == settings.findPreference(key)) list.performItemClick(null, i, 0);
        }
        // With a zero timeout the main looper is idled once and the condition is checked once, so
        // this only runs what the click queued, such as a dialog's showing or a change listener.
        AppRun.idleUntil(() -> true, 0);
    }

    /** Taps a list preference and picks the entry of the value in its dialog. */
    static void choose(PreferenceActivity settings, String key, String value) {
        click(settings, key);
        // Relies on click having just shown the list preference's dialog, since only the latest
        // dialog is read.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int index = ((ListPreference) settings.findPreference(key)).findIndexOfValue(value);
        choices.performItemClick(null, index, index);
        AppRun.idleUntil(() -> true, 0);
    }

    @Test
    public void languageAndCurrencyReloadTheSearch() throws Exception {
        MainActivity activity = ConnectionDetailsTest.search("Berlin", "Hamburg");
        Map<String, String> headers = AppRun.server().lastHeaders("api2/search/connections");
        assertEquals("EUR", headers.get("accept-currency"));
        PreferenceActivity settings = openSettings(activity);
        Preference language = settings.findPreference("languagePreference");
        // The language list may not be enabled at once, so this waits up to ten seconds before
        // reading its four entries.
        assertTrue(AppRun.idleUntil(language::isEnabled, 10000));
        assertEquals(4, ((ListPreference) language).getEntries().length);
        choose(settings, "languagePreference", "fr");
        choose(settings, "currencyPreference", "CHF");
        // Both changes together must leave result code 17 on the settings activity, the code that
        // is passed back to the main activity below.
        assertEquals(17, shadowOf(settings).getResultCode());
        settings.finish();

        // Hands the settings result to the main activity; the reload can only be seen through the
        // next search request reaching the server.
        shadowOf(activity).receiveResult(open.intent, 17, null);
        server.BackendServer server = AppRun.server();
        // Waits on the currency header because the request made before the change still carries
        // EUR; once CHF arrives, that same request's language headers are read.
        assertTrue(ConnectionDetailsTest.advanceUntil(() -> "CHF".equals(server.lastHeaders("api2/search/connections").get("accept-currency"))));
        headers = server.lastHeaders("api2/search/connections");
        assertEquals("fr", headers.get("accept-language"));
        assertEquals("fr", headers.get("x-language"));
    }

    @Test
    public void settingsAreStoredAndAct() throws Exception {
        MainActivity activity = DrawerTest.start();
        AppComponent component = (AppComponent) MyApplication.component;
        component.createRecentSearchStore().recordSearch("Berlin", "Hamburg");
        PreferenceActivity settings = openSettings(activity);
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(settings);

        click(settings, "receivePush");
        // The read falls back to true, so a stored false proves the single click toggled and saved
        // the switch.
        assertFalse(settings.prefs.getBoolean("receivePush", true));
        assertEquals("false", firebase.userProperties.get("receive_push"));

        click(settings, "trackingPreference");
        assertFalse(settings.prefs.getBoolean("trackingPreference", true));
        assertTrue(GoogleAnalytics.getInstance(settings).getAppOptOut());
        assertFalse(firebase.collectionEnabled);

        click(settings, "clearSearchesPreference");
        assertTrue(component.createRecentSearchStore().getRecentList().isEmpty());
        assertEquals("", settings.prefs.getString("from", null));
        assertEquals(settings.getString(R.string.searches_cleared), ShadowToast.getTextOfLatestToast());

        // No transport type at all is refused: buses stay.
        MultiSelectListPreference filter = (MultiSelectListPreference) settings.findPreference("defaultFilterPreference");
        click(settings, "defaultFilterPreference");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < filter.getEntries().length; i++) {
            // Unchecks every checked entry, so none is chosen when the dialog is confirmed; the
            // assertion then shows filter_bus put back.
            if (dialog.getListView().isItemChecked(i)) dialog.getListView().performItemClick(null, i, i);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idleUntil(() -> true, 0);
        assertEquals(Collections.singleton("filter_bus"), filter.getValues());
    }

    @Test
    public void aboutShowsTheLicences() throws Exception {
        MainActivity activity = DrawerTest.start();
        DrawerTest.tap(activity, 128003L);
        // The About screen is started without a result, so its intent comes from
        // getNextStartedActivity rather than from open.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.buttonOpenSourceLicences).performClick();
        Dialog licences = ShadowDialog.getLatestDialog();
        assertTrue(licences.isShowing());
    }
}
