/*
 * Reacts to a failed search by posting a SearchFailedEvent with the search's arguments on the
 * fragment's bus; the error value itself is not read.
 */
package app.search.results

import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.model.events.SearchFailedEvent
import io.reactivex.functions.Consumer

class SearchFailureConsumer<T>(private val fragment: SearchResultsFragment2, key: String, private val args: SearchArgs) : Consumer<T> {
    @Throws(Exception::class)
    override fun accept(error: T) {
        fragment.bus.post(SearchFailedEvent(args))
    }
}
