/*
 * Hosts the extended filter panel inside a search results host fragment. onActivityCreated builds
 * a details presenter over the inflated view and the host's last-searches filter model. It then
 * links the model and the presenter in both directions and fills the two checkboxes and the
 * sorting spinner from the presenter state and stored preferences. Any change to shared
 * preferences sets the spinner from the stored sorting again. onDestroyView unregisters the
 * listener and clears the model's presenter link, so it relies on onActivityCreated having run
 * first.
 */
package de.talsavel.android.filter

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Spinner

import app.core.AppComponent
import app.search.filter.DepartureFilter
import app.search.filter.DetailsFactory
import app.search.filter.FilterLayoutListener
import app.search.results.FilterSortPrefs

import com.trello.navi.component.support.NaviFragment

import de.talsavel.android.MyApplication
import de.talsavel.android.search.SearchResultsHostFragment
import de.raumobil.android.talsavel.R

import javax.inject.Inject

class ExtendedFilterFragment : NaviFragment(), SharedPreferences.OnSharedPreferenceChangeListener {

    @Inject
    lateinit var extendedPresenterFactory: DetailsFactory

    private lateinit var prefs: SharedPreferences

    /**
     * Injection runs in the constructor, so extendedPresenterFactory is set before any lifecycle
     * callback reads it.
     */
    init {
        (MyApplication.component as AppComponent).injectFilterFragment(this)
    }

    /**
     * Resolved again on every access. The cast throws unless the parent fragment is a
     * SearchResultsHostFragment.
     */
    private val filterViewModel: DepartureFilter
        get() {
            val searchResultsHostFragment = parentFragment as SearchResultsHostFragment
            return searchResultsHostFragment.ensureResultsPagerFragment().lastSearches
        }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onCreateView has already returned the inflated layout at this point, so the non-null
        // assertion holds in the normal lifecycle.
        val v = view!!
        FilterLayoutListener.attach(v)

        val model = filterViewModel
        val detailsPresenter = extendedPresenterFactory.createDetails(v, model)
        detailsPresenter.attachTo(this)
        // The model keeps this presenter until onDestroyView sets the link back to null.
        model.presenter = detailsPresenter
        detailsPresenter.getState()
        val layout = detailsPresenter.layout
        // The non-null assertions fail fast if the presenter's layout lacks either checkbox.
        val checkBoxShowWithChanges: CheckBox = layout.findViewById<CheckBox>(R.id.checkBoxShowWithChanges)!!
        checkBoxShowWithChanges.isChecked = detailsPresenter.viewModel.showWithChanges
        val checkBoxShowOnlyRecommended: CheckBox = layout.findViewById<CheckBox>(R.id.checkBoxShowOnlyRecommended)!!
        checkBoxShowOnlyRecommended.isChecked = detailsPresenter.viewModel.showOnlyRecommended
        detailsPresenter.getMaxDuration()
        detailsPresenter.refreshStops()

        val context = v.context
        // Kept in a field so that onDestroyView unregisters the same instance and
        // updateSortingSpinner reads from it.
        prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.registerOnSharedPreferenceChangeListener(this)
        val spinnerSorting = v.findViewById<Spinner>(R.id.spinnerSorting)
        // The spinner is optional in the layout, and sorting is skipped when it is absent.
        if (spinnerSorting != null) {
            val sortingId = FilterSortPrefs.getSorting(prefs)
            spinnerSorting.setSelection(sortingId)
        }
    }

    /**
     * Every key change resyncs the spinner, not only changes to the sorting key.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        updateSortingSpinner()
    }

    // Re-applies the stored sorting to the spinner while the view exists.
    private fun updateSortingSpinner() {
        val parentView = view
        parentView?.let {
            val spinnerSorting = it.findViewById<Spinner>(R.id.spinnerSorting)
            if (spinnerSorting != null) {
                val sortingId = FilterSortPrefs.getSorting(prefs)
                spinnerSorting.setSelection(sortingId)
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_extended_filter, container, false)!!
    }

    override fun onDestroyView() {
        // prefs is lateinit, so this throws if onActivityCreated never assigned it.
        prefs.unregisterOnSharedPreferenceChangeListener(this)
        val model = filterViewModel
        model.presenter = null
        super.onDestroyView()
    }
}
