/*
 * Relays each onNext, onComplete and onError into the subject of the given SimpleConnectionSearch,
 * casting items to List<ConnectionResult>. Being a DisposableObserver, it can be disposed to
 * detach from upstream.
 */
package app.module.network.request

import de.talsavel.android.api.search.SimpleConnectionSearch
import de.talsavel.android.model.connection.ConnectionResult
import io.reactivex.observers.DisposableObserver

class SearchSubscriber(private val search: SimpleConnectionSearch) : DisposableObserver<Any>() {
    override fun onNext(t: Any) {
        search.subject.onNext(t as List<ConnectionResult>)
    }

    override fun onComplete() {
        search.subject.onComplete()
    }

    override fun onError(e: Throwable) {
        search.subject.onError(e)
    }
}
