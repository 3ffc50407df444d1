package de.talsavel.android.details.images;

import static de.talsavel.android.details.ConnectionDetailsTest.advanceUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.AppRun;
import de.talsavel.android.MainActivity;
import de.talsavel.android.details.ConnectionDetailsFragment2;
import de.talsavel.android.details.ConnectionDetailsTest;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 19: the photos of a connection, opened from the preview image of its details. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ImagesTest {

    private static HttpServer photos;

    /** A photo host on loopback with /red.png and /blue.png; gives its address without the scheme, as servers may send. */
    static synchronized String photos() throws Exception {
        if (photos == null) {
            photos = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            photos.createContext("/", x -> {
                String path = x.getRequestURI().getPath();
                byte[] png = path.equals("/red.png") ? png(Color.RED) : path.equals("/blue.png") ? png(Color.BLUE) : null;
                x.sendResponseHeaders(png == null ? 404 : 200, png == null ? -1 : png.length);
                try (OutputStream out = x.getResponseBody()) {
                    if (png != null) out.write(png);
                }
            });
            photos.start();
        }
        return "//localhost:" + photos.getAddress().getPort() + "/";
    }

    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Searches from the form, taps a connection whose data name a preview and photos (the stand-in server sends no
     * images), taps the preview once it shows and opens the gallery that this asks for.
     */
    static ImagesActivity openGallery(String preview, String images) throws Exception {
        MainActivity activity = ConnectionDetailsTest.search("Berlin", "Hamburg");
        ConnectionDetailsTest.tap(ConnectionDetailsTest.connection(new JsonParser().parse(
                "{'departureStop':'Berlin ZOB','arrivalStop':'Hamburg ZOB','departure':'2030-03-01T06:15:00','arrival':'2030-03-01T09:30:00',"
                        + "'company':'Fernbus Blau','companyShortKey':'FBB','color':'1565c0','connectionType':1,"
                        + "'previewImageUrl':'" + preview + "','imageUrls':[" + images + "]}").getAsJsonObject()));
        ConnectionDetailsFragment2 details = ConnectionDetailsTest.details(activity);
        ImageView view = details.requireView().findViewById(R.id.imageViewPreview);
        assertTrue(advanceUntil(() -> view.getDrawable() != null));
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ImagesActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ImagesActivity.class, intent).setup().get();
    }

    @Test
    public void previewOpensThePhotos() throws Exception {
        ImagesActivity gallery = openGallery(photos() + "red.png", "'" + photos() + "red.png','" + photos() + "blue.png'");
        ViewPager pager = gallery.findViewById(R.id.pagerImages);
        assertEquals(2, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        ImageView image = page.findViewById(R.id.imageViewSingleImage);
        assertTrue(advanceUntil(() -> image.getDrawable() != null));
        assertEquals(View.GONE, page.findViewById(R.id.progressBarSingleImage).getVisibility());
        AppRun.screenshot(gallery, "photos");

        // a tap on the photo keeps the gallery, a tap beside it closes it
        image.performClick();
        assertFalse(gallery.isFinishing());
        page.performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void photoThatDoesNotLoadClosesTheGallery() throws Exception {
        ImagesActivity gallery = openGallery(photos() + "red.png", "'" + photos() + "missing.png'");
        assertTrue(advanceUntil(gallery::isFinishing));
    }
}
