/*
 * Takes the first map from a list holder, or an empty map if the list is empty.
 */
package app.analytics

import de.talsavel.android.model.ListHolder
import io.reactivex.functions.Function

internal object FirstMapExtractor : Function<ListHolder<Map<String, Boolean>>, Map<String, Boolean>> {
    override fun apply(l: ListHolder<Map<String, Boolean>>): Map<String, Boolean> = l.list.firstOrNull() ?: emptyMap()
}
