package app.saved.search

import java.util.concurrent.TimeUnit

/** One hour in milliseconds. */
val HOUR_MILLIS = TimeUnit.HOURS.toMillis(1)
