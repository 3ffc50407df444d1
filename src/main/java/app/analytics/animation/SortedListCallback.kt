/*
 * Turns a Comparator into a SortedList.Callback: the comparator sets the ordering, and equals
 * decides both item identity and content sameness. Insert, remove, change and move notifications
 * do nothing unless a subclass overrides them.
 */
package app.analytics.animation

import androidx.recyclerview.widget.SortedList
import java.util.Comparator

open class SortedListCallback<T : Any?>(val comparator: Comparator<T>) : SortedList.Callback<T>()
{
	override fun compare(o1: T, o2: T) = comparator.compare(o1, o2)

	override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem

	override fun areItemsTheSame(item1: T, item2: T) = item1 == item2

	override fun onInserted(position: Int, count: Int) { }

	override fun onRemoved(position: Int, count: Int) { }

	override fun onChanged(position: Int, count: Int) { }

	override fun onMoved(fromPosition: Int, toPosition: Int) { }
}
