/*
 * Guards a vertical LinearLayoutManager against exceptions thrown while scrolling or laying out. A
 * caught exception goes to checkThrowable, and a RecyclerRefresher for this manager is posted to a
 * Handler on the constructing thread's looper, so it runs after the current pass.
 */
package de.talsavel.android.view

import android.content.Context
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.RecyclerRefresher
import app.util.checkThrowable

class HackLinearLayoutManager(context: Context, var adapter: RecyclerView.Adapter<*>? = null) : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
    private val handler = Handler()

    // Swallows RecyclerView inconsistency crashes and refreshes the list afterwards.
    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // Stays 0 on failure, so the scroll counts as consuming no distance.
        var result = 0
        try {
            result = super.scrollVerticallyBy(dy, recycler, state)
        } catch (e: Exception) {
            e.checkThrowable()
            handler.post(RecyclerRefresher(this))
        }
        return result
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.checkThrowable()
            handler.post(RecyclerRefresher(this))
        }
    }
}
