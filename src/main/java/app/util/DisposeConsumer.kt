/*
 * Navi listener that disposes the held subscription when its event fires.
 */
package app.util

import com.trello.navi.Listener
import io.reactivex.disposables.Disposable

class DisposeConsumer<T : Any>(private val disposable: Disposable) : Listener<Void> {

    override fun call(void: Void?) = disposable.dispose()
}
