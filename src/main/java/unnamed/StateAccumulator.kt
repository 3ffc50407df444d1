/*
 * Fold step over coroutine context elements that stores or restores a value for each ma element.
 * It uses the accumulator's array a as slots and advances its counter b once for each matching
 * element, while other elements pass through unchanged.
 */
package unnamed

import i.a.b.z
import thread.parking.ma
import thread.parking.x
import kotlin.coroutines.CoroutineContext

class StateAccumulator(
    val kind: Int
) : (z, CoroutineContext.Element) -> z {

    // kind 0 restores the saved value of each matching element, kind 1 saves its updated value.
    override fun invoke(
        countAndElements: z,
        element: CoroutineContext.Element
    ): z = when (kind) {
        // Restoring reads the slots in the order storing wrote them, so both folds must visit the
        // same elements in the same order, starting from the same b. For example, two matching
        // elements stored from b 0 fill slots 0 and 1 and leave b at 2.
        0 -> countAndElements.also {
            if (element is ma) {
                val context = countAndElements.a()
                val value = countAndElements.a[countAndElements.b++]
                (element as x).a(context, value)
            }
        }
        1 -> countAndElements.also {
            if (element is ma) {
                val context = countAndElements.a()
                val value = (element as x).a(context)
                countAndElements.a[countAndElements.b++] = value
            }
        }
        else -> throw NullPointerException()
    }

    companion object {
        @JvmField
        val RESTORE = StateAccumulator(0)

        @JvmField
        val STORE = StateAccumulator(1)
    }
}
