/*
 * Matches stored names against a typed prefix and appends matches as StationItems. Matching names
 * already present can be skipped, and the matched prefix can get a sans-serif span. Names are
 * folded with FOLD_TABLE and lowercased before comparison.
 */
package app.nearby

import android.text.SpannableString
import android.text.style.TypefaceSpan

internal object SuggestionHelper {
  private val FOLD_TABLE =
    "AAAAAAACEEEEIIIIDNOOOOO\u00D7\u00D8UUUUYI\u00DFaaaaaaaceeeeiiii\u00F0nooooo\u00F7\u00F8uuuuy\u00FEyAaAaAaCcCcCcCcDdDdEeEeEeEeEeGgGgGgGgHhHhIiIiIiIiIiJjJjKkkLlLlLlLlLlNnNnNnnNnOoOoOoOoRrRrRrSsSsSsSsTtTtTtUuUuUuUuUuUuWwYyYZzZzZzF"

  /**
   * Returns true when at least one matching name was skipped as a duplicate. With list2, entry i
   * of list matches when list2[i] starts with the filter. That comparison is not folded, and list2
   * needs at least as many entries as list.
   */
  fun filterInto(list: List<String>?,
                 outList: MutableList<StationItem>,
                 filter: String,
                 dedupe: Boolean,
                 list2: List<String>? = null,
                 highlight: Boolean = false): Boolean {
    var containsDuplicates = false
    if (list != null) {
      if (list2 == null) {
        list.forEach {
          if (it.fold().startsWith(filter)) {
            if (dedupe and containsLabel(outList, it)) {
              containsDuplicates = true
            } else
              outList.add(createSuggestion(filter, it, highlight))
          }
        }
      } else {
        list.forEachIndexed { i, item ->
          // match against the entry at the same position in list2
          if (list2[i].startsWith(filter)) {
            if (dedupe and containsLabel(outList, item)) {
              containsDuplicates = true
            } else
              outList.add(createSuggestion(filter, item, highlight))
          }
        }
      }
    }
    return containsDuplicates
  }

  /**
   * Characters from 0xC0 to 0x17F are replaced by the FOLD_TABLE entry at code minus 0xC0 (0xC1
   * reads index 1); then every character is lowercased. The length never changes, so folded
   * positions match the original text.
   */
  private fun String.fold(): String {
    val cs = CharArray(length)
    forEachIndexed { i, c ->
      cs[i] = Character.toLowerCase(if (c.code in 0xC0..0x017F)
        FOLD_TABLE[c.code - 0xC0] else c)
    }

    return String(cs)
  }

  /**
   * Compares names only, not the styled labels.
   */
  fun containsLabel(items: List<StationItem>,
                    content: String) = items.any { it.name == content }

  /**
   * Without highlight, the plain text serves as both name and label.
   */
  fun createSuggestion(query: String, text: String, highlight: Boolean)
          = if (!highlight) StationItem(text, text, false)
  else StationItem(text, SpannableString(text).also {
    // Covers the first query.length chars, capped at the text's length. On the folded path the
    // text is never shorter than the query, and an empty query gives a zero-length span.
    it.setSpan(TypefaceSpan("sans-serif"), 0, minOf(query.length, text.length), 0)
  }, false)
}
