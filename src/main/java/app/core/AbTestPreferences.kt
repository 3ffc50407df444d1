/*
 * Builds preference entries for A/B tests: when the Rx Consumer receives a map of tests to
 * participation states, it adds an "A/B Tests" category with one list preference per test. Each
 * list offers group numbers and passes changes to AbTestPreferenceListener along with the test,
 * its current participation, this consumer and the category. Each call appends another category to
 * the screen.
 */
package app.core

import android.preference.PreferenceCategory
import de.talsavel.android.PreferenceActivity
import de.talsavel.android.model.clientconfig.AbTest
import de.talsavel.android.model.clientconfig.AbTestParticipation
import de.talsavel.android.model.clientconfig.Participating
import de.talsavel.android.view.ListPreferenceCompat
import io.reactivex.functions.Consumer

class AbTestPreferences<T>(val activity: PreferenceActivity) : Consumer<T> {

  /**
   * A non-Map value throws ClassCastException here; the key and value types are not checked.
   */
  public override fun accept(t: T) {
    (t as Map<AbTest, AbTestParticipation>).let {
      val category = PreferenceCategory(activity)
      category.setTitle("A/B Tests")
      activity.getPreferenceScreen().addPreference(category)

      for ((abTest, participation) in it) {
        ListPreferenceCompat(activity, null).let {
          // The range is inclusive: a groupCount of 3 gives "0", "1", "2" and "3", and the same
          // strings serve as the stored values.
          val entries: Array<CharSequence> = (0..abTest.groupCount).map { it.toString() }.toTypedArray()
          it.setEntries(entries)
          it.setEntryValues(entries)
          it.setTitle(abTest.key)
          // Any participation that is not Participating is shown as group 0.
          it.setValue(participation.let { if (it is Participating) it.group else 0 }.toString())
          it.setSummary("%s")
          it.setOnPreferenceChangeListener(AbTestPreferenceListener(abTest, participation, this, category))
          category.addPreference(it)
        }
      }
    }
  }
}
