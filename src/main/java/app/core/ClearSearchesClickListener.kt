/*
 * Clears search history on a preference click: it empties and writes out the recent-stations and
 * recent-searches disk lists, blanks the saved from and to fields, and shows a toast.
 */
package app.core

import android.preference.Preference
import android.widget.Toast
import app.cache.DiskList
import app.cache.ObservableList
import de.talsavel.android.PreferenceActivity
import de.raumobil.android.talsavel.R

class ClearSearchesClickListener(val activity: PreferenceActivity) : Preference.OnPreferenceClickListener {

  public override fun onPreferenceClick(preference: Preference?): Boolean {
    // This cast to ObservableList gives access to diskList and notifyListeners.
    val recentStations = activity.recentStations as ObservableList
    val stationList: DiskList<String> = recentStations.diskList
    stationList.getList.clear()
    stationList.flush()
    // Observers are notified after the flush, so they see a list that is already empty on disk.
    recentStations.notifyListeners()
    val recentSearches: DiskList<*> = activity.recentSearches
    recentSearches.getList.clear()
    recentSearches.flush()
    activity.prefs.edit()
        .putString("from", "")
        .putString("to", "")
        .apply()
    val toast = Toast.makeText(activity, R.string.searches_cleared, Toast.LENGTH_SHORT)
    toast.show()
    // Returning true marks the click as handled.
    return true
  }
}
