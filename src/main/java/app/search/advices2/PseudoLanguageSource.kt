package app.search.advices2

import app.api.ClientConfigApi
import app.api.base.CachedListFetcher

class PseudoLanguageSource(api: ClientConfigApi) : CachedListFetcher<String>() {
    /**
     * Built once at construction. The same request is returned for every fetch.
     */
    private val languagesRequest = api.bbcPseudoLanguages()
    override fun fetchFromApi(): g.a.f_2<List<String>> {
        return languagesRequest
    }
}
