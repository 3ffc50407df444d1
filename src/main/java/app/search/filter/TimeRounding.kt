/*
 * Rounds a millisecond duration up or down to whole five-minute steps and returns the result in
 * milliseconds.
 */
package app.search.filter

import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.floor

object TimeRounding {
    fun roundDuration(duration: Long, up: Boolean): Long {
        // Seconds are dropped first, so 12 min 30 s becomes 12 min, which rounds up to 15 or down
        // to 10.
        return TimeUnit.MINUTES.toMillis(
                ((if (up) ceil(TimeUnit.MILLISECONDS.toMinutes(duration) / 5.0) else floor(TimeUnit.MILLISECONDS.toMinutes(duration) / 5.0)) * 5).toLong()
        )
    }
}
