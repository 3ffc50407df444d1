/*
 * Stops a multi-select filter preference from being saved with nothing selected.
 */
package app.core

import android.preference.MultiSelectListPreference
import android.preference.Preference
import java.util.Collections

object BusFilterDefaultListener : Preference.OnPreferenceChangeListener {

  public override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
    val newStringSet = newValue as Set<String>
    // An empty selection is replaced by just "filter_bus", and returning false rejects the empty
    // set.
    if (newStringSet.isEmpty()) {
      (preference as MultiSelectListPreference).setValues(Collections.singleton("filter_bus"))
      return false
    }
    return true
  }
}
