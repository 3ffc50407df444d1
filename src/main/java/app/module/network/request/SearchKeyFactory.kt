/*
 * Builds session keys from route, dates, passengers, radius and direction. It throws if dateReturn
 * is null, and isInbound keeps outbound and return keys apart.
 */
package app.module.network.request

import de.talsavel.android.api.search.SearchArgs

import app.util.formatIsoDate

abstract class SearchKeyFactory : SearchSessionFactory {
    final override fun keyOf(args: SearchArgs) = with(args) {
        "$from+$to+{${date.formatIsoDate()} - ${dateReturn!!.formatIsoDate()}}+$passengers+$radius+" +
                isInbound
    }
}
