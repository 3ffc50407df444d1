/*
 * Maps any error to one empty, mutable station list, so the stream keeps going.
 */
package app.nearby

import io.reactivex.Observable

object EmptyOnError : (Throwable) -> Observable<MutableList<StationItem>> {
  override fun invoke(ex: Throwable): Observable<MutableList<StationItem>> {
    return Observable.just(mutableListOf())
  }
}
