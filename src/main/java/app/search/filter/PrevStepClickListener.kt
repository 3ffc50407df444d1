/*
 * On click, sets the presenter's animating property to its arrival section.
 */
package app.search.filter

import android.view.View

class PrevStepClickListener(private val presenter: FilterPresenter) : View.OnClickListener {
    override fun onClick(view: View) {
        presenter.animating = presenter.arrivalSection
    }
}
