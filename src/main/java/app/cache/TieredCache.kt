/*
 * Serves values per key from three tiers in order: an LRU memory cache, a Persistence store, then
 * a load from source. fetch chains them and stops at the first value validFunc accepts. Loads are
 * registered in inFlight so concurrent fetches of one key share one ReplayingShare request, and
 * the consumer classes fill both stores on success and clear the entry on success or error.
 */
package app.cache

import androidx.collection.ArrayMap
import androidx.collection.LruCache
import app.util.Marker
import com.jakewharton.rx.ReplayingShare
import io.reactivex.Observable

class TieredCache<K, T> : Marker {

    private val source: (K, TieredCache<K, T>) -> Observable<T>
    internal val persistence: Persistence<K, T>
    private val validFunc: (T) -> Boolean
    private val checkValidity: Boolean
    internal val memoryCache: LruCache<K, T>
    internal val inFlight: ArrayMap<K, Observable<T>>

    constructor(source: (K, TieredCache<K, T>) -> Observable<T>, persistence: Persistence<K, T>, validationFunction: (T) -> Boolean, addNewValueDirectly: Boolean, maxSize: Int = 10, name: String? = null) {
        this.source = source
        this.persistence = persistence
        this.validFunc = validationFunction
        // When false, fetch drops values that validFunc rejects; when true, such values are
        // emitted but don't end the stream.
        this.checkValidity = addNewValueDirectly
        this.memoryCache = LruCache(maxSize)
        this.inFlight = ArrayMap()
    }

    fun fetch(key: K): Observable<T> {
        var c = Observable.concat(fetchFromStores(key), getOrLoad(key))
        if (!checkValidity) {
            c = c.filter(FunctionTestPredicate(validFunc))
        }
        // takeUntil completes after the first valid value, so later tiers are never subscribed;
        // for example, a valid memory hit skips both persistence and source.
        return c.takeUntil(FunctionTakeUntilPredicate(validFunc))
    }

    fun fetchFromStores(key: K): Observable<T> {
        // defer makes each lookup happen at subscription time rather than when fetch is called.
        return Observable.concat(Observable.defer<T> { memoryCache.get(key)?.let { Observable.just(it) } ?: Observable.empty() },
            Observable.defer<T> { persistence[key]?.let { Observable.just(it) } ?: Observable.empty() }.doOnNext(MemoryPutConsumer(this, key)))
    }

    fun getOrLoad(key: K): Observable<T> {
        synchronized(inFlight) {
            val request = inFlight[key]
            if (request != null) {
                return request
            }
        }

        // Shared so that concurrent subscribers for the same key reuse one request.
        val toLoad = source(key, this).compose(ReplayingShare.instance<T>())
        return toLoad
            .doOnSubscribe(CacheInsertConsumer(toLoad, this, key))
            .doOnNext(CacheSuccessConsumer(this, key))
            .doOnError(CacheErrorConsumer(this, key))
    }

    interface Persistence<K, T> {
        operator fun get(key: K): T?
        fun put(key: K, value: T)
        fun clear()
    }
}
