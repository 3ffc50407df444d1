package de.talsavel.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.BindException;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import com.google.android.gms.ads.identifier.internal.AdvertisingIdServiceImpl;
import de.raumobil.android.talsavel.R;
import server.BackendServer;

/** Runs the app against the stand-in server: one server per test JVM, main-looper idling, screenshots. */
public final class AppRun {

    private static final String RUNNING = "talsavel.backend";
    private static BackendServer server;

    private AppRun() {
    }

    /**
     * Starts the stand-in server on the port of the app's setting url_server_live. Each test class runs in its own
     * Robolectric class loader, so a server that an earlier class started is stopped first; while another process holds
     * the port, this waits for it.
     */
    public static synchronized BackendServer server() throws IOException {
        if (server == null) {
            Object previous = System.getProperties().get(RUNNING);
            if (previous != null) {
                try {
                    previous.getClass().getMethod("stop").invoke(previous);
                } catch (ReflectiveOperationException e) {
                    throw new IOException(e);
                }
            }
            int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.url_server_live)).getPort();
            long end = System.currentTimeMillis() + 180_000;
            while (server == null) {
                try {
                    server = BackendServer.start(port);
                } catch (BindException e) {
                    if (System.currentTimeMillis() > end) {
                        throw e;
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException interrupted) {
                        throw e;
                    }
                }
            }
            System.getProperties().put(RUNNING, server);
        }
        return server;
    }

    /**
     * Creates the content providers of the manifest, as Android does before the application starts (Robolectric creates them
     * only when first asked for), and returns the application.
     */
    public static Application app() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ButterKnife's click switch is static and re-enabled by a message on the main looper, which Robolectric clears
        // after each test: a new process starts with it on.
        Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        // nineoldandroids keeps its frame handler and running animations per thread, in statics: a new test starts without.
        for (Field animations : com.nineoldandroids.animation.ValueAnimator.class.getDeclaredFields()) {
            if (animations.getType() == ThreadLocal.class) {
                animations.setAccessible(true);
                ((ThreadLocal<?>) animations.get(null)).remove();
            }
        }
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            if (provider.processName.equals(app.getPackageName())) {
                app.getContentResolver().acquireContentProviderClient(provider.authority);
            }
        }
        return app;
    }

    /**
     * Installs Google Play services and the Play Store on the host, as on a device with Google's apps: at the version that
     * the manifest's meta-data names, signed with the first certificate that the served Play services library accepts;
     * its advertising-id service is the stand-in in stubs/.
     */
    public static void playServices(Application app) throws Exception {
        Field certificates = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
        Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
        certificates.setAccessible(true);
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(((Object[]) certificates.get(null))[0]));
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = app.getResources().getInteger(R.integer.google_play_services_version);
            info.signatures = new Signature[]{google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", AdvertisingIdServiceImpl.class.getName()), new AdvertisingIdServiceImpl());
    }

    /** Runs the main looper until the condition holds, while the app's background work answers. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Draws the activity's window to target/screens/name.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
