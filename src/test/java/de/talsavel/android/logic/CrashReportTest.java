/*
 * Tests that an exception in a screen reaches the server's crash endpoint through ACRA, and that
 * nothing is sent when crash reports are switched off. openBrokenSavedConnection() stores a saved
 * connection, overwrites its JSON file with bytes that are not gzip, and taps it in the saved
 * connections screen so reading fails. sendScheduledReports() then runs each job ACRA scheduled as
 * the system would, and returns what the server received. Because the server and ACRA's reporter
 * are shared within the process, counts are compared with their values before each test.
 */
package de.talsavel.android.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import app.analytics.callback.DrawerTest;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.AppRun;
import de.talsavel.android.MainActivity;
import de.talsavel.android.MyApplication;
import de.talsavel.android.model.saved.SavedConnection;
import de.talsavel.android.saved.SavedConnectionsActivity;
import de.talsavel.android.search.view.SearchResultItemLayout;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import org.acra.ACRA;
import org.acra.sender.LegacySenderService;
import org.acra.util.StubCreator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import server.BackendServer;

/** An error caught in a screen goes through ACRA and CrashReportSender to the stand-in server's crash endpoint. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CrashReportTest {

    /** The app started with crash reports switched off in the settings. */
    public static class ReportsOff extends MyApplication {
        @Override
        public void onCreate() {
            // commit() writes at once, before super.onCreate() reads the setting, so ACRA starts
            // with reports switched off.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("acraPreference", false).commit();
            super.onCreate();
        }
    }

    /** Opens the saved connections from the drawer and taps one whose stored file is broken: its reading fails. */
    static void openBrokenSavedConnection() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Departure one day ahead (86,400,000 ms) and arrival 3 hours later (10,800,000 ms), so
        // the record is an upcoming trip.
        java.util.Date departure = new java.util.Date(System.currentTimeMillis() + 86_400_000L);
        SavedConnection saved = new SavedConnection("Berlin ZOB", departure, "Hamburg ZOB", new java.util.Date(departure.getTime() + 10_800_000L),
                19.9f, "EUR", "€", "FlixBus", "FLX", 0xff73d700, 1, "100", "Berlin", "Hamburg", false, null, null, 1);
        saved.save();
        MainActivity activity = DrawerTest.start();
        File file = new File(app.getDir("saved_connections", Context.MODE_PRIVATE), "saved_connection_" + saved.getId() + ".json");
        // Bytes that are not gzip make reading the stored connection fail with "Not in GZIP
        // format", the text the first test expects in the report.
        Files.write(file.toPath(), "not gzip".getBytes());
        // The drawer tap must start the saved connections screen; its intent is taken and replayed
        // on the next line.
        DrawerTest.tap(activity, 11234L);
        SavedConnectionsActivity screen = Robolectric.buildActivity(SavedConnectionsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // More than two children are awaited before tapping, as the list holds rows other than
        // connections.
        assertTrue(AppRun.idleUntil(() -> {
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getChildCount() > 2;
        }, 10000));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Every connection row is tapped, not only the first, so the broken record's row is sure
        // to be opened.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof SearchResultItemLayout) list.getChildAt(i).performClick();
        }
    }

    /** Runs ACRA's scheduled sending as the system's job scheduler would, and returns the server's crash reports. */
    static List<Map<String, String>> sendScheduledReports(BackendServer server) {
        // The scheduler here only records jobs, so the loop below runs each pending one by hand.
        JobScheduler jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        // ACRA schedules its sending after the error is caught, so pending jobs are awaited first.
        AppRun.idleUntil(() -> !jobs.getAllPendingJobs().isEmpty(), 5000);
        for (JobInfo job : jobs.getAllPendingJobs()) {
            // The job's extras are a PersistableBundle; they are copied into a Bundle to go into
            // the service's start intent.
            Robolectric.buildService(LegacySenderService.class, new Intent().putExtras(new Bundle(job.getExtras()))).create().startCommand(0, 1);
        }
        AppRun.idleUntil(() -> !server.crashReports().isEmpty(), 5000);
        return server.crashReports();
    }

    @Test
    public void brokenSavedConnectionIsReported() throws Exception {
        BackendServer server = AppRun.server();
        // The server keeps reports from earlier tests, so this count is the baseline.
        int before = server.crashReports().size();
        openBrokenSavedConnection();
        List<Map<String, String>> reports = sendScheduledReports(server);
        assertEquals(before + 1, reports.size());
        String raw = reports.get(reports.size() - 1).get("raw");
        // The raw report begins with package and version code lines, and must name the logged
        // exception and the gzip error.
        assertTrue(raw, raw.startsWith("Package: de.raumobil.android.talsavel\nVersion Code: 591\n"));
        assertTrue(raw, raw.contains("LoggedException") && raw.contains("Not in GZIP format"));
    }

    @Test
    @Config(application = ReportsOff.class)
    public void noReportWhenCrashReportsAreOff() throws Exception {
        // A new process: no reporter from an earlier start of the app.
        Field reporter = ACRA.class.getDeclaredField("errorReporterSingleton");
        reporter.setAccessible(true);
        reporter.set(null, StubCreator.createErrorReporterStub());
        BackendServer server = AppRun.server();
        int before = server.crashReports().size();
        openBrokenSavedConnection();
        // With the setting off ACRA never initialises, so no job is scheduled and the report count
        // stays at the baseline.
        assertFalse(ACRA.isInitialised());
        assertEquals(before, sendScheduledReports(server).size());
    }
}
