/*
 * Robolectric tests, run with the "de" qualifier, for the feedback snackbar that may follow use of
 * the assistant. start prepares the test server and play services through AppRun, builds the main
 * activity and waits for the search form. comeBack stops and restarts that activity, reads any
 * shown snackbar text within two seconds, then idles seven more seconds so the prompt is gone
 * before the next call. The tests set the assistant_launched and assistant_feedback_prompted
 * preferences between calls. They expect the prompt only after assistant use, only once, and not
 * under the "en" qualifier.
 */
package app.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static de.talsavel.android.saved.SavedConnectionsTest.snackbar;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import com.google.android.material.snackbar.SnackbarContentLayout;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.AppRun;
import de.talsavel.android.MainActivity;
import de.talsavel.android.assistant.date.AssistantDateActivity;
import de.talsavel.android.newsearch.NewSearchFormLayout;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The feedback prompt on the search form after the assistant was used. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "de")
public class AssistantFeedbackTest {

    /** Starts the app on the search form. */
    static ActivityController<MainActivity> start() throws Exception {
        AppRun.server();
        AppRun.playServices(AppRun.app());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // Waits up to 5000 ms for layoutNewSearch; the result of the wait is not checked here.
        AppRun.idleUntil(() -> controller.get().findViewById(R.id.layoutNewSearch) != null, 5000);
        return controller;
    }

    /** Leaves the search form and comes back to it; the prompt's text, if one shows within two seconds. */
    static String comeBack(ActivityController<MainActivity> controller) {
        // Stopping and then restarting the activity is the return to the search form that the
        // prompt reacts to.
        controller.pause().stop();
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        SnackbarContentLayout bar = snackbar(controller.get().getWindow().getDecorView());
        // Null when no snackbar is found or it is not shown, so callers can assertNull for "no
        // prompt".
        String text = bar == null || !bar.isShown() ? null : bar.getMessageView().getText().toString();
        // until a prompt is gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        return text;
    }

    @Test
    public void promptAfterTheDateAssistant() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity main = controller.get();
        NewSearchFormLayout form = main.findViewById(R.id.layoutNewSearch);
        form.setStationFrom("Berlin");
        form.setStationTo("Hamburg");
        // The date-assistant tap records a started intent, which is then used to run
        // AssistantDateActivity.
        main.findViewById(R.id.textViewDateAssistant).performClick();
        controller.pause().stop();
        // The assistant runs from setup to destroy while the main activity is stopped, as if the
        // user had left the form for it.
        Robolectric.buildActivity(AssistantDateActivity.class, shadowOf(main).getNextStartedActivity()).setup().pause().stop().destroy();
        controller.restart().resume();
        // 1500 ms after resuming, the feedback snackbar is expected to be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        SnackbarContentLayout bar = snackbar(main.getWindow().getDecorView());
        assertEquals("How did you like \"Where can I go?\"?", bar.getMessageView().getText().toString());
        assertEquals("Give feedback", bar.getActionView().getText().toString());
        // a browser opens the form
        ComponentName browser = new ComponentName("other.app", "other.app.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // The action is expected to start a view intent for the https feedback form; the browser
        // registered above lets it resolve.
        bar.getActionView().performClick();
        assertEquals("https://forms.example/assistant-feedback", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** Shown once, only after the assistant was used, and only in German. */
    @Test
    public void promptConditions() throws Exception {
        ActivityController<MainActivity> controller = start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(controller.get());
        assertNull(comeBack(controller));
        // apply is used here, and the next comeBack idles the looper before it reads the prompt.
        prefs.edit().putBoolean("assistant_launched", true).apply();
        assertNotNull(comeBack(controller));
        // Showing the prompt is expected to set assistant_feedback_prompted, which stops the third
        // comeBack from prompting again.
        assertTrue(prefs.getBoolean("assistant_feedback_prompted", false));
        assertNull(comeBack(controller));

        prefs.edit().putBoolean("assistant_feedback_prompted", false).apply();
        // The "en" qualifier takes effect when the activity is recreated; the prompt is expected
        // to stay hidden and the flag to stay false.
        RuntimeEnvironment.setQualifiers("en");
        controller.recreate();
        assertNull(comeBack(controller));
        assertFalse(prefs.getBoolean("assistant_feedback_prompted", false));
    }
}
