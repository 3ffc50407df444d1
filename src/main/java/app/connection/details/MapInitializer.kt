package app.connection.details

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.details.marker.Stop
import app.deeplink.ConnectionMapFragment
import app.util.isPlayServicesAvailable
import app.util.toLatLng
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import de.talsavel.android.details.ConnectionDetailsFragment2
import de.talsavel.android.view.MarkerView
import de.raumobil.android.talsavel.R

interface MapInitializer {
    fun initMap(fragment: ConnectionDetailsFragment2, fromTransition: Boolean = false)

    /**
     * Builds markers and lines for the stops, adds a map fragment and draws once the map is ready.
     * retryCount is handed to MapInitRetry if drawing fails.
     */
    fun initMap(fragment: ConnectionDetailsFragment2, stops: List<Stop>, retryCount: Int = 2) {
        // Returns silently when detached, without a view or without Play services. No map is shown
        // then.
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

        val markers = arrayListOf<d.d.a.a.i.b.f_2>()

        // Only stops with realLocation get a marker. The others are skipped here but still join
        // the lines below.
        stops.forEach { stop ->
            val marker = if (stop.realLocation) {
                d.d.a.a.i.b.f_2().apply {
                    // A real stop without a location aborts the whole map setup
                    a(stop.location?.toLatLng() ?: return)
                    b = stop.name.orEmpty()
                    c = fragment.requireContext().resources.getString(R.string.click_to_open_in_maps)
                    d_3 = d.d.a.a.i.b.b_2.a(markerView.createColoredBitmap(stop.color))
                }
            } else {
                null
            }
            if (marker != null) {
                markers += marker
            }
        }

        // getOrNull makes this a no-op when there are fewer markers than stops.
        markers.getOrNull(stops.size - 1)?.d_3 = d.d.a.a.i.b.b_2.a(markerView.createFinishBitmap())

        val strokeWidth = l.c.a.m_2.a(fragment.requireActivity(), 2).toFloat()

        // With fewer than two stops the range 0..size-2 is empty and no lines are built.
        val polylines = arrayListOf<d.d.a.a.i.b.i_2>()

        (0..stops.size - 2)
            .forEach { index ->
                val stopA = stops[index].location ?: throw NullPointerException()
                // Each segment takes the colour of the stop it starts from.
                val colorA = stops[index].color
                // Every stop needs a location here, including those without a marker. A null
                // throws NullPointerException outside the retry handling.
                val stopB = stops[index + 1].location ?: throw NullPointerException()
                polylines += d.d.a.a.i.b.i_2().apply {
                    c = colorA
                    b = strokeWidth
                    a.add(stopA.toLatLng())
                    a.add(stopB.toLatLng())
                }
            }


        val options = GoogleMapOptions()
        options.c = 1
        options.f = false
        options.e = false

        val mapFragment = ConnectionMapFragment.newInstance(options)

        val transaction = fragment.childFragmentManager.a() as b.l.a.a_2
        transaction.c = R.anim.abc_fade_in
        transaction.d = R.anim.abc_fade_out
        transaction.e = 0
        transaction.f = 0
        transaction.a(R.id.layoutMapHost, mapFragment, null)
        transaction.a(true)

        mapFragment.getMapAsync { googleMap ->
            onMapReady(fragment, googleMap, polylines, markers, retryCount, stops)
        }
    }

    fun onMapReady(
        fragment: ConnectionDetailsFragment2,
        googleMap: d.d.a.a.i.c_2,
        polylines: ArrayList<d.d.a.a.i.b.i_2>,
        markers: ArrayList<d.d.a.a.i.b.f_2>,
        retryCount: Int,
        stops: List<Stop>
    ) {
        // Any exception while drawing or framing schedules the whole setup again after one second
        // while retryCount is above zero. Otherwise the failure is dropped.
        try {
            (0..markers.size - 1).forEach { markerIndex -> googleMap.a(markers[markerIndex]) }

            (0..polylines.size - 1).forEach { polylineIndex -> googleMap.a(polylines[polylineIndex]) }

            val allPoints = arrayListOf<LatLng>()

            polylines.forEach { line -> allPoints += line.l() }

            // build() throws IllegalStateException when no points were included, such as with no
            // lines. That lands in the retry path.
            val bounds = LatLngBounds.builder().apply {
                allPoints.forEach { include(it) }
            }.build()

            val outerPadding = l.c.a.m_2.a(fragment.requireActivity(), 40.0f).toInt()
            val mapContainer = fragment.requireView().findViewById(R.id.layoutMapContainer) as FrameLayout
            val cameraUpdate = d.d.a.a.i.b_2.a(bounds, mapContainer.width, mapContainer.height, outerPadding)
            googleMap.b(cameraUpdate)

            fragment.requireView().findViewById<View>(R.id.viewMapOverlay).setOnClickListener(MapOverlayClickListener(fragment, googleMap, markers, polylines))

            fragment.handler.postDelayed(ScrollAdjustRunnable(fragment), 1000L)
        } catch (e: Exception) {
            if (retryCount > 0) {
                fragment.handler.postDelayed(
                    MapInitRetry(
                        this,
                        fragment,
                        stops,
                        retryCount
                    ), 1000L)
            }
        }
    }
}
