/*
 * Supplies one shared Callable that creates a new empty autocomplete result stamped with the
 * current time on each call.
 */
package app.nearby

import de.talsavel.android.model.AutoCompletionResult2
import java.util.concurrent.Callable

internal class EmptyResultFactory private constructor() : Callable<AutoCompletionResult2> {
  override fun call() =
    AutoCompletionResult2(emptyList(), System.currentTimeMillis())

  companion object {
    val instance = EmptyResultFactory()
  }
}
