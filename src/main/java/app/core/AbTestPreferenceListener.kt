/*
 * When an A/B test preference changes, the chosen value is stored as an int under that test's key.
 * The listener then subscribes a ParticipationConsumer to the participations stream.
 */
package app.core

import android.preference.Preference
import android.preference.PreferenceCategory
import app.analytics.AbTestPreferenceKeys
import app.analytics.ParticipationConsumer
import de.talsavel.android.model.clientconfig.AbTest
import de.talsavel.android.model.clientconfig.AbTestParticipation

class AbTestPreferenceListener(private val abTest: AbTest, participation: AbTestParticipation, private val host: AbTestPreferences<*>, category: PreferenceCategory) : Preference.OnPreferenceChangeListener {

    override fun onPreferenceChange(preference: Preference?, newValue: Any): Boolean {

        val prefs = host.activity.prefs
        prefs.edit().apply {
            // The new value is parsed with toInt, so a value that is not an integer string throws
            // NumberFormatException.
            putInt(AbTestPreferenceKeys.preferenceKey(abTest), newValue.toString().toInt())
        }.apply()

        // Each change adds a new subscription; the returned Disposable is not kept.
        host.activity.analyticsHelper.abTestHelper.participations.subscribe(ParticipationConsumer(host.activity.analyticsHelper))

        return true
    }

}
