/*
 * Adds language, currency and User-Agent headers to each request builder it is given. The language
 * tag comes from a stored preference, or from the device locale when that preference is unset or
 * "auto".
 */
package app.api

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager
import app.analytics.CurrencyProvider
import app.api.base.RequestModifyingInterceptor
import okhttp3.Request
import java.util.Locale

class LanguageCurrencyInterceptor(c: Context, private val userCurrencyProvider: CurrencyProvider) : RequestModifyingInterceptor {

    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(c)
    /**
     * A function rather than a stored value, so each request reads the locale of the current
     * configuration.
     */
    private val localeSupplier: () -> Locale = {
        c.resources.configuration.locale
    }

    override fun modifyRequest(builder: Request.Builder): Request.Builder {
        val languageTag = resolveLanguageTag(localeSupplier.invoke())
        builder.addHeader("Accept-Language", languageTag)
        builder.addHeader("X-Language", languageTag)

        builder.addHeader("Accept-Currency", userCurrencyProvider.currency)

        builder.addHeader("User-Agent", userAgent())

        return builder
    }

    /**
     * Example: with the preference missing and locale de_DE, this returns "de-DE". With a locale
     * that has no country, such as "de", it returns just "de".
     */
    fun resolveLanguageTag(currentLocale: Locale): String {
        val languagePreference = prefs.getString("languagePreference", "auto")

        if (languagePreference == "auto" || languagePreference.isNullOrBlank()) {
            val country = currentLocale.country
            var result = currentLocale.language
            if (country.isNotEmpty()) {
                result += "-" + country
            }
            return result
        }

        // Any other non-blank preference is sent exactly as stored, without checking that it is a
        // valid tag.
        return languagePreference
    }

    fun userAgent(): String {
        // The app name and version are fixed in this string; only the Android release is read at
        // runtime.
        return "Routefinder Mobile Android 3.28 (591) Android " + Build.VERSION.RELEASE
    }
}
