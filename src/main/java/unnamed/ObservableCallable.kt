/*
 * Defers a lookup of one key in a two-level cache until call runs. A hit becomes a one-item
 * Observable and a miss an empty one, so a missing entry completes without emitting instead of
 * emitting null.
 */
package unnamed

import app.cache.TieredCache
import io.reactivex.Observable
import java.util.concurrent.Callable

class ObservableCallable<V : Any>(
    val kind: Int,
    val owner: TieredCache<Any, Any>,
    val key: Any
) : Callable<Observable<Any>> {

    // kind 0 reads the memory cache, kind 1 the persistent store.
    override fun call(): Observable<Any> =
        when (kind) {
            0 ->
                owner.memoryCache
                    .get(
                        key
                    )?.let { Observable.just(it) } ?: Observable.empty()
            // Any other kind throws NullPointerException only when call runs.
            1 ->
                owner.persistence[key]?.let { Observable.just(it) } ?: Observable.empty()
            else -> throw NullPointerException()
        }
}
