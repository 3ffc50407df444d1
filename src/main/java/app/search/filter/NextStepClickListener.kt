/*
 * On click, sets the presenter's animating property to its departure section.
 */
package app.search.filter

import android.view.View

class NextStepClickListener(private val presenter: FilterPresenter) : View.OnClickListener {
    override fun onClick(view: View) {
        presenter.animating = presenter.departureSection
    }
}
