/*
 * Serves as the base for pseudo rows in the search results list. It keeps layout, column count, a
 * fixed flag and visibility, and pushes changes to whatever adapter is stored in listener. That
 * listener must be a SearchResultAdapter or null, because both notifying methods cast it.
 */
package app.search.advices2

import android.view.View
import app.search.view.SearchResultAdapter
import app.util.itemCount

abstract class ListItemPresenter(
    private val fixed: Boolean,
    val layoutRes: Int,
    val columnCount: Int = 10,
    visible: Boolean = false
) {
    private var visible: Boolean = visible

    var listener: Listener? = null

    fun isFixed() = fixed

    /**
     * The adapter hears about a show or hide only when the state actually flips, so repeated calls
     * with the same value stay silent.
     */
    fun setVisible(state: Boolean) {
        val isChanged = visible != state
        visible = state

        if (isChanged) {
            (listener as SearchResultAdapter?)?.setPseudoItemShown(this, state)
        }
    }

    fun notifyChanged() {
        (listener as SearchResultAdapter?)?.let { adapter ->
            if (isVisible) {
                val section = adapter.sectionFor(this)
                val position = section.indexOf(this)
                    .let { section ->
                        // non-fixed items are placed after the leading items and the visible connections
                        if (isFixed()) {
                            section
                        } else {
                            // Worked example: at section index 1, with a leadingItems.itemCount of
                            // 2 and 5 connections, the adapter position is 8.
                            section + adapter.leadingItems.itemCount + adapter.connections.size
                        }
                    }

                // notify the observers directly, last registered first
                adapter.observers.getObservers().apply {
                    for (index in (size - 1) downTo 0) {
                        get(index).onItemRangeChanged(position, 1, null)
                    }
                }
            }
        }
    }

    val isVisible: Boolean
        get() = visible

    open fun bindView(view: View) {
    }

    open fun onActivate() {
    }

    interface Listener {
    }
}
