/*
 * Robolectric tests of the status messages on the search form and of the error toast shown after a
 * failed search. messages waits until the form's status layout has children and turns each child
 * into one string of "|"-terminated texts. The server's outage switch is shared between tests, so
 * serverUp turns it off after each one. The French case runs under a resource qualifier, which
 * changes which messages are chosen.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;
import app.analytics.callback.DrawerTest;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.AppRun;
import de.talsavel.android.MainActivity;
import de.talsavel.android.newsearch.NewSearchFormLayout;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The stand-in server's status messages on the search form, and the error notice after a failed search. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ServerStatusTest {

    /** The texts of the status messages that the form shows, once they arrived. */
    static List<String> messages(MainActivity activity) {
        // Fails after 10000 ms if no message arrived.
        ViewGroup layout = activity.findViewById(R.id.layoutServerStatusMessages);
        assertTrue(AppRun.idleUntil(() -> layout.getChildCount() > 0, 10000));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // One string per message view. Its order follows the order of the layout's children.
            texts.add(texts(layout.getChildAt(i)));
        }
        return texts;
    }

    static String texts(android.view.View view) {
        // Appends "|" after each text, so a title "A" and a body "B" give "A|B|". Views that are
        // neither TextViews nor ViewGroups contribute an empty string.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            // Collects the texts depth-first, in child order, so the title and body of a message
            // stay in their on-screen order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    @After
    public void serverUp() throws Exception {
        // @After runs even when a test fails, so the outage is always switched off again.
        AppRun.server().outage(false);
    }

    @Test
    public void formShowsTheServersStatusMessage() throws Exception {
        MainActivity activity = DrawerTest.start();
        List<String> shown = messages(activity);
        // Under the default language, exactly one message applies.
        assertEquals(1, shown.size());
        // The title and the body of the message are joined by their "|" separators.
        assertEquals("Works on the line|Between Frankfurt and Köln trains run up to 20 minutes later.|", shown.get(0));
        AppRun.screenshot(activity, "status");
    }

    /** Only messages valid now and written for the user's language (or by default) show. */
    @Test
    @Config(qualifiers = "fr")
    public void messagesInTheUsersLanguageAndValidNow() throws Exception {
        // Under the fr qualifier there are two messages: the one for the default language first,
        // then the French one.
        List<String> shown = messages(DrawerTest.start());
        assertEquals(2, shown.size());
        assertTrue(shown.get(0).startsWith("Works on the line|"));
        assertEquals("Grève à la SNCF|Des trains peuvent être supprimés en France.|", shown.get(1));
    }

    @Test
    public void failedSearchShowsTheErrorNotice() throws Exception {
        // The outage is switched on before the app starts, so the search below fails.
        AppRun.server().outage(true);
        MainActivity activity = DrawerTest.start();
        // With the outage on, the form shows two messages instead of one.
        assertEquals(2, messages(activity).size());
        NewSearchFormLayout form = activity.findViewById(R.id.layoutNewSearch);
        form.setStationFrom("Berlin");
        form.setStationTo("Hamburg");
        activity.findViewById(R.id.buttonSearch).performClick();
        // Waits up to 20000 ms for any toast to appear. The text check below then relies on that
        // latest toast.
        assertTrue(AppRun.idleUntil(() -> ShadowToast.getLatestToast() != null, 20000));
        assertEquals("Search disrupted\nConnections cannot be searched at the moment.", ShadowToast.getTextOfLatestToast());
    }
}
