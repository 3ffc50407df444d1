/*
 * Turns a search query into a sorted list of station suggestions for a callback. Trimmed queries
 * of two or more characters go through the tiered cache, and an error or empty answer falls back
 * to an empty result; shorter queries skip the cache. PrepareOperator converts each remote item
 * into a StationItem with a styled label. EnrichOperator then merges matching favorites and recent
 * names, sorts them, and may put an "apply search" row first. Each call disposes the previous
 * subscription, so only the latest query's list reaches a callback.
 */
package app.nearby

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import app.api.SearchApi
import app.cache.TieredCache
import app.util.observeOnMain
import app.util.retryWhenBackoff
import de.talsavel.android.model.AutoCompletionResult2
import de.raumobil.android.talsavel.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class AutoCompleteProvider internal constructor(context: Context,
                                                internal val favorites: List<String>,
                                                internal val recent: List<String>,
                                                private val cache: TieredCache<String, AutoCompletionResult2>)
  : SuggestionSource {

  private val applySearchLabel: String = context.getString(R.string.apply_search)
  /**
   * fromCallable calls the factory on every subscription, so each fallback is a new empty result
   * stamped with the current time.
   */
  private val searchResults: Observable<AutoCompletionResult2> = Observable.fromCallable(EmptyResultFactory.instance)
  private var pendingSearch: Disposable? = null
  /**
   * compareBy puts false before true, and sortWith keeps equal items in order. Exact matches come
   * first, then favorites, then recent names, then the rest.
   */
  private val comparator = compareBy<StationItem>(
    UnfavoritedFilter, { it.name !in favorites }, { it.name !in recent })

  fun search(queryString: String, callback: (List<StationItem>) -> Unit) {
    // Without this, a slower earlier query could deliver its list after a newer one.
    pendingSearch?.dispose()
    val query = queryString.trim()
    // Errors become an empty stream and then the empty fallback result, so the pipeline still
    // emits one list.
    val search = if (query.length >= 2) cache.fetch(query)
      .onErrorResumeNext(Observable.empty<AutoCompletionResult2>())
      .switchIfEmpty(searchResults) else searchResults
    val results = search
      .map(PrepareOperator)
      .doOnNext(EnrichOperator(query))
    val onMain = results.observeOnMain()
    val disposable = onMain.subscribe(ResultConsumer(callback))
    pendingSearch = disposable
  }

  class Source internal constructor(private val api: SearchApi)
    : (String, TieredCache<String, AutoCompletionResult2>) -> Observable<AutoCompletionResult2> {

    /**
     * Asks for 15 items, retries with backoff, stamps each result, and errors if no item arrives
     * within 500 ms.
     */
    override fun invoke(query: String, repo: TieredCache<String, AutoCompletionResult2>): Observable<AutoCompletionResult2> =
      api.autocomplete2(query, 15)
        .retryWhenBackoff()
        .doOnNext(TimestampUpdater.instance)
        .timeout(500, TimeUnit.MILLISECONDS, Schedulers.io())
  }

  private object PrepareOperator : Function<AutoCompletionResult2, MutableList<StationItem>> {
    override fun apply(result: AutoCompletionResult2): MutableList<StationItem> {
      return mutableListOf<StationItem>().apply {
        result.items.forEach {
          // True when the server marked any part of the name with a highlight span.
          val isHighlighted = highlightRegex.containsMatchIn(it.html)
          // Each highlight span becomes a font tag around the same text, e.g. `<span
          // class="autocomplete-highlight">Ber</span>lin` becomes `<font
          // face="sans-serif">Ber</font>lin`, before Html.fromHtml renders it.
          val label = SpannableStringBuilder(
            Html.fromHtml(highlightRegex.replace(it.html, "<font face=\"sans-serif\">\$1</font>")))
          if (!it.countryName.isBlank()) {
            // pos is the length before the space, so both spans cover only the country name. For
            // "Berlin" plus " DE", they run from 7 to 9.
            val pos = label.length
            label.append(' ')
            label.append(it.countryName)
            label.setSpan(RelativeSizeSpan(0.8f), pos + 1, label.length, 0)
            label.setSpan(ForegroundColorSpan(Color.GRAY), pos + 1, label.length, 0)
          }
          add(StationItem(it.plaintext, label, isHighlighted))
        }
      }
    }
  }
  private inner class EnrichOperator(private val query: String)
    : Consumer<MutableList<StationItem>> {
    override fun accept(items: MutableList<StationItem>) {
      // Checked before local names are merged, so it reflects only the remote or fallback result.
      val wasEmpty = items.isEmpty()
      if(query != "") {
        SuggestionHelper.filterInto(favorites, items, query, true, null, true)
      }
      // offer the raw query only when nothing came back and it is not already a recent entry
      val offerSearch =
        !SuggestionHelper.filterInto(recent, items, query, true, null, true) && wasEmpty

      items.sortWith(comparator)
      if(query.length >= 2 && query != "" && offerSearch) {
        // Inserted after sorting so the raw-query row stays at the top. It is skipped when a
        // suggestion already has exactly that name.
        if (items.all { it.name != query }) {
          items.add(0,StationItem(query, String.format(applySearchLabel, query), false))
        }
      } else if (items.isEmpty() && query.isNotEmpty() && query.length < 2) {
        // For a one-character query with no hits, every recent name is added, since every string
        // starts with the empty filter.
        SuggestionHelper.filterInto(recent, items, "", true, null, true)
      }
    }
  }

  /**
   * Returns false for exact matches, so the comparator sorts them first.
   */
  private object UnfavoritedFilter : (StationItem) -> Boolean {
    override fun invoke(item: StationItem) = !item.exactMatch
  }

  /**
   * Builds a cache key character by character. ASCII letters, digits and '_' are kept in lower
   * case; other letters, digits and '-' become '_'; anything else becomes its hex code between
   * dashes. Example: "Köln a" gives "k_ln-20-a".
   */
  object KeyFunction : (String) -> String {

    override fun invoke(key: String) = buildString {
      key.forEach {
        when {
          charRanges.any {rg -> it in rg} -> append(Character.toLowerCase(it))
          it.isLetterOrDigit() or (it == '-') -> append('_')
          else -> {
            append('-')
            append(Integer.toHexString(it.code))
            append('-')
          }
        }
      }
    }

    private val charRanges = arrayOf(
        'a'..'z',
        'A'..'Z',
        '0'..'9',
        '_'..'_'
      )
  }

  companion object {
    /**
     * Two days in milliseconds.
     */
    internal val CACHE_DURATION = TimeUnit.DAYS.toMillis(2)
    val highlightRegex =
      Regex("<span class=\"autocomplete-highlight\">(.+?)</span>")
    /**
     * Stays true until two days after the result's timestamp.
     */
    val isRecentFilter: (AutoCompletionResult2) -> Boolean =
      { it.timestamp + CACHE_DURATION > System.currentTimeMillis() }
  }
}
