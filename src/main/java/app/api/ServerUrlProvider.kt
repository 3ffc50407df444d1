/*
 * Chooses the search server URL. In alpha or beta builds it takes the "url_server" preference,
 * falling back to the built-in live URL; all other builds always use the built-in URL.
 */
package app.api

import dagger.internal.Factory
import de.talsavel.android.MyApplication
import de.raumobil.android.talsavel.R

class ServerUrlProvider(private val networkModule: NetworkModule) : Factory<String> {

    override fun get(): String {
        val builtInServerUrl = networkModule.appContext.getString(R.string.url_server_live)
        return if (MyApplication.isAlpha || MyApplication.isBeta) networkModule.prefs.getString("url_server", builtInServerUrl)!! else builtInServerUrl
    }
}
