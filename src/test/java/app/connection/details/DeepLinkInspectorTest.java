package app.connection.details;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.AppRun;
import de.talsavel.android.MainActivity;
import de.talsavel.android.details.ConnectionDetailsTest;
import de.talsavel.android.search.view.SearchResultItemLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 33: the deep-link inspector opens only from the details menu item that shows in alpha builds (isDebugBuild); this
 * build's version "3.28" is none, so the item stays hidden and the inspector can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class DeepLinkInspectorTest {

    @Test
    public void inspectorMenuItemHiddenInThisBuild() throws Exception {
        MainActivity activity = ConnectionDetailsTest.search("Berlin", "Hamburg");
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("search_results").requireView()
                .findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof SearchResultItemLayout) {
                child.performClick();
                break;
            }
        }
        ConnectionDetailsTest.details(activity);
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppRun.idleUntil(() -> activity.getToolbar().getMenu().findItem(R.id.menu_save_connection) != null, 5000));
        MenuItem inspector = activity.getToolbar().getMenu().findItem(R.id.menu_analyze_deeplink);
        assertNotNull(inspector);
        assertFalse(inspector.isVisible());
    }
}
