package app.api.base

import app.cache.TieredCache
import de.talsavel.android.model.ListHolder
import io.reactivex.Observable
import io.reactivex.functions.Function
import retrofit2.HttpException

/**
 * Turns a failed fetch into one holder. A 404 gives an empty holder; any other error gives the
 * first cached value, or an empty holder.
 */
internal class FallbackOnErrorFunction<T>(
    private val source: CachedListFetcher<T>,
    fallback: CachedListFetcher<T>,
    private val cache: TieredCache<Unit, ListHolder<T>>
) : Function<Throwable, Observable<ListHolder<T>>> {
    override fun apply(t: Throwable): Observable<ListHolder<T>> {
        // Only status 404 skips the cache. Other status codes, I/O errors and timeouts all fall
        // back to it.
        return if (t is HttpException && t.code() == 404) {
            // Nothing found, so don't bother trying the cache
            source.emptyObservable
        } else {
            // Try the cache, and if it has nothing, return an empty list
            cache.fetchFromStores(Unit).concatWith(source.emptyObservable).take(1)
        }
    }
}
