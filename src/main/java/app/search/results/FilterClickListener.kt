package app.search.results

import android.view.View

internal class FilterClickListener(
        private val fragment: ResultsMapFragment.DialogWrapperFragment
) : View.OnClickListener {
    /**
     * Passes true to close the dialog wrapper.
     */
    override fun onClick(view: View) {
        fragment.close(true)
    }
}
