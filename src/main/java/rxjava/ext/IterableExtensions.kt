package rxjava.ext

import io.reactivex.Observable

/**
 * Converts this [Iterable] into an [Observable] emitting the contained values.
 */
fun <T> Iterable<T>.toObservable(): Observable<T> {
    return Observable.fromIterable(this)
}
