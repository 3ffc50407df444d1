/*
 * On a load error, drops the key from the cache's in-flight map so that later fetches start a
 * fresh load.
 */
package app.cache

import io.reactivex.functions.Consumer

class CacheErrorConsumer<K, T>(private val cache: TieredCache<K, T>, private val key: K) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        synchronized(cache.inFlight) {
            cache.inFlight.remove(key)
        }
    }
}
