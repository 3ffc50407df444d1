/*
 * On click, clears many repository caches (memory and persistence), removes promotion-dismissal
 * keys, drops cached feature flags and resets the assistant feedback prompt. It always reports the
 * click as handled.
 */
package app.core

import android.preference.Preference
import android.widget.Toast
import de.talsavel.android.PreferenceActivity
import java.io.IOException

class ClearCachesListener(val activity: PreferenceActivity) : Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(preference: Preference?): Boolean {
        try {
            arrayOf(
              activity.autocompleteCache,
              activity.serverStatusRepo,
              activity.promotionRepo,
              activity.abTestRepo,
              activity.flagsRepo,
              activity.destinationsRepo,
              activity.countryRepo,
              activity.cityRepo,
              activity.bbcPseudoRepo
            ).forEach {
                // Each entry is a provider whose get() yields a cache holding both an in-memory
                // store and a persistence layer; both are emptied.
                val cache = it.get()
                cache.memoryCache.evictAll()
                cache.persistence.clear()
            }

            // For locations, only the persistence layer is cleared.
            activity.locationsRepo.get().persistence.clear()

            activity.languagesRepo.apply {
                memoryCache.evictAll()
                persistence.clear()
            }

            Toast.makeText(
              activity,
              "Caches cleared.",
              Toast.LENGTH_SHORT
            ).show()
        } catch (ignored: IOException) {
        }

        // Clear promos
        activity.prefs.edit().apply {
            // This removes four keys, for example "removed_promote_bbc_de_twoRows" and
            // "removed_promote_db_singleRow".
            for (client in listOf("bbc_de", "db")) {
                for (type in listOf("twoRows", "singleRow")) {
                    remove("removed_promote_${client}_$type")
                }
            }
        }.apply()

        // Clear feature flags
        activity.flagsHelper.get().cachedFlags = null

        // Reset the assistant feedback prompt
        activity.prefs.edit().apply {
            putBoolean("assistant_feedback_prompted", false)
        }.apply()

        return true
    }
}
