/*
 * Builds a new ListHolder around an empty list each time it is called.
 */
package app.api.base

import de.talsavel.android.model.ListHolder
import java.util.concurrent.Callable

internal object EmptyHolderSupplier : Callable<ListHolder<Nothing>> {
    override fun call(): ListHolder<Nothing> {
        return ListHolder(emptyList())
    }
}
