/*
 * Adds pseudo items to a search result adapter inside a coroutine launched through launchOnEvent
 * with Event.DETACH. The two filter presenters are added at once, before any suspension. The code
 * then waits for the feature flags and the locations and may add up to two promote items. Last, it
 * waits for the search's subject to complete, requests advices and, if any come back, logs them
 * and adds an advices item.
 */
package app.search.advices2

import app.analytics.AnalyticsTracker
import app.analytics.FeatureFlags
import app.api.SearchApi
import app.cache.TieredCache
import app.search.view.SearchResultAdapter
import app.util.formatIsoDate
import app.util.launchOnEvent
import app.util.retryWhenBackoff
import com.trello.navi.Event
import de.talsavel.android.model.ListHolder
import de.talsavel.android.model.awaitFirstOrEmpty
import de.talsavel.android.search.SearchResultsFragment
import kotlinx.coroutines.rx2.awaitFirstOrDefault

class SearchAdvicesLoader(
        private val flagsHelper: FeatureFlags,
        private val bbcLanguageRepo: TieredCache<Unit, ListHolder<String>>,
        private val searchService: SearchApi,
        private val analyticsHelper: AnalyticsTracker) {

    /**
     * Items appear in the order of the steps below, since each one is added only after the waits
     * above it return.
     */
    fun loadAdvices(fragment: SearchResultsFragment, adapter: SearchResultAdapter) =
        fragment.launchOnEvent(Event.DETACH, true) {
            val retainedFragment = fragment.retainedFragment
            val model = fragment.viewModel

            val searchArgs = fragment.searchArgs
            val lastSearches = retainedFragment.lastSearches

            adapter.addPseudoItem(InexactFilteredPresenter(lastSearches, model, fragment))
            adapter.addPseudoItem(ResetFilterPresenter(lastSearches, model.resultsFilter, fragment))

            // Wait until the feature flags are available before they are checked below
            flagsHelper.flagsFlow.awaitFirstOrDefault(emptyMap())
            // A null result, with no locations emitted, skips both promote checks. With both flags
            // on, two promote items are added.
            val locations = retainedFragment.getLocations(searchArgs).awaitFirstOrDefault(null)

            if (locations != null) {
                if (flagsHelper.isBbcPseudoItemEnabled) {
                    // toSet drops duplicate language entries. An empty cache result gives an empty
                    // set.
                    val languages = bbcLanguageRepo.awaitFirstOrEmpty().list.toSet()
                    adapter.addPseudoItem(PromotePseudoItemPresenter.createWithLanguages(model, locations, false, languages))
                }
                if (flagsHelper.isDbPseudoItemEnabled) {
                    adapter.addPseudoItem(PromotePseudoItemPresenter.create(model, locations, false))
                }
            }

            // ignoreElements().andThen starts the advices request only after the search's subject
            // completes, and drops whatever it emitted. Failures that outlast the retries go to
            // ErrorFallbackFunction, and a stream with no item yields an empty list.
            val advices = fragment.viewModel.subject.ignoreElements().andThen(
                    searchService
                            .advices(searchArgs.from, searchArgs.to, searchArgs.date.formatIsoDate(), searchArgs.dateReturn?.formatIsoDate(), searchArgs.passengers, 5)
                            .retryWhenBackoff()
                            .onErrorResumeNext(ErrorFallbackFunction())
            ).awaitFirstOrDefault(emptyList())

            // An empty list adds nothing. A null fragmentManager also skips all logging and the
            // item. Three advices give four log calls: one "Shown" and three "Shown Individual".
            advices.takeIf { it.isNotEmpty() }?.let {
                fragment.fragmentManager?.let {
                    analyticsHelper.logAdvice("Shown")
                    advices.forEach { analyticsHelper.logAdvice("Shown Individual", it.trackingKey) }
                    // Here `it` is the fragmentManager from the inner let, not the advices list.
                    adapter.addPseudoItem(AdvicesPromoteItem(it, advices, analyticsHelper))
                }
            }
        }
}
