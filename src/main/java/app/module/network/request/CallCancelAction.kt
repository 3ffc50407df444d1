/*
 * RxJava Action holding an OkHttp call and the NetworkOnSubscribe whose get() flag decides, when
 * the action runs, whether that call gets cancelled.
 */
package app.module.network.request

import de.talsavel.android.api.search.SimpleConnectionSearch
import io.reactivex.functions.Action
import okhttp3.Call

internal class CallCancelAction(private val subscribe: SimpleConnectionSearch.NetworkOnSubscribe, private val call: Call) : Action {

    /**
     * Cancels the call unless [subscribe] is already flagged.
     */
    override fun run() {
        if (!subscribe.get()) {
            call.cancel()
        }
    }
}
