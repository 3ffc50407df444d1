/*
 * When run, tells the layout manager's adapter, if it has one, that all data changed.
 */
package app.deeplink

import de.talsavel.android.view.HackLinearLayoutManager

class RecyclerRefresher(private val layoutManager: HackLinearLayoutManager) : Runnable {
    override fun run() {
        layoutManager.adapter?.notifyDataSetChanged()
    }
}
