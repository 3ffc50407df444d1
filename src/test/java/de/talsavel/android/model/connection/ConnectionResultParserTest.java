/*
 * Builds Wire connection protos whose times are tick counts with hour offsets, then checks what
 * ConnectionResultParser makes of them. The first test encodes and decodes a whole frame before
 * parsing it. It then checks stops, local departure, offset, duration, price, legs and comfort
 * flags. The second test parses a proto directly and checks that a missing offset is read as UTC
 * and how the legs' prices add up.
 */
package de.talsavel.android.model.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.raumobil.android.talsavel.R;
import de.talsavel.android.model.connection.proto.ConnectionModel;
import de.talsavel.android.model.connection.proto.ConnectionModelList;
import de.talsavel.android.model.connection.proto.DateTimeOffsetProto;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneOffset;

/** A Wire frame of the connection stream becomes ConnectionResults with their stops, local times, offsets and prices. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionResultParserTest {

    /** .NET ticks (100 ns since year 1) of a local time. */
    private static long ticks(LocalDateTime time) {
        // Each second is 10,000,000 ticks of 100 ns, so one hour is 36,000,000,000. The parser's
        // own constant is added so that the parser can subtract it again and get back the same
        // local time.
        return time.toEpochSecond(ZoneOffset.UTC) * 10_000_000L + ConnectionResultParser.nanosBetween1900And1970;
    }

    @Test
    public void frameBecomesResults() throws Exception {
        LocalDateTime departure = LocalDateTime.of(2026, 12, 18, 7, 0);
        ConnectionModel leg = new ConnectionModel.Builder()
                .departureStop("Berlin Hbf").arrivalStop("Basel SBB")
                .departure(new DateTimeOffsetProto(ticks(departure), 1))
                .arrival(new DateTimeOffsetProto(ticks(departure.plusHours(7)), 1))
                .price(40.0).build();
        ConnectionModel trip = new ConnectionModel.Builder()
                .departureStop("Berlin Hbf").arrivalStop("Zürich HB")
                .departure(new DateTimeOffsetProto(ticks(departure), 1))
                .arrival(new DateTimeOffsetProto(ticks(departure.plusHours(9)), 1))
                .price(59.9).currencySymbol("€").hasWifi(true)
                .steps(Collections.singletonList(leg)).build();
        // Encoding and decoding the list means the parser sees exactly what a decoded stream frame
        // holds, with fields left unset where the builder set nothing.
        byte[] frame = ConnectionModelList.ADAPTER.encode(new ConnectionModelList(Collections.singletonList(trip)));

        ConnectionResult result = ConnectionResultParser.INSTANCE.fromProto(
                ConnectionModelList.ADAPTER.decode(frame).items.get(0));

        assertEquals("Zürich HB", result.getArrivalStop());
        assertEquals(departure, result.getDeparture());
        // The proto offset 1 is read as whole hours, so it becomes +01:00.
        assertEquals(ZoneOffset.ofHours(1), result.getDepartureOffset());
        // Both ends share the +01:00 offset, so 07:00 to 16:00 is 9 × 3,600,000 = 32,400,000 ms.
        assertEquals(9 * 3_600_000L, result.getDuration());
        // The total is the sum of the legs, falling back to the own price only for legs without an id.
        assertEquals(59.9f, result.getPrice(), 0.001f);
        assertTrue(result.hasChanges());
        assertEquals("Basel SBB", result.getSteps().get(0).getArrivalStop());
        // Comfort flags are keyed by their string resources; all of them are present, only the set ones count.
        assertTrue(result.getComforts().get(R.string.hasWifi));
        assertFalse(result.getComforts().get(R.string.hasBathroom));
        // Only hasWifi is set on the trip, so the count is 1.
        assertEquals(1, result.getComfortCount());
        // With a single comfort, the joined string is just that comfort's label.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hasWifi),
                result.getComfortString(RuntimeEnvironment.getApplication()).toString());
    }

    @Test
    public void aMissingOffsetCountsAsUtcAndTheUndiscountedPriceSumsTheLegsFullPrices() throws Exception {
        LocalDateTime departure = LocalDateTime.of(2026, 12, 18, 7, 0);
        // The legs have distinct ids, so each leg's own price counts toward the total.
        ConnectionModel discounted = new ConnectionModel.Builder().uniqueId("a").price(20.0).discountPrice(15.0).build();
        ConnectionModel full = new ConnectionModel.Builder().uniqueId("b").price(10.0).build();
        // The arrival has no offset. The departure 07:00 at +01:00 is 06:00 UTC, and the arrival
        // is 09:00 UTC, so the trip takes three hours.
        ConnectionModel trip = new ConnectionModel.Builder()
                .departure(new DateTimeOffsetProto(ticks(departure), 1))
                .arrival(new DateTimeOffsetProto(ticks(departure.plusHours(2)), null))
                .steps(Arrays.asList(discounted, full)).build();

        ConnectionResult result = ConnectionResultParser.INSTANCE.fromProto(trip);

        // 07:00 at +01:00 to 09:00 at UTC
        assertEquals(3 * 3_600_000L, result.getDuration());
        // The discounted leg adds 15 and the full-price leg adds 10, giving 25.
        assertEquals(25f, result.getPrice(), 0.001f);
        // Without discounts the legs add 20 + 10 = 30.
        assertEquals(30f, result.getPriceUndiscounted(), 0.001f);
    }
}
