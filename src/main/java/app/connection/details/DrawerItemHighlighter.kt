/*
 * Flashes one drawer row and then sets the tutorial's flag.
 */
package app.connection.details

import app.util.flashPressedState
import com.mikepenz.materialdrawer.Drawer

class DrawerItemHighlighter(val tutorial: SaveMenuTutorial, val host: Drawer) : Runnable {
    override fun run() {
        // Position des Schubladen-Eintrags mit der Kennung 11234
        val position = host.getPosition(11234L)
        val holder = host.recyclerView.findViewHolderForAdapterPosition(position)
        // Without a view holder nothing flashes and setFlag is not called.
        if (holder != null) {
            holder.itemView.flashPressedState()
            tutorial.setFlag()
        }
    }
}
