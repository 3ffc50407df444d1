/*
 * Builds the default transport filter set from feature flags named after a use case. It saves that
 * set under defaultFilterPreference in shared preferences.
 */
package app.analytics

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.api.AutocompleteCacheProvider
import app.cache.SavedConnectionRepository
import javax.inject.Provider
import kotlinx.coroutines.rx2.awaitFirstOrDefault

class TransportPreferences(
        val prefs: SharedPreferences,
        val autoCompleteV1Cache: Provider<AutocompleteCacheProvider>,
        val savedConnectionPersistence: SavedConnectionRepository,
        private val flagsHelper: FeatureFlags,
        val context: Context) {

    /**
     * Stores the default transport filters for the given use case.
     */
    suspend fun saveDefaultFilters(userCase: String) {

        // Wait for the first flag values before reading them.
        flagsHelper.flagsFlow.awaitFirstOrDefault(emptyMap())

        // filter_bus is always stored. For use case "x" with only default_transport_car_x enabled,
        // the saved set holds filter_bus and filter_car.
        linkedSetOf("filter_bus").apply {
            if (flagsHelper.isFlagEnabled("default_transport_train_" + userCase)) {
                add("filter_train")
            }
            if (flagsHelper.isFlagEnabled("default_transport_car_" + userCase)) {
                add("filter_car")
            }

            prefs.edit {
                putStringSet("defaultFilterPreference", this@apply)
            }
        }
    }
}
