package app.analytics.animation

import b.t.a.M
import java.util.Comparator

/**
 * Ordering comes from the given comparator; both item checks below rely on equals.
 */
open class SortedListCallback<T : Any?>(val comparator: Comparator<T>) : M.Callback<T>()
{
	override fun compare(o1: T, o2: T) = comparator.compare(o1, o2)

	override fun a(oldItem: T, newItem: T) = oldItem == newItem

	override fun b(item1: T, item2: T) = item1 == item2

	override fun a(position: Int, count: Int) { }

	override fun b(position: Int, count: Int) { }

	override fun c(fromPosition: Int, toPosition: Int) { }
}
