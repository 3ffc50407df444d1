/*
 * Wraps each emitted list in a ListHolder; the Nothing types let this single object be cast for
 * any element type.
 */
package app.api.base

import de.talsavel.android.model.ListHolder
import io.reactivex.functions.Function

internal object ListHolderMapper : Function<List<Nothing>, ListHolder<Nothing>> {
    override fun apply(input: List<Nothing>): ListHolder<Nothing> {
        return ListHolder(input)
    }
}
