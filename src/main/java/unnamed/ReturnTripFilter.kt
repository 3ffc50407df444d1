/*
 * RxJava mapping step that keeps only the matching connection results, in their original order.
 * RETURN_ONLY keeps those with isReturn set, NON_RETURN_ONLY keeps the rest, and an empty list
 * yields an empty list.
 */
package unnamed

import de.talsavel.android.model.connection.ConnectionResult
import io.reactivex.functions.Function

class ReturnTripFilter(@Suppress("KDocReferenceResolution") val kind: Int) :
    Function<List<ConnectionResult>, List<ConnectionResult>> {

    override fun apply(
        t: List<ConnectionResult>
    ): List<ConnectionResult> = when (kind) {
        0 -> t.filter { it.isReturn }
        1 -> t.filterNot { it.isReturn }
        else -> throw NullPointerException()
    }

    companion object {
        @JvmField
        val RETURN_ONLY = ReturnTripFilter(0)

        @JvmField
        val NON_RETURN_ONLY = ReturnTripFilter(1)
    }
}
