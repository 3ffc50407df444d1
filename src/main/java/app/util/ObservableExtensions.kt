/*
 * Rx helpers for error recovery, list merging and lifecycle-bound disposal.
 */
package app.util

import app.cache.TieredCache
import com.trello.navi.Event
import com.trello.navi.NaviComponent
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import java.io.IOException

fun <T : Any> Observable<T>.onErrorResumeNextHelper(f: (Throwable) -> ObservableSource<T>) = onErrorResumeNext(FunctionWrapper(f))

inline fun <T> Observable<List<T>>.emptyListOnError() = onErrorResumeNext(EmptyListOnError.instance)

// Falls back to the cached value on network errors and on HTTP errors that are not client errors.
fun <K : Any, V : Any> Observable<V>.fallbackToCache(key: K, repo: TieredCache<K, V>) = onErrorResumeNextHelper {
    // Other Throwables, and HttpExceptions flagged isHttpClientError, skip the cache.
    if (it !is IOException && (it !is HttpException || it.isHttpClientError)) {
        Observable.error(it)
    } else {
        // Cached values come first, then the original error, so subscribers still see the failure.
        repo.fetchFromStores(key).concatWith(Observable.error(it))
    }
}

/**
 * Disposes this subscription when the component emits the event, by default destroy.
 */
fun Disposable.disposeOn(naviComponent: NaviComponent, event: Event<Void> = Event.DESTROY) =
        naviComponent.addListener(event, DisposeConsumer<Void>(this))

/**
 * Pairs emissions one to one, so [a] with [b, c] gives [a, b, c].
 */
infix fun <T : Any> Observable<List<T>>.zipLists(other: Observable<List<T>>) = zipWith(other, ListZipper<T>())
