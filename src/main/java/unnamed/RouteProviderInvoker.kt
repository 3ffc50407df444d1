package unnamed

import app.search.results.SearchMapFragment

class RouteProviderInvoker(val kind: Int, val owner: SearchMapFragment) : () -> Any? {

    /**
     * Kind 0 reports search progress to the marker view, kind 1 completion.
     */
    override fun invoke(): Any? =
        when (kind) {
            0 -> owner.markerView.onSearchProgress()
            1 -> owner.markerView.onComplete()
            else -> throw NullPointerException()
        }
}
