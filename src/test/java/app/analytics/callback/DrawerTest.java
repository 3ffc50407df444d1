/*
 * Robolectric tests of the navigation drawer. start launches MainActivity on the search form.
 * frame steps the main looper and draws the window so drawer animations progress. tap opens the
 * drawer, clicks an item by its identifier and waits until the drawer has closed. The test
 * registers a mailto handler, taps each listed screen in turn and checks the intent each tap
 * starts. Each check consumes that intent, so every tap is compared only with its own.
 */
package app.analytics.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import androidx.appcompat.widget.Toolbar;
import com.mikepenz.materialdrawer.Drawer;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.AboutActivity;
import de.talsavel.android.AppRun;
import de.talsavel.android.MainActivity;
import de.talsavel.android.PreferenceActivity;
import de.talsavel.android.saved.SavedConnectionsActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The navigation drawer opens each screen it lists, and "report a problem" writes an e-mail. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class DrawerTest {

    /** Starts the app on the search form. */
    public static MainActivity start() throws Exception {
        // The server and the app are set up before the activity is built, so the activity can
        // reach both from its first lifecycle call.
        AppRun.server();
        AppRun.app();
        // setup drives the activity through create, start and resume and makes it visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Waits up to 5000 ms for the search form. The result of the wait is not asserted here.
        AppRun.idleUntil(() -> activity.findViewById(R.id.layoutNewSearch) != null, 5000);
        return activity;
    }

    /** Advances the clock by a frame and draws the window, which moves the drawer's slide. */
    static void frame(Activity activity) {
        // Advances the paused main looper's clock by 50 ms, running whatever falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View root = activity.getWindow().getDecorView();
        // Draws into a bitmap as large as the window. createBitmap rejects a width or height of 0,
        // so the decor view must already be laid out.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Opens the drawer by the toolbar button (on a deeper screen, where that button goes back, as a swipe from the edge
     * does), taps the item and lets the drawer close.
     */
    public static void tap(MainActivity activity, long identifier) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        Drawer drawer = activity.getDrawerHolder();
        // On a root screen, every ImageButton child of the toolbar is clicked; the navigation
        // button is one of them. On a deeper screen the condition fails at once and no button is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount() && activity.isRootScreen(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        // On a deeper screen the toolbar button would go back, so the drawer is opened through its
        // API instead.
        if (!activity.isRootScreen()) drawer.openDrawer();
        // Draws a frame on each poll, for up to 5000 ms, until the drawer reports itself open.
        assertTrue(AppRun.idleUntil(() -> { frame(activity); return drawer.isDrawerOpen(); }, 5000));
        // getPosition maps the drawer identifier to its adapter position. The view holder exists
        // only if that row has been laid out.
        drawer.getRecyclerView().findViewHolderForAdapterPosition(drawer.getPosition(identifier)).itemView.performClick();
        assertTrue(AppRun.idleUntil(() -> { frame(activity); return !drawer.isDrawerOpen(); }, 5000));
    }

    @Test
    public void drawerOpensEachScreenAndReportsAProblem() throws Exception {
        MainActivity activity = start();
        // Registers a single activity that handles ACTION_SENDTO with mailto data in the DEFAULT
        // category. Without it, the report intent would find no handler.
        ComponentName mail = new ComponentName("mail.app", "mail.app.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, mailto);

        Class<?>[] screens = {SavedConnectionsActivity.class, PreferenceActivity.class, AboutActivity.class};
        // These run in parallel to screens. The identifiers are the ones MainNavigator gives to
        // the saved, settings and about items.
        long[] items = {11234L, 128001L, 128003L};
        for (int i = 0; i < items.length; i++) {
            tap(activity, items[i]);
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // the start caused by its own tap.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // 128002 is the report item. Its start is an e-mail intent rather than a screen of the
        // app.
        tap(activity, 128002L);
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, report.getAction());
        // The first EXTRA_EMAIL recipient is the address from booking_contact_mail.
        assertEquals(activity.getString(R.string.booking_contact_mail), report.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The body starts with the app name, then the version name and code (3.28 and 591, as in
        // BuildConfig), then the platform name.
        assertTrue(report.getStringExtra(Intent.EXTRA_TEXT).startsWith("Routefinder Mobile Android 3.28 (591) Android "));
    }
}
