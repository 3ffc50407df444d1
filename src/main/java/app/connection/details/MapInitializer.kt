/*
 * Sets up the route map of ConnectionDetailsFragment2. The stop-based initMap turns stops into
 * marker and polyline options and swaps a MapFragment into layoutMapHost. Once the map is ready,
 * onMapReady draws the markers and lines, fits the camera to the route, wires the overlay click
 * and posts the background fade. If drawing throws, a RetryMapInit is posted one second later with
 * the retry count. Setup returns early, with no retry, when the fragment has no activity, is
 * detached, has no view, or Play Services are unavailable.
 */
package app.connection.details

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.details.marker.Stop
import app.deeplink.MapFragment
import app.util.isPlayServicesAvailable
import app.util.toLatLng
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import de.talsavel.android.details.ConnectionDetailsFragment2
import de.talsavel.android.view.MarkerView
import de.raumobil.android.talsavel.R
import org.jetbrains.anko.dip

/**
 * Implementers supply only the fragment-only initMap; the stop-based overload and onMapReady are
 * default methods.
 */
interface MapInitializer {
    fun initMap(fragment: ConnectionDetailsFragment2, fromTransition: Boolean = false)

    /**
     * Builds markers and lines for the stops, adds a map fragment and draws once the map is ready.
     * retryCount is handed to RetryMapInit if drawing fails.
     */
    fun initMap(fragment: ConnectionDetailsFragment2, stops: List<Stop>, retryCount: Int = 2) {
        val context = fragment.activity ?: return

        if (!fragment.isAdded) {
            return
        }

        if (fragment.view == null) {
            return
        }

        if (!context.isPlayServicesAvailable()) {
            return
        }

        val markerView = MarkerView.inflate(context, fragment.view as ViewGroup)

        val markers = arrayListOf<MarkerOptions>()

        // Only stops with realLocation get a marker, so markers can be shorter than stops and
        // their indices need not match.
        stops.forEach { stop ->
            val marker = if (stop.realLocation) {
                MarkerOptions().apply {
                    // A real stop without a location aborts the whole map setup
                    position(stop.location?.toLatLng() ?: return)
                    title(stop.name.orEmpty())
                    snippet(fragment.requireContext().resources.getString(R.string.click_to_open_in_maps))
                    icon(BitmapDescriptorFactory.fromBitmap(markerView.createColoredBitmap(stop.color)))
                }
            } else {
                null
            }
            if (marker != null) {
                markers += marker
            }
        }

        // Markers keep the stops' order, so the last one is the final stop's when that stop has one.
        if (stops.lastOrNull()?.realLocation == true) markers.lastOrNull()?.icon(BitmapDescriptorFactory.fromBitmap(markerView.createFinishBitmap()))

        // The line width is 2 dp converted to whole pixels; for example, on a density of 3 it is 6
        // px.
        val strokeWidth = fragment.requireActivity().dip(2).toFloat()

        val polylines = arrayListOf<PolylineOptions>()

        (0..stops.size - 2)
            .forEach { index ->
                val stopA = stops[index].location ?: throw NullPointerException()
                val colorA = stops[index].color
                val stopB = stops[index + 1].location ?: throw NullPointerException()
                polylines += PolylineOptions().apply {
                    color(colorA)
                    width(strokeWidth)
                    add(stopA.toLatLng())
                    add(stopB.toLatLng())
                }
            }


        val options = GoogleMapOptions()
        options.mapType(GoogleMap.MAP_TYPE_NORMAL)
        options.compassEnabled(false)
        options.zoomControlsEnabled(false)

        val mapFragment = MapFragment.newInstance(options)

        val transaction = fragment.childFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, 0, 0)
        transaction.replace(R.id.layoutMapHost, mapFragment, null)
        // Allowing state loss lets the replace commit even after the fragment's state was saved.
        transaction.commitAllowingStateLoss()

        // Drawing waits for the map callback, so the built options and stops are carried along for
        // a possible retry.
        mapFragment.getMapAsync { googleMap ->
            onMapReady(fragment, googleMap, polylines, markers, retryCount, stops)
        }
    }

    fun onMapReady(
        fragment: ConnectionDetailsFragment2,
        googleMap: GoogleMap,
        polylines: ArrayList<PolylineOptions>,
        markers: ArrayList<MarkerOptions>,
        retryCount: Int,
        stops: List<Stop>
    ) {
        // Any exception from drawing, camera fitting or the view lookups lands in the catch below.
        try {
            (0..markers.size - 1).forEach { markerIndex -> googleMap.addMarker(markers[markerIndex]) }

            (0..polylines.size - 1).forEach { polylineIndex -> googleMap.addPolyline(polylines[polylineIndex]) }

            val allPoints = arrayListOf<LatLng>()

            // Bounds come only from polyline points, so a lone marker is not included; with no
            // polylines LatLngBounds build() throws and the retry path is taken.
            polylines.forEach { line -> allPoints += line.points }

            val bounds = LatLngBounds.builder().apply {
                allPoints.forEach { include(it) }
            }.build()

            val outerPadding = fragment.requireActivity().dip(40.0f).toInt()
            val mapContainer = fragment.requireView().findViewById(R.id.layoutMapContainer) as FrameLayout
            // Passing the container's width and height makes the update independent of the map's
            // own layout; the 40 dp padding keeps end points off the edge.
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, mapContainer.width, mapContainer.height, outerPadding)
            googleMap.animateCamera(cameraUpdate)

            fragment.requireView().findViewById<View>(R.id.viewMapOverlay).setOnClickListener(SearchStreamProvider(fragment, googleMap, markers, polylines))

            fragment.handler.postDelayed(MapBackgroundFader(fragment), 1000L)
        } catch (e: Exception) {
            // retryCount is handed over unchanged, so how it drops is up to RetryMapInit; at 0 a
            // failure is dropped silently.
            if (retryCount > 0) {
                fragment.handler.postDelayed(
                    RetryMapInit(
                        this,
                        fragment,
                        stops,
                        retryCount
                    ), 1000L)
            }
        }
    }
}
