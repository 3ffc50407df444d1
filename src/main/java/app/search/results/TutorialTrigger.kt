/*
 * Contract for tutorial hints: tryApply runs apply only when shouldApply returns true for the host
 * fragment.
 */
package app.search.results

import de.talsavel.android.search.SearchResultsHostFragment

interface TutorialTrigger {
    fun shouldApply(target: SearchResultsHostFragment): Boolean
    fun apply(target: SearchResultsHostFragment)
    fun tryApply(target: SearchResultsHostFragment) {
        if (shouldApply(target)) {
            apply(target)
        }
    }
}
