/*
 * Base for a search callback whose results flow through a BehaviorSubject that is subscribed to
 * the callback at construction, so anything pushed into subject reaches callback.
 */
package app.module.network.request

import de.talsavel.android.model.connection.ConnectionResult

import io.reactivex.Observer
import io.reactivex.subjects.BehaviorSubject

abstract class CancellableSearchCallback(callback: Observer<List<ConnectionResult>>) :
        Cancellable {
    var cancelled = false

    val callback = callback
    val subject = BehaviorSubject.create<List<ConnectionResult>>().apply { subscribe(callback) }

    fun hasTerminated() = subject.hasComplete() || subject.hasThrowable()

    /**
     * Completes the subject at most once, and never after it has already completed or failed.
     */
    override fun cancel() {
        if (!cancelled && !hasTerminated()) {
            subject.onComplete()
            cancelled = true
        }
    }

    abstract fun run()
}
