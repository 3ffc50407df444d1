/*
 * Runs a station-search screen: a text field above a three-page ViewPager of search results, saved
 * stations and a nearby map, whose pages the inner adapter builds once and reuses.
 * onActivityCreated pulls dependencies from the application component and builds the adapter, so
 * it must run before onResume, onLowMemory or onDestroyView, which all read the lateinit
 * pagerAdapter. The adapters and the nearby layout get this fragment as listener, and
 * selectStation writes the chosen text, pops the back stack and hands the text to the target
 * NewSearchFragment. The map view's lifecycle is driven by hand from pager and fragment callbacks.
 * The keyboard follows the page: shown on page 0, hidden elsewhere.
 */
package de.talsavel.android.stationsearch

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.cardview.widget.LinearCardView
import androidx.cardview.widget.RelativeCardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import butterknife.ButterKnife

import com.google.android.material.tabs.TabLayout

import de.talsavel.android.MyApplication
import de.talsavel.android.newsearch.NewSearchFormLayout
import de.talsavel.android.view.StationSearchItemLayout
import de.raumobil.android.talsavel.R

import app.core.AppComponent
import app.core.BaseFragment
import app.newsearch.NewSearchFragment
import app.nearby.AdapterScrollListener
import app.nearby.EmptyResultsPager
import app.nearby.FavoriteChangeListener
import app.nearby.FragmentAnimationListener
import app.nearby.HistoryAdapter
import app.nearby.ResolverFactory
import app.nearby.ScrollOnPreDrawListener
import app.nearby.SearchMarker
import app.nearby.SearchResultsAdapter
import app.nearby.StationSearchFactory
import app.nearby.StringList
import app.nearby.StringListStore
import app.util.animateAlpha
import app.util.flattenChildrenSequence
import app.util.sharedInstance
import app.deeplink.EmptyViewObserver

/**
 * Serves as its own page-change listener and as the SearchMarker given to the result adapters and
 * the nearby layout.
 */
class StationSearchFragment : BaseFragment(), ViewPager.OnPageChangeListener, SearchMarker {

    private lateinit var inputMethodManager: InputMethodManager
    private lateinit var favoritesAdapterFactory: ResolverFactory
    private lateinit var searchAdapterFactory: StationSearchFactory
    /**
     * Must be a StringListStore at runtime, because onActivityCreated casts it to register
     * favoritesListener and the cast throws otherwise.
     */
    internal lateinit var favoritesProvider: StringList
    internal lateinit var pagerAdapter: StationSearchAdapter
    /**
     * Set true by onCreateAnimation during an old-API transition; while true, onActivityCreated
     * skips the keyboard and destroyItem skips pausing the map.
     */
    internal var animating = false
    /**
     * Last page the pager settled on, compared in onPageScrollStateChanged() so the keyboard toggles only when the page
     * really changes.
     */
    private var currentPage = 0
    /**
     * Built with this fragment at construction, but only registered with the saved-stations store
     * at the end of onActivityCreated.
     */
    private val favoritesListener = FavoriteChangeListener(this)

    override fun getAnalyticsScreenName(): String =
        "Standorteingabe"

    override val titleRes: Int
        get() = R.string.station_search

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws ClassCastException if the application component is not an AppComponent.
        val component = MyApplication.component as AppComponent
        analyticsHelper = component.analyticsTrackerProvider.get()
        inputMethodManager = component.provideInputMethodManager()
        favoritesAdapterFactory = ResolverFactory(component.savedStationsProvider)
        searchAdapterFactory = StationSearchFactory(
                component.savedStationsProvider,
                component.searchSession,
                component.trackingModule
        )
        favoritesProvider = component.savedStationsProvider.get()
        // Must come after both factories are assigned, because the adapter's init block calls
        // favoritesAdapterFactory.create and searchAdapterFactory.create.
        pagerAdapter = StationSearchAdapter(requireContext(), requireView() as ViewGroup)
        requireView().findViewById<ViewPager>(R.id.pagerResults)!!.adapter = pagerAdapter
        requireView().findViewById<ViewPager>(R.id.pagerResults)!!.addOnPageChangeListener(this)
        // Runs after the adapter is set, so the tabs take their labels from getPageTitle.
        requireView().findViewById<TabLayout>(R.id.slidingTabs)!!.setupWithViewPager(requireView().findViewById<ViewPager>(R.id.pagerResults))

