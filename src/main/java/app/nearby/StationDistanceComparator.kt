/*
 * Orders stations by distance, and compareValues puts null distances first.
 */
package app.nearby

import de.talsavel.android.model.geo.Station

class StationDistanceComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T) = compareValues((a as Station).distance, (b as Station).distance)

}
