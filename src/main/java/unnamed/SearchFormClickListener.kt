/*
 * Handles clicks on the two steps of the new-search form. Each click looks up the form layout in
 * the owner's view, validates it and, when it is valid, posts an event on the owner's bus to open
 * the next assistant. Because the lookup happens on every click, the owner's view must exist, or
 * requireView throws.
 */
package unnamed

import android.view.View
import app.newsearch.NewSearchFragment
import de.talsavel.android.model.events.ShowDateAssistantEvent
import de.talsavel.android.model.events.ShowToAssistantEvent
import de.talsavel.android.newsearch.NewSearchFormLayout
import de.raumobil.android.talsavel.R

@Suppress("LocalVariableName")
class SearchFormClickListener(
    val page: Int,
    val owner: NewSearchFragment
) : View.OnClickListener {

    // page 0 advances from the "from" step, page 1 from the "to" step.
    override fun onClick(
        v: View
    ) = when (page) {
        0 ->
            owner.requireView()
                .findViewById<NewSearchFormLayout>(R.id.layoutNewSearch).let { layoutNewSearch ->
                    if (layoutNewSearch.validateFrom())
                        owner.bus.post(
                            ShowToAssistantEvent(layoutNewSearch.stationFrom)
                        )
                }

        // The last step needs both stations to be valid and different; validateTo runs only if
        // validateFrom passes. When the same station is chosen for from and to, nothing is posted,
        // so the click does nothing here.
        1 ->
            owner.requireView()
                .findViewById<NewSearchFormLayout>(R.id.layoutNewSearch).let { layoutNewSearch ->
                    if (layoutNewSearch.validateFrom() && layoutNewSearch.validateTo()) {
                        val stationFrom = layoutNewSearch.stationFrom
                        val stationTo = layoutNewSearch.stationTo
                        if (stationFrom != stationTo) owner.bus.post(
                            ShowDateAssistantEvent(
                                stationFrom,
                                stationTo
                            )
                        )
                    }
                }

        else -> throw NullPointerException()
    }
}
