/*
 * Supplies search sessions for a set of search arguments: keyOf turns a SearchArgs into a string
 * identity, and startSearch builds a SimpleConnectionSearch that reports to the given observer,
 * with the formatter and stream provider fetched from their providers on each call.
 */
package app.module.network.request

import app.analytics.TimeTextFormatter
import app.util.formatIsoDate
import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.api.search.SimpleConnectionSearch
import de.talsavel.android.model.connection.ConnectionResult
import io.reactivex.Observer
import javax.inject.Provider

class CachingSearchFactory(
        private val timeFormatProvider: Provider<TimeTextFormatter>,
        private val searchStreamProviderProvider: Provider<SearchStreamProvider>
) : SearchSessionFactory {

    /**
     * Sorting and return date are not part of the key, so arguments that differ only in those
     * fields produce the same key.
     */
    override fun keyOf(args: SearchArgs) = "${args.from}+${args.to}+${args.date.formatIsoDate()}+${args.passengers}+${args.radius}"

    override fun startSearch(args: SearchArgs, callback: Observer<List<ConnectionResult>>): Cancellable {
        return SimpleConnectionSearch(
                args,
                timeFormatProvider.get(),
                searchStreamProviderProvider.get(),
                callback
        )
    }
}
