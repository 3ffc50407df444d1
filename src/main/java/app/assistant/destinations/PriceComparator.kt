/*
 * Orders destination cities by ascending price. Both arguments must be DestinationCity, or the
 * cast throws.
 */
package app.assistant.destinations

import de.talsavel.android.model.cities.DestinationCity

class PriceComparator<T : Any> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as DestinationCity).price, (b as DestinationCity).price)
}
