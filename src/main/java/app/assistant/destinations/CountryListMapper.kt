package app.assistant.destinations

import de.talsavel.android.model.ListHolder
import g.a.d.d_2

/**
 * Wraps the country list unchanged to match the cache's ListHolder type.
 */
object CountryListMapper : d_2<List<Country>, ListHolder<Country>> {
    override fun apply(t: List<Country>): ListHolder<Country> =
            ListHolder(t)
}
