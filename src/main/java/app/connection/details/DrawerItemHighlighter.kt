package app.connection.details

import app.util.flashPressedState
import d.f.c.k_2
import d.f.c.v

class DrawerItemHighlighter(val tutorial: SaveMenuTutorial, val host: k_2) : Runnable {
    override fun run() {
        // Position des Schubladen-Eintrags mit der Kennung 11234
        val position = v.a(host.a, 11234L)
        val holder = host.a.U.c(position)
        // If the item has no view holder yet, nothing flashes and the tutorial is left unmarked.
        if (holder != null) {
            flashPressedState(holder.itemView)
            tutorial.setTrue()
        }
    }
}
