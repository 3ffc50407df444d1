/*
 * Picks the search implementation by trip type. One-way searches get a NetworkConnectionSearch,
 * which also receives the results fragment and model factory. Round trips get a
 * DeduplicatingSearch that compares connections with PriceAwareConnectionEquality. The formatter
 * and stream provider are fetched from their providers on each start.
 */
package app.module.network.request

import app.analytics.TimeTextFormatter
import app.search.results.SearchSessionFactory as ResultsModelFactory
import de.talsavel.android.model.connection.ConnectionResult
import app.search.results.SearchResultsFragment2
import de.talsavel.android.api.search.SearchArgs
import io.reactivex.Observer
import javax.inject.Provider

class SearchFactory(
        private val timeFormatProvider: Provider<TimeTextFormatter>,
        private val searchStreamProviderProvider: Provider<SearchStreamProvider>,
        private val modelFactory: ResultsModelFactory
) : SearchKeyFactory() {

    /**
     * Must be assigned before a one-way search starts; reading it earlier throws
     * UninitializedPropertyAccessException, while round trips never read it.
     */
    lateinit var frag: SearchResultsFragment2

    override fun startSearch(args: SearchArgs, callback: Observer<List<ConnectionResult>>): Cancellable {
        return if (!args.isRoundTrip) {
            NetworkConnectionSearch(
                    args,
                    timeFormatProvider.get(),
                    searchStreamProviderProvider.get(),
                    callback, frag, modelFactory
            )
        } else {

            DeduplicatingSearch(
                    args,
                    timeFormatProvider.get(),
                    searchStreamProviderProvider.get(),
                    callback,
                    PriceAwareConnectionEquality
            )
        }
    }
}
