/*
 * Turns a list of status messages into a stream that emits only its error messages, one at a time,
 * for use with flatMap.
 */
package app.api

import de.talsavel.android.model.serverstatus.ServerStatusMessage
import io.reactivex.Observable
import io.reactivex.functions.Function
import rxjava.ext.toObservable

class ErrorFilter : Function<List<ServerStatusMessage>, Observable<ServerStatusMessage>> {

    override fun apply(messages: List<ServerStatusMessage>) = messages
            .filter(ServerStatusMessage::isError)
            .toObservable()

    companion object {
        val instance = ErrorFilter()
    }
}