        // Walks every descendant of the tab strip and makes each TextView one line, cut with an
        // ellipsis at the end.
        for (textView in requireView().findViewById<TabLayout>(R.id.slidingTabs)!!
                .flattenChildrenSequence()
                .filterIsInstance<TextView>()) {
            textView.setSingleLine(true)
            textView.ellipsize = TextUtils.TruncateAt.END
        }

        // Without a "hint" argument the layout's own hint stays.
        val hint = getArguments()?.getString("hint")
        if (hint != null) {
            requireView().findViewById<EditText>(R.id.editTextSearch)!!.hint = hint
        }
        // The field starts empty, so the search in the first onResume runs with "".
        requireView().findViewById<EditText>(R.id.editTextSearch)!!.setText("")
        // During an enter transition the keyboard is left closed.
        if (!animating) {
            showKeyboard()
        }

        (favoritesProvider as StringListStore).addListener(favoritesListener)
    }

    /**
     * Acts only below API 21, for transit 0 with a non-zero nextAnim and an existing view. An
     * entering fragment also registers a pre-draw listener on the search box with the short
     * duration; entering and leaving both set animating. The super result is always returned.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val duration = resources.getInteger(R.integer.shortAnimDuration)
        if (Build.VERSION.SDK_INT < 21 && transit == 0 && nextAnim != 0) {
            val editText = view?.findViewById<EditText>(R.id.editTextSearch)
            if (editText != null) {
                if (enter) {
                    val searchLayout = requireView().findViewById<RelativeCardView>(R.id.layoutSearchBox)!!
                    val vto = searchLayout.viewTreeObserver
                    // A ViewTreeObserver that is no longer alive throws when a listener is added,
                    // hence the check.
                    if (vto != null && vto.isAlive) {
                        vto.addOnPreDrawListener(ScrollOnPreDrawListener(searchLayout, this, duration))
                    }
                }
                animating = true
            }
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.fragment_station_search, container, false)
        // Binds annotated members of this fragment to the inflated root before it is returned.
        ButterKnife.bind(this, rootView)

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Nothing happens if the nearby page was never created.
        val nearbyLayout = pagerAdapter.nearbyLayout
        if (nearbyLayout != null) {
            val pager = requireView().findViewById<ViewPager>(R.id.pagerResults)!!
            // mapView.onPause() runs here only when the pager is off page 0.
            if (pager.currentItem != 0) {
                nearbyLayout.mapView!!.onPause()
            }
            nearbyLayout.mapView!!.onDestroy()
            // Detaches the destroyed map from its layout; the adapter still holds nearbyLayout
            // afterwards.
            nearbyLayout.removeView(nearbyLayout.mapView)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()

        val nearbyLayout = pagerAdapter.nearbyLayout
        // Forwarded only when the nearby page and its map exist.
        nearbyLayout?.mapView?.onLowMemory()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 13) {
            if (pagerAdapter.nearbyLayout != null) {
                // An empty grantResults, as after a cancelled request, counts as denied and leads
                // to onLocationUnavailable.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pagerAdapter.nearbyLayout?.initMap()
                } else {
                    pagerAdapter.nearbyLayout?.onLocationUnavailable()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Reruns the search with the field's current text on every resume.
        pagerAdapter.searchAdapter.search(requireView().findViewById<EditText>(R.id.editTextSearch)!!.text.toString())
    }

    override fun onPageSelected(position: Int) {
        // Page 2 holds the nearby map
        if (position == 2) {
            // Runs each time page 2 is selected; a null nearbyLayout makes it a no-op.
            pagerAdapter.nearbyLayout?.initMap()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * State 0 is ViewPager.SCROLL_STATE_IDLE, so the page is checked only once scrolling settles.
     * Swiping from page 0 to 1 gives currentItem 1, not equal to currentPage 0, so currentPage
     * becomes 1 and the keyboard hides; a swipe that springs back leaves the two equal and changes
     * nothing.
     */
    override fun onPageScrollStateChanged(state: Int) {
        if (!isVisible) {
            return
        }
        val currentItem = requireView().findViewById<ViewPager>(R.id.pagerResults)!!.currentItem
        if (state == 0 && currentItem != currentPage) {
            currentPage = currentItem
            if (currentItem != 0) {
                hideKeyboard()
            } else {
                showKeyboard()
            }
        }
    }

    override fun selectStation(item: String, view: StationSearchItemLayout?) {
        if (!isVisible) {
            return
        }
        // Surrounding spaces are dropped, so "  Foo " is written as "Foo".
        val text = item.trim()
        requireView().findViewById<EditText>(R.id.editTextSearch)!!.setText(text)
        val fragmentManager = this.fragmentManager
        // popBackStackImmediate throws once state is saved, so the pop and the hand-off are
        // skipped then.
        if (fragmentManager != null && !fragmentManager.isStateSaved) {
            fragmentManager.popBackStackImmediate()

            (targetFragment as? StationReceiver)?.let { stationReceiver ->
                val requestCode = targetRequestCode
                (stationReceiver as NewSearchFragment).run {
                    // Inside run, view and requireView refer to the NewSearchFragment. Any
                    // StationReceiver target must be a NewSearchFragment, or the cast throws.
                    if (this.view != null) {
                        val searchLayout = requireView().findViewById<NewSearchFormLayout>(R.id.layoutNewSearch)!!
                        // targetRequestCode picks which field of the form gets the text; then both
                        // stations are saved as recents.
                        searchLayout.setTextById(requestCode, text)
                        recentsHelper.saveFromTo(searchLayout.stationFrom, searchLayout.stationTo)
                    }
                }
            }
        }
    }

    internal fun hideKeyboard() {
        if (!isVisible) {
            return
        }
        // Does nothing unless the fragment is visible.
        inputMethodManager.hideSoftInputFromWindow(requireView().findViewById<EditText>(R.id.editTextSearch)!!.windowToken, 0)
    }

    internal fun showKeyboard() {
        if (!isVisible) {
            return
        }
        // Focus comes first because the input method shows for the focused view.
        requireView().findViewById<EditText>(R.id.editTextSearch)!!.requestFocus()
        inputMethodManager.showSoftInput(requireView().findViewById(R.id.editTextSearch), 0)
        // Puts the cursor after the last character, e.g. at 5 for a five-letter text.
        requireView().findViewById<EditText>(R.id.editTextSearch)!!.setSelection(requireView().findViewById<EditText>(R.id.editTextSearch)!!.text.length)
    }

    /**
     * A marker with no members, checked on the target fragment in selectStation.
     */
    interface StationReceiver

    /**
     * Builds the search and saved-stations pages eagerly in init; the nearby page is made lazily.
     */
    internal inner class StationSearchAdapter(context: Context, container: ViewGroup) : PagerAdapter() {
        val favoritesLayout: ViewGroup
        val favoritesList: RecyclerView
        private val searchLayout: ViewGroup
        val searchList: RecyclerView
        val favoritesAdapter: HistoryAdapter
        val searchAdapter: SearchResultsAdapter
        /**
         * Null until page 2 is instantiated or state is restored, and stays null if no activity is
         * attached then.
         */
        var nearbyLayout: NearbySearchLayout? = null
        val fragment: StationSearchFragment
            get() = this@StationSearchFragment
        /**
         * The order sets page positions: 0 suggestions, 1 saved stations, 2 nearby, matching
         * instantiateItem.
         */
        private val titleIds = intArrayOf(R.string.suggestions, R.string.saved_stations, R.string.nearby)

        init {
            favoritesAdapter = favoritesAdapterFactory.create(context)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with container for layout params only; it is attached later in
            // instantiateItem.
            searchLayout = inflater.inflate(R.layout.list_station_search, container, false) as ViewGroup
            val emptySearch = searchLayout.findViewById<TextView>(android.R.id.empty)
            emptySearch.setText(R.string.no_items_search)
            searchList = searchLayout.findViewById(android.R.id.list)
            val searchLayoutManager = LinearLayoutManager(context)
            searchList.layoutManager = searchLayoutManager
            searchList.addOnScrollListener(AdapterScrollListener(this))
            searchAdapter = searchAdapterFactory.create(
                    context,
                    searchLayoutManager,
                    searchLayout.findViewById(R.id.progressBar)
            )
            searchAdapter.listener = this@StationSearchFragment
            // This observer watches search results and updates emptySearch when the data changes.
            val searchObserver = EmptyResultsPager(this, emptySearch, searchAdapter, emptySearch)
            searchAdapter.registerAdapterDataObserver(searchObserver)
            searchList.adapter = searchAdapter
            favoritesLayout = inflater.inflate(R.layout.list_station_search, container, false) as ViewGroup
            val emptyFavorites = favoritesLayout.findViewById<TextView>(android.R.id.empty)
            emptyFavorites.setText(R.string.no_items_favorites)
            favoritesList = favoritesLayout.findViewById(android.R.id.list)
            val favoritesLayoutManager = LinearLayoutManager(context);
            favoritesList.layoutManager = favoritesLayoutManager
            favoritesAdapter.listener = this@StationSearchFragment
            val emptyObserver = EmptyViewObserver(favoritesAdapter, emptyFavorites)
            favoritesAdapter.registerAdapterDataObserver(emptyObserver)
            // Called once directly so the empty view is right before the first data change.
            emptyObserver.updateEmptyState()
            favoritesList.adapter = favoritesAdapter
        }

        override fun getCount() = titleIds.size

        /**
         * Each page's key object is its root view, as instantiateItem returns it.
         */
        override fun isViewFromObject(view: View, other: Any) = (view === other)

        override fun getPageTitle(position: Int): CharSequence? = this@StationSearchFragment.resources.getString(titleIds[position])

        /**
         * Page views are reused, not re-inflated, and any position above 1 gives the nearby page.
         * The map's onResume here pairs with onPause in destroyItem. The first creation of page 2
         * needs an attached activity, or the non-null assertion throws.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val root: ViewGroup = when (position) {
                0 -> searchLayout
                1 -> favoritesLayout
                else -> {
                    if (nearbyLayout == null) {
                        nearbyLayout = createNearbyLayout()
                    }
                    val layout = nearbyLayout!!
                    layout.mapView!!.onResume()
                    layout
                }
            }
            // A reused view must already have been removed in destroyItem, since adding a view
            // that still has a parent throws.
            container.addView(root)
            return root
        }

        override fun destroyItem(container: ViewGroup, position: Int, other: Any) {
            // While animating, the map view is removed from the pager without calling onPause().
            if (position == 2 && !animating) {
                nearbyLayout?.mapView?.onPause()
            }
            container.removeView(other as View?)
        }

        override fun saveState(): Parcelable? {
            // Only the nearby page has state; null if it was never created.
            return nearbyLayout?.saveState()
        }

        @SuppressLint("NewApi")
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
            if (state is Bundle) {
                if (nearbyLayout == null) {
                    nearbyLayout = createNearbyLayout()
                }
                val bundle: Bundle = state
                // The class loader is set before reading so parcelables in the bundle can be
                // unmarshalled.
                bundle.classLoader = loader
                nearbyLayout!!.restoreState(bundle)
            }
        }

        /**
         * Inflated against the fragment's root for layout params but not attached; returns null
         * when no activity is attached. The map is created with no saved bundle.
         */
        private fun createNearbyLayout(): NearbySearchLayout? {
            val activity = getActivity()
            if (activity != null) {
                val inflater2 = activity.layoutInflater
                return (inflater2.inflate(R.layout.layout_search_nearby, view as ViewGroup?, false) as NearbySearchLayout)
                        .apply {
                            setOnStationClickListener(this@StationSearchFragment)
                            // The layout's targetFragment is set to this fragment.
                            targetFragment = this@StationSearchFragment
                            mapView!!.onCreate(null as Bundle?)
                        }
            }
            return null
        }
    }

    companion object {
        // Slides the search box in from the given bounds, then fades in the tabs and the clear button.
        @JvmStatic
        fun animateIn(fragment: StationSearchFragment, duration: Int) {
            // Needs a "bounds" Rect argument; without one the assertion throws.
            val bounds = fragment.getArguments()!!.getParcelable<Rect>("bounds")!!
            val searchBox = fragment.requireView().findViewById<EditText>(R.id.editTextSearch)!!
            // The box starts offset by bounds.top minus its own top, e.g. 400 - 120 = 280 px
            // lower, and slides to 0.
            val searchAnim = ObjectAnimator.ofFloat(searchBox, View.TRANSLATION_Y, bounds.top - searchBox.top.toFloat(), 0f)
            searchAnim.setInterpolator(sharedInstance)
            searchAnim.setDuration(duration.toLong())
            // Alpha is zeroed before the set starts so the tabs and button don't show before
            // fading in.
            fragment.requireView().findViewById<LinearCardView>(R.id.layoutTabPager)!!.alpha = 0f
            fragment.requireView().findViewById<ImageButton>(R.id.buttonClearSearch)!!.alpha = 0f
            val placesAnim = fragment.requireView().findViewById<LinearCardView>(R.id.layoutTabPager)!!.animateAlpha(duration, 0f, 1f)
            val buttonAnim = fragment.requireView().findViewById<ImageButton>(R.id.buttonClearSearch)!!.animateAlpha(duration, 0f, 1f)
            AnimatorSet().let {
                it.play(searchAnim)
                // The tab fade and the button fade both start after the slide and run together.
                it.play(placesAnim).after(searchAnim)
                it.play(buttonAnim).after(searchAnim)
                it.addListener(FragmentAnimationListener(fragment, searchAnim, placesAnim, buttonAnim))
                it.start()
            }
        }
    }
}
