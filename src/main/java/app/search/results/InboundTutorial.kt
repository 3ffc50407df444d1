/*
 * Shows a short toast hint for choosing the inbound connection, counted through a
 * SharedPreferences-backed CounterPreference. handle waits for the page at day offset 0 to
 * complete. ScheduleInboundTutorialAction then posts a delayed task that sends a TutorialShowEvent
 * carrying this trigger to the host bus. Errors from that page are dropped.
 */
package app.search.results

import android.content.SharedPreferences
import android.widget.Toast
import app.prefs.CounterPreference
import de.talsavel.android.search.SearchResultsHostFragment
import de.raumobil.android.talsavel.R
import io.reactivex.functions.Consumer

class InboundTutorial(
    val host: SearchResultsHost,
    val inbound: Boolean,
    label: String,
    limit: Int,
    preferences: SharedPreferences,
    key: String,
    defaultValue: Int
) : CounterPreference<SearchResultsHostFragment>(preferences, key, defaultValue),
    TutorialTrigger {

    override fun handle(target: SearchResultsHostFragment) {
        target.getPageForDayOffset(0).completable.subscribe(
            ScheduleInboundTutorialAction(this),
            Consumer<Throwable> { /* ignore */ }
        )
    }

    override fun matches(target: SearchResultsHostFragment): Boolean {
        // The cap compared here is defaultValue. Once read(prefs) reaches it, neither matches nor
        // shouldApply passes.
        return isApplicable(target) && read(prefs) < defaultValue
    }

    override fun apply(target: SearchResultsHostFragment) {
        // apply checks only isApplicable, not the count. Callers that go through tryApply get the
        // count check from shouldApply.
        if (isApplicable(target)) {
            val toast = Toast.makeText(target.requireActivity(), R.string.choose_inbound, Toast.LENGTH_SHORT)
            toast.show()
            increment()
        }
    }

    override fun shouldApply(target: SearchResultsHostFragment): Boolean {
        return isApplicable(target) && read(prefs) < defaultValue
    }

    /**
     * Applies to searches with a return date whose inbound flag differs from inbound: inbound
     * false matches the inbound leg.
     */
    fun isApplicable(target: SearchResultsHostFragment): Boolean {
        // For example, hasReturnDate true, isInbound true and inbound false give false != true, so
        // the hint applies. A search without a return date never qualifies.
        return target.searchArgs.hasReturnDate &&
            inbound != target.searchArgs.isInbound
    }
}
