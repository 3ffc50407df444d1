/*
 * Gives the file in the app cache directory used for cached autocomplete results, plus a maximum
 * age of one day (86,400,000 ms).
 */
package app.api

import android.content.Context
import java.io.File
import java.util.concurrent.TimeUnit

class AutocompleteCacheProvider(private val context: Context) {

  fun cacheFile() = File(context.cacheDir, "autocomplete_cache")

  companion object {

    val MAX_AGE: Long = TimeUnit.DAYS.toMillis(1)
  }
}
