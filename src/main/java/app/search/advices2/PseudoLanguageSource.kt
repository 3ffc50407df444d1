/*
 * Supplies a list of language strings through CachedListFetcher. The bbcPseudoLanguages Observable
 * is created once in the constructor and returned on each fetchFromApi call.
 */
package app.search.advices2

import app.api.ClientConfigApi
import app.api.base.CachedListFetcher
import io.reactivex.Observable

class PseudoLanguageSource(api: ClientConfigApi) : CachedListFetcher<String>() {
    private val languagesRequest = api.bbcPseudoLanguages()
    override fun fetchFromApi(): Observable<List<String>> {
        return languagesRequest
    }
}
