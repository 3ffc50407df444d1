// Test of the stand-in for the app's backend servers (stubs/server), used by the start command and tests.
package server;

import static org.junit.Assert.assertEquals;

import de.talsavel.android.model.connection.proto.ConnectionModel;
import de.talsavel.android.model.connection.proto.ConnectionModelList;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class BackendServerTest {
    @Test
    public void connectionsOfTheAskedRouteAndDay() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            LocalDate friday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.FRIDAY));
            List<ConnectionModel> found = search(server, "Berlin", "Hamburg", friday);
            // 3 trains, 2 buses and the car share, which runs on Fridays and Sundays only
            assertEquals(6, found.size());
            assertEquals(5, search(server, "Berlin", "Hamburg", friday.plusDays(3)).size());
            assertEquals(0, search(server, "Atlantis", "Hamburg", friday).size());
            ConnectionModel first = found.get(0);
            assertEquals("Berlin ZOB", first.departureStop);
            assertEquals(12.99, first.price, 1e-9);
            assertEquals(friday.atTime(6, 15).toEpochSecond(ZoneOffset.UTC),
                    (first.departure.ticks - 621_355_968_000_000_000L) / 10_000_000L);
        } finally {
            server.stop();
        }
    }

    private static List<ConnectionModel> search(BackendServer server, String from, String to, LocalDate day) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api2/search/connections").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Accept", "proto/event-stream");
        c.getOutputStream().write(String.format("{\"when\":\"%s\",\"from\":\"%s\",\"to\":\"%s\",\"passengers\":1}",
                day, from, to).getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) body.write(b);
        }
        ByteBuffer frames = ByteBuffer.wrap(body.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        List<ConnectionModel> items = new ArrayList<>();
        while (frames.hasRemaining()) {
            byte[] frame = new byte[(int) frames.getLong()];
            frames.get(frame);
            items.addAll(ConnectionModelList.ADAPTER.decode(frame).items);
        }
        return items;
    }
}
