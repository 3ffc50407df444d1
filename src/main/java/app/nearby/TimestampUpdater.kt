/*
 * Stamps each autocomplete result with the current time as it passes. isRecentFilter later
 * measures the two-day cache window from that time.
 */
package app.nearby

import de.talsavel.android.model.AutoCompletionResult2
import io.reactivex.functions.Consumer

internal class TimestampUpdater private constructor() : Consumer<AutoCompletionResult2> {
  override fun accept(result: AutoCompletionResult2) {
    result.timestamp = System.currentTimeMillis()
  }

  companion object {
    val instance = TimestampUpdater()
  }
}
