/*
 * Supplies an RxJava error handler that swallows any error and resumes with an already-completed
 * Completable.
 */
package app.saved

import io.reactivex.Completable
import io.reactivex.functions.Function

object CompleteOnErrorFunction : Function<Throwable, Completable> {
    override fun apply(t: Throwable): Completable {
        return Completable.complete()
    }
}
