package app.connection.details

class ConnectionResultsOwner(
    private val listener: MapReadyListener, private val map: d.d.a.a.i.c_2
) : Runnable {

    /**
     * Repeats the listener's onMapReady call later, with the same arguments.
     */
    override fun run() {
        listener.apply {
            initializer.onMapReady(fragment, map, markers, lines, index, stops)
        }
    }
}
