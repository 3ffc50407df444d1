/*
 * Shows stations near the device's position as a list and, when Play Services are present, on a
 * Google map. Call order is loadNearbyStations, then either a permission request through
 * targetFragment or a location request that calls back onLocationFound or onLocationUnavailable.
 * onLocationFound passes the position to the map's location listener, queries the API and hands
 * the sorted stations to NearbyResultsCallback on the main thread. The view also serves as the
 * map's LocationSource and replays its last position on activate. onFinishInflate fills the
 * lateinit collaborators, so no other method may run before inflation finishes.
 */
package de.talsavel.android.stationsearch

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.LocationSource
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import app.api.SearchApi
import app.core.AppComponent
import app.location.di.LocationCallback
import app.location.di.LocationFinder
import app.nearby.ClosestStationFactory
import app.nearby.MapBoundsCallback
import app.nearby.MapConfigCallback
import app.nearby.MarkerOverlayCallback
import app.nearby.NearbyResultsCallback
import app.nearby.NearbyScrollListener
import app.nearby.NextStationsSorter
import app.nearby.SearchMarker
import app.nearby.StationFavoritesList
import app.nearby.StationResultsHandler
import app.util.dpToPx
import app.util.isPlayServicesAvailable
import app.util.observeOnMain
import io.reactivex.schedulers.Schedulers

import de.talsavel.android.MyApplication
import de.talsavel.android.model.geo.Station
import de.talsavel.android.view.MarkerView
import de.raumobil.android.talsavel.R

import java.io.Serializable
import java.util.Arrays

import javax.inject.Provider

class NearbySearchLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?,
  defStyleAttr: Int = 0
) :
  LinearLayout(context, attrs, defStyleAttr), GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener,
  LocationSource, LocationCallback {
  internal var selectedIndex = -1

  internal lateinit var listAdapter: StationFavoritesList

  @BindView(R.id.recyclerView)
  lateinit var recyclerView: RecyclerView

  @BindView(R.id.loadingLocation)
  lateinit var progressBar: View

  @BindView(R.id.layoutLocationError)
  lateinit var textViewError: View

  @BindView(R.id.layoutMap)
  lateinit var mapView: MapView

  @BindView(R.id.divider2)
  lateinit var divider: View
  internal lateinit var markerView: MarkerView
  /**
   * Created on first use by findCachedView; a lookup that found nothing is stored as null and
   * repeated on the next call.
   */
  private var viewIdCache: HashMap<Int, View?>? = null
  private var myLocation: Location? = null
  internal lateinit var layoutManager: LinearLayoutManager
  private var selectedMarker: Marker? = null
  /**
   * Null until something assigns it or restoreState reads a bundle; saveState writes it as is.
   */
  internal var markers: ArrayList<MarkerOptions>? = null
  private var onStationClickListener: SearchMarker? = null

  lateinit var api: SearchApi

  lateinit var nearbyAdapterFactory: ClosestStationFactory

  lateinit var locationHelperProvider: Provider<LocationFinder>
  /**
   * Set by the map through activate and cleared by deactivate; while set, each found location is
   * forwarded to it.
   */
  private var locationChangedListener: LocationSource.OnLocationChangedListener? = null

  /**
   * Must be assigned before loadNearbyStations runs without permission, because that path asks
   * this fragment to request permissions.
   */
  lateinit var targetFragment: Fragment

  /**
   * Returns at once; MarkerOverlayCallback gets this layout and the stations only when the map is
   * ready.
   */
  fun setMarkers(nextStations: List<Station>) {
    mapView.getMapAsync(
      MarkerOverlayCallback(
        this,
        nextStations
      )
    )
  }

  /**
   * Needs listAdapter, so it only works after onFinishInflate.
   */
  fun setOnStationClickListener(listener: SearchMarker) {
    this.onStationClickListener = listener
    listAdapter.listener = listener
  }

  /**
   * The list is cleared and the spinner shown before either branch; the spinner stays until
   * results arrive or onLocationUnavailable hides it.
   */
  fun loadNearbyStations() {
    listAdapter.stations = emptyList()
    textViewError.visibility = GONE
    progressBar.visibility = VISIBLE
    // Verifies if the location permission has been granted
    if (!hasLocationPermission(context)) {
      val permissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
      )
      (MyApplication.component as AppComponent)
        .analyticsTrackerProvider
        .get()
        .sendEvent("Permission", "Request Permission: " + Arrays.toString(permissions))
      // The grant result goes to the fragment under PERMISSION_REQUEST_CODE, not to this view.
      targetFragment.requestPermissions(permissions, PERMISSION_REQUEST_CODE)
    } else {
      // Request the location; the nearby stations are loaded once it is found
      locationHelperProvider.get().requestLocation(this)
    }
  }

  /**
   * Returns all information needed to restore state
   *
   * @return the state
   */
  fun saveState(): Bundle {
    val bundle = Bundle()
    // Throws ClassCastException if the adapter's list implementation is not Serializable.
    val nearbyList = listAdapter.stations as Serializable
    bundle.putSerializable("nearbyList", nearbyList)
    bundle.putParcelableArrayList("markers", markers)
    bundle.putParcelable("myLocation", myLocation)
    return bundle
  }

  public override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Skipped in the layout editor, where the app component and Play Services are not available.
    if (!isInEditMode) {
      if (!context.isPlayServicesAvailable()) {
        // If a wrapper container exists, it is hidden instead of the bare MapView.
        val map = findCachedView(R.id.layoutWorkaroundMap) as FrameLayout?
        if (map != null) {
          map.visibility = GONE
        } else {
          mapView.visibility = GONE
        }
        divider.visibility = GONE
      } else {
        mapView.getMapAsync(MapConfigCallback(this))
      }
    }
  }

  @OnClick(R.id.layoutLocationError)
  fun onClickReload() {
    loadNearbyStations()
  }

  public override fun onFinishInflate() {
    super.onFinishInflate()

    if (!isInEditMode) {
      // Must run first, since every @BindView field below is unset until binding.
      ButterKnife.bind(this, this)
      val app = MyApplication.component as AppComponent

      api = app.searchProvider.get()
      nearbyAdapterFactory = ClosestStationFactory(app.savedStationsProvider)

      locationHelperProvider = app.bookingModule
      listAdapter = nearbyAdapterFactory.create(context)
      // Vertical and not reversed, so the first station is drawn at the top.
      layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
      recyclerView.layoutManager = layoutManager
      recyclerView.adapter = listAdapter
      recyclerView.addOnScrollListener(NearbyScrollListener(this))
      markerView = MarkerView.inflate(context, this)
    }
  }

  fun initMap() {
    mapView.getMapAsync(MapBoundsCallback(this))
  }

  /**
   * Restore state of the Layout
   *
   * @param state to be used to restore last layout state
   */
  fun restoreState(state: Bundle) {
    // as? gives null for a missing key or another type, and the current list then stays.
    @Suppress("UNCHECKED_CAST")
    val nearbyStations = state.getSerializable("nearbyList") as? List<Station>
    if (nearbyStations != null) {
      listAdapter.stations = nearbyStations
    }
    // A bundle without this key sets markers back to null.
    markers = state.getParcelableArrayList("markers")
    myLocation = state.getParcelable("myLocation")
  }

  fun hasLocationPermission(context: Context): Boolean {
    val permissionList = arrayOf(
      Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.ACCESS_COARSE_LOCATION
    )
    // One granted permission is enough, so coarse access alone counts as granted.
    return permissionList.any { permission ->
      (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
    }
  }

  internal fun updateSelectedMarker() {
    // Does nothing when no marker has been clicked yet.
    selectedMarker?.hideInfoWindow()
  }

  /**
   * The pixel count depends on screen density, for example 8 dp at density 2.0 gives 16 px.
   */
  internal fun toPixels(dp: Float): Int = dpToPx(context, dp)

  override fun onMarkerClick(marker: Marker) : Boolean{
    this.selectedMarker = marker
    // Returning false keeps the map's default reaction, which centres the marker and opens its
    // info window.
    return false
  }

  /**
   * Callback for InfoWindow clicks.
   *
   * @param marker that was clicked
   */
  override fun onInfoWindowClick(marker: Marker) {
    if (onStationClickListener != null) {
      // The marker title is passed as the station identifier, with null as the second argument.
      onStationClickListener!!.selectStation(marker.title, null)
    }
  }

  override fun onLocationUnavailable() {
    textViewError.visibility = VISIBLE
    progressBar.visibility = GONE
  }

  override fun onLocationFound(location: Location) {
    myLocation = location
    if (locationChangedListener != null) {
      locationChangedListener!!.onLocationChanged(location)
    }
    // The handler receives the same api instance that the query below runs on.
    val request: StationResultsHandler = NearbyResultsCallback(this, api)
    // Converting to Float keeps about seven significant digits of each coordinate.
    val latitude = location.latitude.toFloat()
    val longitude = location.longitude.toFloat()
    // The API takes longitude before latitude. A null result or any error becomes an empty list,
    // so onResult always runs on the main thread with a list, never with an error.
    request.api.nextStationsByGeo(longitude, latitude, 100, 50000)
      .subscribeOn(Schedulers.io())
      .map(NextStationsSorter)
      .onErrorReturn { mutableListOf() }
      .observeOnMain()
      .subscribe(request::onResult)
  }

  /**
   * If a position was already found, it is sent at once, so the map shows it without waiting for a
   * new fix.
   */
  override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener?) {
    locationChangedListener = onLocationChangedListener
    if (myLocation != null && onLocationChangedListener != null) {
      onLocationChangedListener.onLocationChanged(myLocation!!)
    }
  }

  override fun deactivate() {
    locationChangedListener = null
  }

  /**
   * Caches findViewById results per id, which saves repeated tree searches for views that exist.
   */
  private fun findCachedView(id: Int): View? {
    if (viewIdCache == null) {
      viewIdCache = HashMap()
    }
    var view = viewIdCache!![id]
    if (view == null) {
      view = findViewById(id)
      viewIdCache!![id] = view
    }
    return view
  }

  private companion object {
    /**
     * Must match the code the fragment checks in its permission result handler.
     */
    const val PERMISSION_REQUEST_CODE = 13
  }
}
