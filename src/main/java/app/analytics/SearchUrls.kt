/*
 * Builds the https web search URL for a SearchArgs query. Its dates, endpoints, passenger count,
 * radius and optional sorting become query parameters, sent alongside fixed transport and display
 * flags.
 */
package app.analytics

import android.content.Context
import android.net.Uri
import app.util.formatIsoDate
import de.talsavel.android.api.search.SearchArgs
import de.raumobil.android.talsavel.R

object SearchUrls {

    @JvmStatic
    fun buildSearchUri(context: Context, args: SearchArgs): Uri = with(args) {
        Uri.Builder().apply {
            scheme("https")
            authority("www." + context.getString(R.string.url_domain))

            // Drops the first character of the path resource, then appends the rest as an already
            // encoded path.
            context.getString(R.string.url_path_search).substring(1).let {
                appendEncodedPath(it)
            }

            appendQueryParameter("when", date.formatIsoDate().toString())
            // A return date adds whenReturn and also sets disableDeeplinks; a one-way search sends
            // neither parameter.
            dateReturn?.formatIsoDate()?.let {
                appendQueryParameter("whenReturn", it.toString())
                appendQueryParameter("disableDeeplinks", true.toString())
            }
            appendQueryParameter("from", from.toString())
            appendQueryParameter("to", to.toString())

            appendQueryParameter("passengers", passengers.toString())
            // Flexibility is always sent as 0.
            appendQueryParameter("flexibility", 0.toString())
            appendQueryParameter("radius", radius.toString())

            appendQueryParameter("allTransports", true.toString())
            appendQueryParameter("allowStored", true.toString())
            appendQueryParameter("allowFlight", true.toString())
            appendQueryParameter("allowFerry", true.toString())

            appendQueryParameter("visibilityUpdates", 2.toString())
            appendQueryParameter("allowDeletion", true.toString())

            // A sorting of -1 leaves the parameter out entirely; any other value, such as 2, is
            // sent as sorting=2.
            if (sorting != -1) {
                appendQueryParameter("sorting", sorting.toString())
            }
        }.build()
    }
}
