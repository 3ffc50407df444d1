/*
 * Keeps only the messages that are valid and contain the fragment's current locale. If the
 * fragment has no context, for example when detached, every list maps to an empty list.
 */
package app.api

import de.talsavel.android.model.ListHolder
import de.talsavel.android.model.serverstatus.ServerStatusMessage
import io.reactivex.functions.Function

class LocaleFilter(private val fragment: ServerStatusFragment) : Function<ListHolder<ServerStatusMessage>, List<ServerStatusMessage>> {

    override fun apply(listHolder: ListHolder<ServerStatusMessage>) = fragment.context
            ?.let { context ->
                listHolder.list.filter { it.isValid() && it.containsCurrentLocale(context) }
            } ?: emptyList<ServerStatusMessage>()
}
