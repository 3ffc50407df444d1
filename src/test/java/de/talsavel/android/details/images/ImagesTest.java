/*
 * Tests the photo gallery reached from the preview image on the connection details. open()
 * searches Berlin to Hamburg and opens the first result whose company text contains a given name.
 * openGallery() waits for the preview to load, taps it and builds the gallery from the intent the
 * tap started. The tests check paging, the loaded pixels and how taps close the gallery, a company
 * without photos, and a gallery whose only photo fails to load.
 */
package de.talsavel.android.details.images;

import static de.talsavel.android.details.ConnectionDetailsTest.advanceUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import androidx.viewpager.widget.ViewPager;
import app.connection.details.BookingTest;
import com.google.gson.JsonParser;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.AppRun;
import de.talsavel.android.MainActivity;
import de.talsavel.android.details.ConnectionDetailsTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The photos of a connection, opened from the preview image of its details. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ImagesTest {

    /** Searches Berlin to Hamburg and opens the details of the first connection of the company. */
    static MainActivity open(String company) throws Exception {
        MainActivity activity = ConnectionDetailsTest.search("Berlin", "Hamburg");
        // The predicate picks the first result whose company text contains the name, so a partial
        // name is enough.
        BookingTest.open(activity, "search_results", item -> item.getTextViewCompany1().getText().toString().contains(company));
        return activity;
    }

    /** Taps the preview of the shown details once it shows, and opens the gallery that this asks for. */
    static ImagesActivity openGallery(MainActivity activity) {
        ImageView view = ConnectionDetailsTest.details(activity).requireView().findViewById(R.id.imageViewPreview);
        // The preview loads asynchronously, so its drawable is awaited before checking visibility
        // and tapping.
        assertTrue(advanceUntil(() -> view.getDrawable() != null));
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        // The started intent is captured and replayed, since Robolectric does not launch the
        // gallery itself.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ImagesActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ImagesActivity.class, intent).setup().get();
    }

    @Test
    public void previewOpensThePhotos() throws Exception {
        // the server's three photos of Fernbus Blau, the first one blue
        ImagesActivity gallery = openGallery(open("Fernbus Blau"));
        ViewPager pager = gallery.findViewById(R.id.pagerImages);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager has just opened on its first page, so child 0 is that page.
        View page = pager.getChildAt(0);
        ImageView image = page.findViewById(R.id.imageViewSingleImage);
        assertTrue(advanceUntil(() -> image.getDrawable() != null));
        // The top-left pixel matching the color shows the first photo itself loaded, not a
        // placeholder; the hidden progress bar then confirms loading ended.
        assertEquals(Color.parseColor("#1565c0"), ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals(View.GONE, page.findViewById(R.id.progressBarSingleImage).getVisibility());
        AppRun.screenshot(gallery, "photos");

        // a tap on the photo keeps the gallery, a tap beside it closes it
        image.performClick();
        assertFalse(gallery.isFinishing());
        page.performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void operatorWithoutPhotosShowsNoPreview() throws Exception {
        View preview = ConnectionDetailsTest.details(open("Nordrail")).requireView().findViewById(R.id.imageViewPreview);
        assertEquals(View.GONE, preview.getVisibility());
    }

    @Test
    public void photoThatDoesNotLoadClosesTheGallery() throws Exception {
        MainActivity activity = ConnectionDetailsTest.search("Berlin", "Hamburg");
        // A scheme-less URL pointing at the running server's port, so it resolves against that
        // server.
        String images = "//localhost:" + AppRun.server().port() + "/images/";
        // The preview URL exists, so the preview shows and can be tapped; only the gallery's
        // single image URL is missing.
        ConnectionDetailsTest.tap(ConnectionDetailsTest.connection(new JsonParser().parse(
                "{'departureStop':'Berlin ZOB','arrivalStop':'Hamburg ZOB','departure':'2030-03-01T06:15:00','arrival':'2030-03-01T09:30:00',"
                        + "'company':'Fernbus Blau','companyShortKey':'FBB','color':'1565c0','connectionType':1,"
                        + "'previewImageUrl':'" + images + "fb-1.png','imageUrls':['" + images + "missing.png']}").getAsJsonObject()));
        // openGallery runs once when the method reference is built; the polling then checks that
        // gallery's isFinishing until the failed load closes it.
        assertTrue(advanceUntil(openGallery(activity)::isFinishing));
    }
}
