package app.assistant.destinations

import de.talsavel.android.model.ListHolder
import g.a.d.d_2

/**
 * Wraps the destination list unchanged to match the cache's ListHolder type.
 */
object DestinationListMapper : d_2<List<Destination>, ListHolder<Destination>> {
    override fun apply(t: List<Destination>): ListHolder<Destination> =
            ListHolder(t)
}
