/*
 * Builds a fixed list row that promotes extra results for one transport group, from a PromoteItem
 * chosen by the companion factories. On construction it takes its preferences, price formatter,
 * tracker and event bus from the app component. It then subscribes to the search model's
 * completable and listens for preference changes. Visibility needs the item not removed, a
 * finished search with no error, at least one filter key on, and the item's own visible flag.
 * Activating the row toggles an expanded preference, and the remove button opens a context menu.
 */
package app.search.advices2

import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.analytics.AnalyticsTracker
import app.analytics.DateTimeFormats
import app.core.AppComponent
import app.details.marker.PriceSpanFormatter
import app.module.network.request.CancellableSearchCallback
import app.search.results.FilterSortPrefs
import app.search.results.SearchModel
import app.util.Marker
import app.util.getColorCompat
import app.util.getString
import app.util.getTintedDrawableWithColor
import app.util.setCompoundDrawables
import com.squareup.otto.Bus
import de.talsavel.android.MyApplication
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.events.PromotePseudoItemClickedEvent
import de.talsavel.android.model.locations.LocationsResult
import de.raumobil.android.talsavel.R
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.textResource

/**
 * Pseudo list item that promotes additional results and can be expanded or removed.
 */
class PromotePseudoItemPresenter
private constructor(
    private val data: PromoteItem,
    private val viewModel: SearchModel
) : ListItemPresenter(
    true,
    data.layoutRes,
    data.priority
),
        SharedPreferences.OnSharedPreferenceChangeListener,
        CompletableObserver, View.OnClickListener, Marker {
    private val itemKey: String = data.title
    // The key comes from the item title, so items that share a title also share one "don't show
    // again" timestamp.
    val prefKey = "removed_$itemKey"
    lateinit var prefs: SharedPreferences

    var removed: Boolean = false

    internal lateinit var priceFormatter: PriceSpanFormatter
    lateinit var resultsFormatter: AnalyticsTracker
    lateinit var bus: Bus

    // prefs must be assigned first, because refreshRemoved, updateVisibility and the listener
    // registration below all read it.
    init {
        (MyApplication.component as AppComponent).apply {
            prefs = providePreferences()
            priceFormatter = createPriceSpanFormatter()
            resultsFormatter = analyticsTrackerProvider.get()
            bus = eventBusProvider.get()
        }

        viewModel.completable.subscribe(this)
        prefs.registerOnSharedPreferenceChangeListener(this)
        refreshRemoved()
        updateVisibility()
    }

    val connectionResult: ConnectionResult?
        get() = data.cheapest

    val isExpanded: Boolean
        get() = FilterSortPrefs.getFilter(prefs, data.transportKey)

    fun updateVisibility() {
        // The cast requires viewModel.search to be a CancellableSearchCallback, and the row stays
        // hidden until that search has terminated.
        val isVisible = !removed
            && (viewModel.search as CancellableSearchCallback).hasTerminated()
            && viewModel.error == null
            && FilterSortPrefs.FILTER_KEYS.any { FilterSortPrefs.getFilter(prefs, it) }
            && data.visible
        setVisible(isVisible)
    }

    fun refreshRemoved() {
        // one-way refresh: remove only, never un-remove
        removed = removed || !DateTimeFormats.isExpired(
            prefs.getLong(prefKey, 0L),
            HIDE_DURATION_MILLIS
        )
    }

    override fun onActivate() {
        // store new expanded state
        with(prefs.edit()) {
            // The stored value flips on each activation. The write also reaches
            // onSharedPreferenceChanged, which reruns the removal and visibility checks.
            putBoolean(data.transportKey, !isExpanded)
            apply()
        }

        bus.post(PromotePseudoItemClickedEvent(this, data.transportKey))
        notifyChanged()
    }

    override fun onClick(view: View) {
        // This handles clicks on the remove button and opens the menu that
        // PromoteContextMenuListener builds.
        view.showContextMenu()
    }

    // Any key change reruns all three steps, not only changes to prefKey.
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, s: String?) {
        refreshRemoved()
        updateVisibility()
        notifyChanged()
    }

    override fun onError(e: Throwable) {
        updateVisibility()
    }

    override fun onComplete() {
        // data is refreshed from the finished search before the check, so the check sees
        // data.visible from the new results.
        data.update(viewModel)
        updateVisibility()
    }

    override fun onSubscribe(d: Disposable) {
        // nothing to do
    }

    override fun bindView(view: View) = with(view) {
        val context = view.context
        val icon = context.getTintedDrawableWithColor(data.sortKey, data.color, true)

        (findViewById<View>(R.id.textViewText) as? TextView)?.let {
            it.text = resources.getQuantityString(
                R.plurals.additional_results,
                data.matchCount,
                data.matchCount
            )
        }

        (findViewById<View>(R.id.textViewCompany) as? TextView)?.let {
            it.setTextColor(data.color)
            it.text = data.companyName
            it.setCompoundDrawables(icon)
        }

        (findViewById<View>(R.id.textViewCount) as? TextView)?.let {
            // Worked example: a matchCount of 4 shows "x4".
            it.text = "x" + data.matchCount
            it.setCompoundDrawables(icon)
        }

        (findViewById<View>(R.id.textViewDuration) as? TextView)?.let {
            val durationText = it.getString(R.string.starting_with)
            val shortestDurationText = DateTimeFormats.formatDuration(data.shortestDuration)

            it.text = String.format(durationText, shortestDurationText).decapitalize()
        }

        (findViewById<View>(R.id.textViewMinPrice) as? TextView)?.let {
            val minPriceString = priceFormatter.buildPriceText(
                data.lowestPrice,
                data.summary,
                true,
                wholeNumbersOnly = connectionResult?.let { result -> !result.showDecimalPlaces } ?: false
            )
            it.text = minPriceString
            it.textSize = 14.4f
        }

        (findViewById<View>(R.id.buttonShow) as? AppCompatButton)?.let {
            // When expanded, the button is grey and reads "collapse"; otherwise it takes the item
            // colour and reads "show".
            val buttonColor = if (isExpanded) it.context.getColorCompat(R.color.light_grey) else data.color
            it.supportBackgroundTintList = ColorStateList.valueOf(buttonColor)
            it.textResource = if (!isExpanded) R.string.show else R.string.collapse
        }

        (findViewById<View>(R.id.buttonRemove) as? ImageButton)?.let {
            it.setOnClickListener(this@PromotePseudoItemPresenter)
            it.setOnCreateContextMenuListener(
                    PromoteContextMenuListener(
                        this@PromotePseudoItemPresenter,
                        view
                    )
                )
        }

        // Unlike the lookups above, this one is unchecked, so every layout used here needs a
        // divider view.
        findViewById<View>(R.id.divider).setBackgroundColor(data.color)

        // This makes the with block, and so bindView, return Unit.
        Unit
    }

    companion object {
        /**
         * Thirty days is 2,592,000,000 milliseconds.
         */
        private val HIDE_DURATION_MILLIS = TimeUnit.DAYS.toMillis(30)

        fun create(
            searchResultViewModel: SearchModel,
            locations: LocationsResult,
            visible: Boolean
        ) = PromotePseudoItemPresenter(DbPromoteItem(locations, visible), searchResultViewModel)

        fun createWithLanguages(
            searchResultViewModel: SearchModel,
            locations: LocationsResult,
            visible: Boolean,
            languages: Set<String>
        ) = PromotePseudoItemPresenter(
            BlaBlaCarPromoteItem(
                locations, visible,
                languages
            ),
            searchResultViewModel
        )
    }
}
