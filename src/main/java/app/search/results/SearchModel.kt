/*
 * Holds one search's results and state. At construction it registers for preference changes,
 * builds a ConnectionResultsOwner from the saved sort and filter settings, and starts the search
 * with itself as the Observer of result lists. Incoming results, progress, preference changes and
 * filter changes all update resultsFilter and then call notifyListener, so the attached
 * SearchResultsViewBinder redraws. completable ends when the search's subject ends, while subject
 * is completed only by finish(). cancel() is the only place that unregisters the preference
 * listener.
 */
package app.search.results

import android.content.SharedPreferences
import android.util.SparseBooleanArray
import app.analytics.FeatureFlags
import app.analytics.SearchHistory
import app.module.network.request.Cancellable
import app.module.network.request.CancellableSearchCallback
import app.module.network.request.SearchSessionFactory
import app.search.filter.DepartureFilter
import app.util.hasFlag
import app.util.isDebugBuild
import app.util.reportIfFatal
import com.google.auto.factory.AutoFactory
import com.google.auto.factory.Provided
import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.model.connection.ConnectionResult
import io.reactivex.Completable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

@AutoFactory
class SearchModel(
    val args: SearchArgs,
    searchFactory: SearchSessionFactory,
    @Provided @JvmField val prefs: SharedPreferences,
    @Provided private val lastSearchesTracker: SearchHistory,
    @Provided private val flagsHelper: FeatureFlags
) : SharedPreferences.OnSharedPreferenceChangeListener, Observer<List<ConnectionResult>> {

    var listener: SearchResultsViewBinder? = null
    private var cancelled = false
    var finished = false
    var error: Throwable? = null
        private set
    val resultsFilter: ConnectionResultsOwner
    val completable: Completable
    val subject: BehaviorSubject<Unit>
    val search: Cancellable
    private var lastUpdate: Long = -1L

    init {
        prefs.registerOnSharedPreferenceChangeListener(this)
        // The sort order comes from the "sorting" preference, defaulting to 0 when it was never
        // stored; onSharedPreferenceChanged rereads the same key.
        val comparator = FilterSortPrefs.getSortComparator(prefs.getInt("sorting", 0))
        val filters = FilterSortPrefs.getFilters(prefs)
        val flags = SparseBooleanArray()
        flags.put(2, flagsHelper.isDbPseudoItemEnabled)
        flags.put(8, flagsHelper.isBbcPseudoItemEnabled)
        resultsFilter = ConnectionResultsOwner(comparator, filters, args, flags)
        // resultsFilter is assigned before the search starts because the search reports to this
        // object's onNext, which reads it.
        search = searchFactory.startSearch(args, this)
        // startSearch must return a CancellableSearchCallback, or this cast and the one in
        // finish() throw; ignoreElements makes completable finish or fail with the search subject
        // without passing on items.
        completable = (search as CancellableSearchCallback).subject.ignoreElements()
        subject = BehaviorSubject.create()
    }

    override fun onNext(results: List<ConnectionResult>) {
        // Empty batches are skipped, so they cause no listener update.
        if (results.isNotEmpty()) {
            resultsFilter.update(results as? MutableList<ConnectionResult> ?: results.toMutableList())
            this.notifyListener()
            resultsFilter.usersFilter?.recalculate()
        }
    }

    fun cancel() {
        // Makes the next onComplete skip history recording; onComplete clears the flag again.
        cancelled = true
        prefs.unregisterOnSharedPreferenceChangeListener(this)
        search.cancel()
        notifyListener()
    }


    fun onSearchProgress() {
        resultsFilter.rebuildVisible()
        // Keeps the user filter's lastUpdate so attachTracker can tell whether a newly attached
        // filter is behind this state.
        resultsFilter.usersFilter?.let { lastUpdate = it.lastUpdate }
        this.notifyListener()
    }

    fun notifyListener() {
        if (listener != null) {
            listener!!.showState(this, true, null)
        }
    }

    fun finish() {
        // finish runs at most once; later calls return before touching the search or subject.
        if (finished) return
        finished = true
        // The search is run only when it is neither cancelled nor terminated, but the listener is
        // notified and subject completes in every call that passes the guard.
        if (!(search as CancellableSearchCallback).cancelled &&
            !search.hasTerminated()) {
            search.run()
        }
        notifyListener()
        subject.onComplete()
    }


    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        if (key == "sorting" ) {
            resultsFilter.setSortOrder(FilterSortPrefs.getSortComparator(prefs.getInt("sorting", 0)))
        } else if (FilterSortPrefs.FILTER_KEYS.contains(key)) {
            // Example: if key equals FILTER_KEYS[2], index is 2, filters[2] is overwritten with
            // the new flag, and wasEnabled keeps the old value so onFilterChanged receives both
            // states.
            val index = FilterSortPrefs.FILTER_KEYS.indexOf(key)
            val enabled = FilterSortPrefs.getFilter(prefs, index)
            val filters = resultsFilter.filter
            val wasEnabled = filters[index]
            filters[index] = enabled
            resultsFilter.onFilterChanged(wasEnabled, enabled, ResultsFilterAction(resultsFilter, enabled, index))
            resultsFilter.refreshVisible()
            this.notifyListener()
            // Same order as onNext: the listener is notified first, then the user filter
            // recalculates.
            resultsFilter.usersFilter?.recalculate()
        }
    }

    fun attachTracker(userFilter: DepartureFilter?) {
        // null is accepted and clears usersFilter.
        userFilter?.setViewModel(this)
        resultsFilter.usersFilter = userFilter

        // lastUpdate starts at -1L; a filter whose own lastUpdate differs triggers
        // onSearchProgress, which rebuilds the visible list and stores the filter's value.
        if (userFilter != null && userFilter.lastUpdate != lastUpdate) {
            onSearchProgress()
            notifyListener()
        }
    }

    override fun onError(error: Throwable) {
        // The error is kept for readers of this model; under the Observer contract onComplete does
        // not follow, so no history is recorded for a failed search.
        this.error = error
        if (isDebugBuild) {
            error.reportIfFatal()
        }
        notifyListener()
    }

    override fun onComplete() {
        // hits counts results carrying the TYPE_BUS flag that are not before the minimum
        // departure; with three results of which one such bus qualifies, hits is 1 and
        // recordSearch receives true.
        var hits = 0
        notifyListener()
        if (!cancelled) {
            val allItems = resultsFilter.allResults
            for (i in 0 until allItems.size()) {
                val result = allItems.get(i)
                if (hasFlag(result.connectionType, ConnectionResult.TYPE_BUS) && resultsFilter.isNotBeforeMinDeparture(result)) hits++
            }
            lastSearchesTracker.recordSearch(args, hits > 0)
        }
        // Cleared after every completion, whether or not it was set.
        cancelled = false
        resultsFilter.usersFilter?.applyFilters()
    }

    /**
     * The Disposable is not stored; stopping the search goes through search.cancel().
     */
    override fun onSubscribe(d: Disposable) {
    }

    /**
     * predicate selects the results the toggled filter concerns; lastUpdate is refreshed after the
     * change, as in onSearchProgress.
     */
    fun filterResults(wasSelected: Boolean, isSelected: Boolean, predicate: Function1<ConnectionResult, Boolean>) {
        resultsFilter.onFilterChanged(wasSelected, isSelected, predicate)
        resultsFilter.usersFilter?.let { lastUpdate = it.lastUpdate }
        notifyListener()
    }

}
