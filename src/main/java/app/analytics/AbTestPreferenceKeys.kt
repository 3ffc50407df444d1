/*
 * Builds the shared-preferences key that stores an A/B test's group.
 */
package app.analytics

import de.talsavel.android.model.clientconfig.AbTest

object AbTestPreferenceKeys {
    fun preferenceKey(abTest: AbTest): String {
        return "abtest_${abTest.key}"
    }
}
