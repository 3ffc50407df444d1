/*
 * Exposes remote feature flags, combined with A/B test participation, as an Observable. It also
 * keeps the latest result for synchronous lookups. Each value emitted by flagsFlow is copied into
 * cachedFlags, so the boolean getters read false until the flow has been subscribed and has
 * emitted.
 */
package app.analytics

import app.api.ClientConfigApi
import app.api.base.CachedListFetcher
import app.cache.TieredCache
import app.util.observeOnMain
import de.talsavel.android.model.ListHolder
import io.reactivex.Observable
import kotlinx.coroutines.rx2.awaitFirstOrDefault

class FeatureFlags(
    repo: TieredCache<Unit, ListHolder<Map<String, Boolean>>>,
    abTestHelper: ParticipationProvider
) {
    
    /**
     * zipWith pairs each cached flag map with one participation list, so a new value comes out
     * only when both sources have emitted.
     */
    val flagsFlow: Observable<Map<String, Boolean>> =
        repo.fetch(Unit).observeOnMain()
            .map(FirstMapExtractor)
            .zipWith(abTestHelper.participations, FlagsMerger())
            .doOnNext(CachedFlagsConsumer(this))
    
    var cachedFlags: Map<String, Boolean>? = null
    
    class Source(api: ClientConfigApi) : CachedListFetcher<Map<String, Boolean>>() {
        private val flagsObservable: Observable<List<Map<String, Boolean>>> =
            api.flags().toList().toObservable()
        
        override fun fetchFromApi(): Observable<List<Map<String, Boolean>>> {
            return flagsObservable
        }
    }
    
    /**
     * Returns true if the cached flag is true or the default is true, so a default of true beats a
     * stored false. A missing key or an empty cache falls back to the default.
     */
    fun isFlagEnabled(key: String, default: Boolean = false): Boolean =
        cachedFlags?.get(key) == true || default
    
    val isAssistantFeedbackEnabled: Boolean
        get() = isFlagEnabled("assistant_feedback", false)
    
    val isDbPseudoItemEnabled: Boolean
        get() = isFlagEnabled("db_pseudo_item")
    
    val isBbcPseudoItemEnabled: Boolean
        get() = isFlagEnabled("bbc_pseudo_item")
    
    /**
     * Suspends until the flow's first value arrives, or returns an empty map if the flow completes
     * without one.
     */
    suspend fun getFlags(): Map<String, Boolean> = flagsFlow.awaitFirstOrDefault(emptyMap())
}
