/*
 * Shows the destinations reachable from one origin city, both as a list and as clustered markers
 * on a map when Play services and a map fragment are present. A fragment supplies the origin city,
 * the country list and the destination list. A country spinner and a maximum-price control both
 * re-run update(). Each run cancels the previous one, filters the loaded destinations by price and
 * pushes them to the list adapter and the cluster manager. Map-only steps are skipped whenever
 * awaitMap() yields null, so the cluster manager is touched only after it has been set up.
 */
package de.talsavel.android.assistant.to

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.BaseActivity
import app.core.AppComponent
import app.analytics.ErrorLogger
import app.assistant.destinations.AssistantAnimatorListener
import app.assistant.destinations.CountryClusterManager
import app.assistant.destinations.DestinationAdapter
import app.assistant.destinations.DestinationClusterRenderer
import app.assistant.destinations.DestinationsFragment
import app.core.getOrAddFragment
import app.util.ViewReadyListener
import app.util.argument
import app.util.isPlayServicesAvailable
import app.util.isRetryable
import app.util.launchOnEvent
import app.util.setItems
import app.util.setVisibility
import app.util.toLatLng
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.squareup.picasso.Picasso
import de.talsavel.android.MyApplication
import de.talsavel.android.assistant.date.AssistantDateActivity
import de.talsavel.android.logic.LoggedException
import de.talsavel.android.model.cities.Country
import de.talsavel.android.model.cities.DestinationCity
import de.raumobil.android.talsavel.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.rx2.awaitFirstOrDefault
import kotlinx.coroutines.rx2.awaitFirstOrNull
import org.acra.ACRA
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk27.listeners.onItemSelectedListener
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import retrofit2.HttpException
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AssistantToActivity : BaseActivity() {

    init {
        Handler()
    }

    /**
     * Origin as given to this screen; it is the provisional title, the value in the not-found
     * toast and the crash-report data, and it is forwarded unchanged to the date step.
     */
    val from: String by argument()

    private lateinit var serviceFrag: DestinationsFragment
    lateinit var clusterManager: ClusterManager<DestinationCity>
    lateinit var picasso: Picasso
    /**
     * Most recent update() coroutine, kept so that a newer run can cancel it and stale results
     * never overwrite fresh ones.
     */
    private var updateJob: Job? = null

    // Without Play services the layout has no map.
    override val layoutResId: Int
        get() = if (isPlayServicesAvailable()) R.layout.activity_assistant_pick_to else R.layout.activity_assistant_pick_to_no_map

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = MyApplication.component as AppComponent
        picasso = component.picassoProvider.get()
        analyticsHelper = component.analyticsTrackerProvider.get()

        // The fragment is the source of cities, countries and loadDestinations(), and it receives
        // the same extras this activity was started with.
        serviceFrag = getOrAddFragment(DestinationsFragment, this, arguments = intent.extras)

        launchOnEvent(reportErrors = false) {
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            val actionBar = supportActionBar!!
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            setTitleFrom(from.capitalize())

            val spinnerCountries = findViewById<Spinner>(R.id.spinnerCountries)
            // A country change passes true, which allows update() to raise the price limit
            // afterwards, while price changes below do not.
            spinnerCountries.onItemSelectedListener {
                onItemSelected { _, _, _, _ -> update(true) }
            }
            val maxPriceView = findViewById<MaxPriceView>(R.id.maxPriceView)
            maxPriceView.callback = { update() }

            // Null on the no-map layout, so clusterManager stays uninitialised there;
            // updateDestinations() is only reached with a non-null map.
            val map = awaitMap()
            if (map != null) {
                clusterManager = ClusterManager(this@AssistantToActivity, map)
                clusterManager.setRenderer(DestinationClusterRenderer(this@AssistantToActivity, map, clusterManager))
                clusterManager.setAlgorithm(CountryClusterManager())
                map.setOnCameraIdleListener(clusterManager)
                // Tapping a cluster zooms one level closer, centred on it, and returning true
                // stops the default marker handling.
                clusterManager.setOnClusterClickListener { cluster ->
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(cluster.position, map.cameraPosition.zoom + 1))
                    true
                }
                // The map holds a single marker listener and a single info-window listener, so
                // both are forwarded to the cluster manager.
                map.setOnInfoWindowClickListener { marker -> clusterManager.onInfoWindowClick(marker) }
                map.setOnMarkerClickListener { marker -> clusterManager.onMarkerClick(marker) }
            }

            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
            recyclerView.itemAnimator = DefaultItemAnimator()

            val destinationAdapter = DestinationAdapter(recyclerView.context, picasso)
            destinationAdapter.onItemClick = this@AssistantToActivity::onCityClicked
            recyclerView.adapter = destinationAdapter
            val textViewError = findViewById<TextView>(R.id.textViewError)
            // Tapping the error message retries the load.
            textViewError.setOnClickListener { update() }
        }
        launchOnEvent(reportErrors = false) {
            try {
                // No emitted city means the origin could not be resolved, so the user is told and
                // the screen closes.
                val city = serviceFrag.cities.awaitFirstOrNull()
                if (city == null) {
                    toast(getString(R.string.city_not_found, from))
                    finish()
                } else {
                    setTitleFrom(city.name)
                    val map = awaitMap()
                    if (map != null) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(city.location.toLatLng(), 10f))
                        map.addMarker(MarkerOptions().position(city.location.toLatLng()).title(city.name))
                    }
                }

                val countries = serviceFrag.countries.awaitFirst()
                val spinnerCountries = findViewById<Spinner>(R.id.spinnerCountries)
                // Position 0 is the "all countries" entry, so the country at index i of the list
                // sits at spinner position i + 1.
                spinnerCountries.setItems(listOf(getString(R.string.all_countries)) + countries)

                // Restore the previously selected country
                if (savedInstanceState != null) {
                    // getInt returns 0 when the key is absent, and the spinner has countries.size
                    // + 1 entries, so the last valid position is size. For example, a saved 7 with
                    // 5 countries is clamped to 5, which selects the last country.
                    val position = savedInstanceState.getInt("countryIndex")
                    val size = countries.size
                    spinnerCountries.setSelection(if (position > size) size else position)
                }
                adapter?.setCountries(countries)
            } catch (exception: Exception) {
                // Cancellation must propagate so the coroutine actually stops instead of being
                // handled as a load failure.
                if (exception is CancellationException) throw exception
                // Only retryable errors that are not HTTP responses are sent to ACRA, tagged with
                // the origin. If ACRA throws IllegalStateException, the error is only logged.
                if (exception.isRetryable()) {
                    if (exception !is HttpException) {
                        try {
                            val errorReporter = ACRA.getErrorReporter()
                            errorReporter.putCustomData("from", from)
                            errorReporter.handleSilentException(LoggedException(exception))
                        } catch (e: IllegalStateException) {
                            Log.e(ErrorLogger::class.java.simpleName, "Exception was not reported in DEBUG mode:", exception)
                        }
                    }
                }
            }
            // Runs whether the load above succeeded or failed, so the destination list is always
            // requested once.
            update()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the toolbar's up button is handled here, and it simply closes the screen.
        return if (item.itemId != android.R.id.home) {
            false
        } else {
            finish()
            true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate to restore the country filter after recreation.
        outState.putInt("countryIndex", findViewById<Spinner>(R.id.spinnerCountries).selectedItemPosition)
    }

    override fun onStart() {
        super.onStart()
        analyticsHelper.trackScreen("Assistent Nach")
    }

    /**
     * Looked up on every access; it is null until the recycler view has its adapter.
     */
    private val adapter: DestinationAdapter?
        get() = findViewById<RecyclerView>(R.id.recyclerView)?.adapter as DestinationAdapter?

    fun update(withUpdatingCountries: Boolean = false) {
        // Cancelling the old job makes it rethrow CancellationException, so its own progress-bar
        // hiding is skipped and this run's indicator takes over.
        updateJob?.cancel()
        findViewById<ProgressBar>(R.id.progressBar).setVisibility(true)
        findViewById<TextView>(R.id.textViewEmpty).setVisibility(false)
        findViewById<TextView>(R.id.textViewError).setVisibility(false)
        updateJob = launchOnEvent(reportErrors = false) {
            try {
                val city = serviceFrag.cities.awaitFirstOrNull() ?: return@launchOnEvent

                val spinnerCountries = findViewById<Spinner>(R.id.spinnerCountries)
                // -1 means nothing is selected and 0 is "all countries"; both mean no country
                // filter. Any other position uses the selected Country's id.
                val countryId = when (spinnerCountries.selectedItemPosition) {
                    -1, 0 -> null
                    else -> (spinnerCountries.selectedItem as? Country)?.id
                }

                // An empty emission is treated as "no destinations" rather than as an error.
                val allResults = serviceFrag.loadDestinations(city, countryId).awaitFirstOrDefault(emptyList())
                val mostExpensive = allResults.maxByOrNull { it.price }
                val maxPriceView = findViewById<MaxPriceView>(R.id.maxPriceView)
                // maxByOrNull returns null for an empty result list, and then the price limit is left
                // unchanged.
                if (mostExpensive != null) maxPriceView.maxPrice = mostExpensive.price

                // With prices 40, 80 and 120 and a selected limit of 90, only the 40 and 80
                // destinations are shown.
                val destinations = allResults.filter { it.price <= maxPriceView.getSelectedPrice() }
                val map = awaitMap()
                if (map != null) {
                    updateDestinations(map, destinations)
                }
                adapter?.setDestinations(destinations)
                findViewById<TextView>(R.id.textViewEmpty).setVisibility(destinations.isEmpty())

                // Raise the price limit so that up to 25 destinations are shown
                if (withUpdatingCountries && destinations.size < 25 && destinations.size < allResults.size
                    && maxPriceView.getSelectedPrice() < maxPriceView.maxPrice
                ) {
                    // Takes the 25th-cheapest price, or the highest if there are fewer than 25
                    // results. For example, 40 results with the 25th cheapest at 150 animate the
                    // limit to 150; equal prices can let more than 25 through. allResults is
                    // non-empty here because it is longer than destinations.
                    val lastShown = allResults.sortedBy { it.price }.take(25).lastOrNull()
                    if (lastShown != null) {
                        animateMaxPrice(lastShown.price.toInt())
                    }
                }
            } catch (exception: Exception) {
                if (exception is CancellationException) throw exception
                if (exception.isRetryable()) {
                    if (exception !is HttpException) {
                        try {
                            val errorReporter = ACRA.getErrorReporter()
                            errorReporter.putCustomData("from", from)
                            errorReporter.handleSilentException(LoggedException(exception))
                        } catch (e: IllegalStateException) {
                            Log.e(ErrorLogger::class.java.simpleName, "Exception was not reported in DEBUG mode:", exception)
                        }
                    }
                }
                // On failure the error text replaces the empty hint and the list is cleared.
                findViewById<TextView>(R.id.textViewError).setVisibility(true)
                findViewById<TextView>(R.id.textViewEmpty).setVisibility(false)
                adapter?.setDestinations(null)
            }
            // Reached after success or a handled failure, but not after cancellation.
            findViewById<ProgressBar>(R.id.progressBar).setVisibility(false)
        }
    }

    /**
     * The price view's callback is cleared before the seek bar's progress is animated to the new
     * value. The listener receives this activity for the animation's start, end and cancel events.
     */
    private fun animateMaxPrice(progress: Int) {
        findViewById<MaxPriceView>(R.id.maxPriceView)!!.callback = null
        val animator = ObjectAnimator.ofInt(
            findViewById<SeekBar>(R.id.seekBarMaxPrice), "progress", progress
        )
        animator.addListener(AssistantAnimatorListener(this))
        animator.start()
    }

    /**
     * Called first with the capitalised argument and later with the loaded city's name.
     */
    private fun setTitleFrom(from: String) {
        setTitle(getString(R.string.destinations_from, from))
    }

    /**
     * Opens the date step with the raw origin argument, the clicked destination's name and a flag
     * marking that it came from this screen.
     */
    fun onCityClicked(city: DestinationCity) {
        startActivity<AssistantDateActivity>("from" to from, "to" to city.name, "from_assistant_to" to true)
    }

    /**
     * Top padding equal to the input panel's height keeps that strip out of the area the camera
     * fits the markers into.
     */
    private fun updateDestinations(map: GoogleMap, destinations: List<DestinationCity>) {
        map.setPadding(0, findViewById<LinearLayout>(R.id.layoutInput).height, 0, 0)
        // Clearing before adding replaces the previous result set instead of accumulating markers,
        // and cluster() re-renders them.
        clusterManager.clearItems()
        adapter?.setDestinations(null)
        clusterManager.addItems(destinations)
        // LatLngBounds.Builder.build() throws when no point was included, so the camera is only
        // fitted to a non-empty set, with a 16dp margin.
        if (!destinations.isEmpty()) {
            val padding = dip(16)
            val builder = LatLngBounds.builder()
            for (destination in destinations) {
                builder.include(destination.position)
            }
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding))
        }
        clusterManager.cluster()
    }

    /**
     * Yields null when the layout has no map fragment, or when the fragment has no context or Play
     * services are unavailable. Otherwise it suspends until getMapAsync delivers the map through
     * ViewReadyListener.
     */
    suspend fun awaitMap(): GoogleMap? {
        val mapFragment = supportFragmentManager.findFragmentById(R.id.mapFragment) as? SupportMapFragment
            ?: return null
        return suspendCoroutine<GoogleMap?> { continuation ->
            val context = mapFragment.context
            if (context == null || !context.isPlayServicesAvailable()) {
                continuation.resume(null)
            }
            mapFragment.getMapAsync(ViewReadyListener(continuation, mapFragment))
        }
    }
}
