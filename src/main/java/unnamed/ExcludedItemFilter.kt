/*
 * Keeps a station item only when its name is absent from one of the owner's lists: kind 0 checks
 * favorites, kind 1 recent, and other kinds throw NullPointerException.
 */
package unnamed

import app.nearby.AutoCompleteProvider
import app.nearby.StationItem

class ExcludedItemFilter(
    @Suppress("KDocReferenceResolution") val kind: Int,
    val owner: AutoCompleteProvider
) : (StationItem) -> Boolean {

    override fun invoke(station: StationItem) =
        station.run {
            when (kind) {
                0 ->
                    name !in owner.favorites

                1 ->
                    name !in owner.recent

                else -> throw NullPointerException()
            }
        }
}
