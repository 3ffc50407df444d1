/*
 * Click listener that dismisses the wrapped dialog fragment whenever its view is clicked.
 */
package app.search.results

import android.view.View

internal class FilterClickListener(
        private val fragment: SearchMapFragment.DialogWrapperFragment
) : View.OnClickListener {
    /**
     * Closes the dialog wrapper.
     */
    override fun onClick(view: View) {
        fragment.dismiss()
    }
}
