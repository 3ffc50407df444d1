/*
 * Responds to a change in a boolean filter setting by asking the search model to filter its
 * results again, using a test applied to each connection. The kind picks both that test and
 * whether the old and new flag values are passed on as they are or inverted.
 */
package unnamed

import app.search.results.SearchModel
import de.talsavel.android.model.connection.ConnectionResult

@Suppress("ClassName")
class FilterFlagsUpdater(val kind: Int) : (SearchModel, Boolean, Boolean) -> Unit {

    override fun invoke(model: SearchModel, oldValue: Boolean, newValue: Boolean) {
        when (kind) {
            // Kind 0 negates both values, so a change from false to true reaches filterResults as
            // true to false.
            0 -> model.filterResults(
                !oldValue,
                !newValue,
                VisibilityCheck
            )
            1 -> model.filterResults(
                oldValue,
                newValue,
                ChangesCheck
            )
            else -> throw NullPointerException()
        }
    }

    object VisibilityCheck : (ConnectionResult) -> Boolean {
        override fun invoke(
            connection: ConnectionResult
        ) = connection.visibility != ConnectionResult.VISIBILITY_DEFAULT
    }

    object ChangesCheck : (ConnectionResult) -> Boolean {
        override fun invoke(
            connection: ConnectionResult
        ) = connection.hasChanges()
    }

    companion object {
        @JvmField
        val SHOW_ONLY_RECOMMENDED = FilterFlagsUpdater(0)

        @JvmField
        val SHOW_WITH_CHANGES = FilterFlagsUpdater(1)
    }
}
