/*
 * Acts as a predicate over connection results for one filter category, such as the one
 * ConnectionResultsOwner.onFilterChanged takes, asking the owner about type flags and
 * always-visible status.
 */
package app.search.results

import de.talsavel.android.model.connection.ConnectionResult

/**
 * Filters whether a connection belongs to some category.
 */
internal class ResultsFilterAction(
    private val owner: ConnectionResultsOwner,
    private val showingAlwaysVisible: Boolean,
    i: Int
) : (ConnectionResult) -> Boolean {

    private val connectionTypeIndex: Int = i

    override fun invoke(result: ConnectionResult): Boolean {
        // Since && binds tighter than ||, always-visible results match only when
        // showingAlwaysVisible is set.
        return owner.matchesConnectionType(
            result,
            ConnectionResultsOwner.connectionTypes[connectionTypeIndex]
        )
                || showingAlwaysVisible && owner.isHiddenAlwaysVisible(result)
    }
}
