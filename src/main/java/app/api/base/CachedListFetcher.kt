package app.api.base

import app.cache.TieredCache
import app.util.retryWhenBackoff
import de.talsavel.android.model.ListHolder
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.Callable

/**
 * Takes a Unit key and the cache, and returns the list wrapped in a holder.
 */
typealias ListFetcher<T> = Function2<Unit, TieredCache<Unit, ListHolder<T>>, Observable<ListHolder<T>>>

/**
 * Subclasses supply fromApi. Errors left after the retries are turned into a cached or empty
 * holder.
 */
abstract class CachedListFetcher<T> : ListFetcher<T> {
    abstract fun fetchFromApi(): Observable<List<T>>

    // The supplier is shared by all element types, its list is always empty
    @Suppress("UNCHECKED_CAST")
    val emptyObservable: Observable<ListHolder<T>> =
        Observable.fromCallable(EmptyHolderSupplier as Callable<ListHolder<T>>)

    // The casts rely on the mappers being typed on Nothing. Retries run first, so the cache is
    // read only after they give up.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Unit, cache: TieredCache<Unit, ListHolder<T>>): Observable<ListHolder<T>> {

        // Fetch from the server
        return fetchFromApi()
            // Retry the API call
            .retryWhenBackoff()
            // Process the successful result
            .map(ListHolderMapper as Function<List<T>, ListHolder<T>>)
            // Process errors, by either returning the cache or an empty list
            .onErrorResumeNext(FallbackOnErrorFunction(this, this, cache))
    }
}
