/*
 * Resolves a value from a map keyed by locale tag, using either a Context's configuration locale
 * or a given Locale; the Context overload only reads that locale and delegates.
 */
package app.locale

import android.content.Context
import android.content.res.Resources
import java.util.Locale

fun Map<String, String>.getLocalizedValue(c: Context): String? {
    val resources: Resources = c.getResources()
    val locale: Locale = resources.getConfiguration().locale
    return this.getLocalizedValue(locale)
}

// Looks up "language-country" first, then "language", then "default".
fun Map<String, String>.getLocalizedValue(locale: Locale): String? {
    val language = locale.language
    val country = locale.country

    // For de_AT the keys tried are "de-AT", "de", "default"; an empty country skips the first, and
    // null means none matched.
    if (country.isNotEmpty()) {
        val title: String? = this.get(language + "-" + country)
        if (title != null) {
            return title
        }
    }

    val title: String? = this.get(language)
    if (title != null) {
        return title
    }

    return this.get("default")
}
