package app.module.network.request

import de.talsavel.android.api.search.SimpleConnectionSearch
import io.reactivex.observers.DisposableObserver

class SearchSubscriber(private val search: SimpleConnectionSearch) : DisposableObserver<Any>() {
    override fun onNext(t: Any) {
        // Every item must be a List; any other type throws ClassCastException.
        search.callback.onNext(t as List<*>)
    }

    override fun onComplete() {
        search.callback.onComplete()
    }

    override fun onError(e: Throwable) {
        search.callback.onError(e)
    }
}
