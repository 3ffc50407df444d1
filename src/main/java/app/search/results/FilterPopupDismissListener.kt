package app.search.results

import android.widget.PopupWindow
import app.search.filter.TransportTypeFilterPresenter
import de.talsavel.android.search.SearchResultsHostFragment

class FilterPopupDismissListener(val filterState: TransportTypeFilterPresenter,
                                 window: PopupWindow,
                                 val fragment: SearchResultsHostFragment) :
    PopupWindow.OnDismissListener {
    override fun onDismiss() {
        // detach the popup's filter presenter from the view-model once the popup is dismissed
        fragment.filterViewModel.removePresenter(filterState)
    }
}
