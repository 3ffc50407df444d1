/*
 * Stores each loaded value in memory and in persistence, then clears the key's in-flight entry, so
 * later fetches are served from the stores.
 */
package app.cache

import io.reactivex.functions.Consumer

class CacheSuccessConsumer<K, T>(private val cache: TieredCache<K, T>, private val key: K) : Consumer<T> {

    override fun accept(t: T) {
        cache.memoryCache.put(key, t)
        cache.persistence.put(key, t)

        synchronized(cache.inFlight) {
            cache.inFlight.remove(key)
        }
    }
}
