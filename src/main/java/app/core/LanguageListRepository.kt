/*
 * Feeds SearchApi's language list observable to CachedListFetcher. The observable is created once
 * in the constructor, and each fetch returns that same instance.
 */
package app.core

import app.api.SearchApi
import app.api.base.CachedListFetcher
import de.talsavel.android.model.Language
import io.reactivex.Observable

class LanguageListRepository(api: SearchApi) : CachedListFetcher<Language>() {
  private val languages: Observable<List<Language>> = api.languages()

  override fun fetchFromApi() = languages
}
