package app.cache

import app.api.SearchApi
import de.talsavel.android.model.locations.LocationsItem

/**
 * Looks up locations via the [SearchApi].
 *
 * Every valid item returned from the API is stored in the [TieredCache.Persistence] for later lookups.
 *
 * See [CachedLookupTask]
 *
 */
class LocationLookup(
    val api: SearchApi,
    val persistence: TieredCache.Persistence<String, LocationsItem>
) {
    /**
     * Pairs the given keys with the elements of [otherSequence], missing elements count as null.
     * Elements without locality or with latitude and longitude both 0 are replaced by null.
     * Returns pairs of keys to elements as a list.
     * Permanently stores the key->element pair in the [persistence] if the element is not null.
     */
    fun pairAndStore(
        keys: List<Pair<IndexedValue<String>, LocationsItem?>>,
        otherSequence: List<LocationsItem?>
    ): List<Pair<IndexedValue<String>, LocationsItem?>> {
        var keySequence = otherSequence

        // A short response is padded with nulls so every key gets a pair: 3 keys and 1 item give
        // [item, null, null].
        if (keySequence.size < keys.size) {
            val addon = arrayOfNulls <LocationsItem>(keys.size - keySequence.size)
            keySequence = mutableListOf<LocationsItem?>().apply {
                addAll(keySequence)
                addAll(addon.asList())
            }
        }

        // zip stops at keys.size, so surplus response items are dropped.
        @Suppress("UnnecessaryVariable")
        val indexed =
            keys.zip(keySequence) { key, value ->
                        key.first to
                                when {
                                    // Don't allow storing empty items
                                    value == null -> null
                                    // An item without a locality counts as not found and is never
                                    // stored.
                                    value.locality == null -> null
                                    // Don't allow storing items with lat+lng = 0
                                    (value.latitude == 0.0f && value.longitude == 0.0f) -> null
                                    else -> value
                                }
                    }
        indexed.forEach {
            // Store the item in the persistence only if non null
            if (it.second != null) {
                // Only accepted items are stored, so rejected keys are requested again on the next
                // lookup.
                persistence.put(it.first.value, it.second!!)
            }
        }
        // The returned pairs keep the original key indices, including the null ones.
        return indexed
    }
}
