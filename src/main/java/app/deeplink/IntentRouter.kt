/*
 * Routes an incoming Intent to MainActivity screens. View intents pass their data Uri to
 * handleUri, and main intents pass a "uri" string extra parsed into a Uri. Search intents instead
 * rebuild a StartSearchEvent from extras and hand it to onNewSearch. handleUri picks the search
 * form or the results screen and then logs an analytics event naming that screen and the full Uri.
 */
package app.deeplink

import android.content.Intent
import android.net.Uri
import de.talsavel.android.MainActivity
import de.talsavel.android.api.search.SearchArgs
import de.talsavel.android.model.events.StartSearchEvent
import de.raumobil.android.talsavel.R

fun MainActivity.handleIntent(intent: Intent) {
    val extras = intent.extras
    when (intent.action) {
        Intent.ACTION_VIEW -> {
            handleUri(intent.data)
        }
        Intent.ACTION_SEARCH -> {
            // A search intent without any extras is dropped before any value is read.
            if (extras == null) return
            val searchArgs = extras.getSerializable("searchArgs") as SearchArgs
            val fromAssistantTo = extras.getBoolean("from_assistant_to")
            val fromAssistantDate = extras.getBoolean("from_assistant_date")
            onNewSearch(StartSearchEvent(searchArgs, fromAssistantTo, fromAssistantDate))
        }
        Intent.ACTION_MAIN -> {
            // Deep link handed over as a string extra
            val uri = intent.getStringExtra("uri")
            if (uri != null) {
                handleUri(Uri.parse(uri))
            }
        }
    }
}

fun MainActivity.handleUri(uri: Uri?) {
    if (uri == null) return
    val pathSegments = uri.pathSegments ?: return
    if (getString(R.string.app_indexing_scheme_bls) == uri.scheme) {
        when (uri.host) {
            getString(R.string.app_indexing_host_search) -> {
                showSearchFragment(pathSegments.getOrNull(0), pathSegments.getOrNull(1))
                analyticsHelper.sendEvent("Handle Deeplink", "Landing Page", uri.toString())
            }
            getString(R.string.app_indexing_host_results) -> {
                showSearchResults(uri)
                analyticsHelper.sendEvent("Handle Deeplink", "Search", uri.toString())
            }
        }
    } else {
        val pathsLandingPage = resources.getStringArray(R.array.paths_landing_page)
        val pathsSearch = resources.getStringArray(R.array.paths_search)

        // For any other scheme, the first segment gets a leading "/" and is looked up in the
        // resource path lists. On a landing page, segments 1 and 2 are passed on, one place later
        // than for the app scheme, because segment 0 is the key. The landing list is checked
        // first, so a path in both lists opens the form. An empty path or an unknown key does
        // nothing.
        pathSegments.getOrNull(0)?.also {
            val path = "/$it"
            when {
                pathsLandingPage.contains(path) -> {
                    showSearchFragment(pathSegments.getOrNull(1), pathSegments.getOrNull(2))
                    analyticsHelper.sendEvent("Handle Deeplink", "Landing Page", uri.toString())
                }
                pathsSearch.contains(path) -> {
                    showSearchResults(uri)
                    analyticsHelper.sendEvent("Handle Deeplink", "Search", uri.toString())
                }
            }
        }
    }
}
