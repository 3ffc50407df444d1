package unnamed

import app.search.results.SearchMapFragment

class RouteProviderInvoker(val kind: Int, val owner: SearchMapFragment) : () -> Any? {

    /**
     * Kind 0 draws the red stop marker, kind 1 the grey one.
     */
    override fun invoke(): Any? =
        when (kind) {
            0 -> owner.markerView.createStopRedBitmap()
            1 -> owner.markerView.createStopGreyBitmap()
            else -> throw NullPointerException()
        }
}
