/*
 * Supplies a HandlerChain for the search results screen with a fixed list of handler objects, each
 * built with this host, the shared preferences and string keys; the chain reads them through
 * getHandlers.
 */
package app.search.results

import android.os.Handler
import android.content.SharedPreferences

import app.prefs.Handler2
import app.prefs.HandlerChain

import de.talsavel.android.search.SearchResultsHostFragment
import de.raumobil.android.talsavel.R

import com.squareup.otto.Bus

class SearchResultsHost(
    val handler: Handler,
    val bus: Bus,
    private val prefs: SharedPreferences
) : HandlerChain<SearchResultsHostFragment>() {

    /**
     * Built once per host, so getHandlers returns the same instances in the same order on every
     * call.
     */
    private val handlers: List<Handler2<SearchResultsHostFragment>> = listOf(
        SearchViewHintController(this, R.id.menu_filter, "tutorialFilter", prefs, "tutorialFilter"),
        ResultsPagerHint(this, prefs, "tutorialSwiping"),
        SearchSheetHintController(this, prefs, "tutorialExtendedFilter"),
        SearchBubbleController(this, prefs, "longPress"),
        OutboundTutorial(this, true, "tutorialOutbound", Int.MAX_VALUE, prefs, "tutorialOutbound", Int.MAX_VALUE),
        InboundTutorial(this, false, "tutorialInbound", Int.MAX_VALUE, prefs, "tutorialInbound", Int.MAX_VALUE)
    )

    override fun getHandlers(): List<Handler2<SearchResultsHostFragment>> = handlers
}
