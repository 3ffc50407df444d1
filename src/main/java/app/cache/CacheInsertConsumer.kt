/*
 * On subscribe, registers the shared load Observable under its key in inFlight, holding the map's
 * lock, so getOrLoad reuses it until success or error removes it.
 */
package app.cache

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class CacheInsertConsumer<K, T>(private val value: Observable<T>, private val owner: TieredCache<K, T>, private val key: K) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        synchronized(owner.inFlight) {
            owner.inFlight[key] = value
        }
    }
}
