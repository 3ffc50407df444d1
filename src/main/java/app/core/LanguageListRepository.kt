package app.core

import app.api.SearchApi
import app.api.base.CachedListFetcher
import de.talsavel.android.model.Language
import g.a.f_2

class LanguageListRepository(api: SearchApi) : CachedListFetcher<Language>() {
  /**
   * Requested once, when the repository is constructed.
   */
  public override val languages: f_2<List<Language>> = api.languages()
}
