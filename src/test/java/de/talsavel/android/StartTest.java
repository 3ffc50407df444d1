/*
 * Starts the application and the launcher activity against the local BackendServer, waits up to
 * five seconds for the search form, checks its search button and saves the window as a PNG.
 */
package de.talsavel.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import de.raumobil.android.talsavel.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: the manifest's application and launcher activity, against the stand-in server; writes target/screens/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startsOnTheSearchForm() throws Exception {
        AppRun.server();
        assertTrue(AppRun.app() instanceof MyApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertTrue(AppRun.idleUntil(() -> activity.findViewById(R.id.layoutNewSearch) != null, 5000));
        assertNotNull(activity.findViewById(R.id.buttonSearch));
        // The screenshot falls back to 1080 by 1920 pixels when the decor view has no size yet.
        AppRun.screenshot(activity, "start");
    }
}
