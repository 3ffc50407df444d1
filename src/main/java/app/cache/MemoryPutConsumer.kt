/*
 * Copies each value read from persistence into the memory cache under its key.
 */
package app.cache

import io.reactivex.functions.Consumer

class MemoryPutConsumer<K, T>(private val cache: TieredCache<K, T>, private val key: K) : Consumer<T> {

    override fun accept(t: T) {
        cache.memoryCache.put(key, t)
    }
}
