package app.analytics

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.api.AutocompleteCacheProvider
import app.cache.SavedConnectionPersistence
import h.a.a_2
import kotlinx.coroutines.rx2.awaitFirstOrDefault

class TransportPreferences(
        private val prefs: SharedPreferences,
        private val autoCompleteV1Cache: a_2<AutocompleteCacheProvider>,
        private val savedConnectionPersistence: SavedConnectionPersistence,
        private val flagsHelper: FeatureFlags,
        private val context: Context) {

    /**
     * Stores the default transport filters for the given use case.
     */
    suspend fun saveDefaultFilters(userCase: String) {

        // Wait for the first flag values before reading them.
        flagsHelper.flagsFlow.awaitFirstOrDefault(emptyMap())

        // Bus is always included; the linked set keeps insertion order bus, train, car.
        linkedSetOf("filter_bus").apply {
            // Flag keys are built from userCase, e.g. "default_transport_train_search" for
            // "search".
            if (flagsHelper.isFlagEnabled("default_transport_train_" + userCase)) {
                add("filter_train")
            }
            if (flagsHelper.isFlagEnabled("default_transport_car_" + userCase)) {
                add("filter_car")
            }

            prefs.edit {
                // this@apply is the filter set, not the preferences editor.
                putStringSet("defaultFilterPreference", this@apply)
            }
        }
    }
}
