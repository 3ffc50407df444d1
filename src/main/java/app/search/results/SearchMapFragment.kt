package app.search.results

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.tabs.TabLayout
import de.talsavel.android.MyApplication
import de.talsavel.android.api.search.SearchArgs
import app.search.filter.DepartureFilter
import app.search.filter.StationFilterData
import app.core.AppComponent
import app.core.findFragment
import de.talsavel.android.view.HackMapFragment
import de.talsavel.android.model.locations.LocationsItem
import de.talsavel.android.model.locations.LocationsResult
import app.util.getActivityFragmentManager
import app.util.addTabWithText
import app.util.argument
import app.util.getSerializable
import de.talsavel.android.view.MarkerView
import de.raumobil.android.talsavel.R
import io.reactivex.disposables.CompositeDisposable
import unnamed.RouteProviderInvoker
import kotlinx.android.synthetic.main.fragment_map_dialog_wrapper.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.createAnkoContext
import org.jetbrains.anko.design.tabLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Classe gérant la vue en étoile des arrêts autour de l'arrivée ou de la
 * destination, sous la forme d'un tableau de bord avec marqueurs et possible de filtrage ceux-ci
 */
class SearchMapFragment : HackMapFragment(), DepartureFilter.Presenter,
                                         GoogleMap.OnInfoWindowClickListener,
                                         GoogleMap.OnInfoWindowLongClickListener,
                                         GoogleMap.InfoWindowAdapter {

    /** Icône rouge des arrêts, créée à la première utilisation */
    val redStop: Bitmap by lazy { RouteProviderInvoker(0, this)() as Bitmap }

    /** Icône grise des arrêts, créée à la première utilisation */
    val greyStop: Bitmap by lazy { RouteProviderInvoker(1, this)() as Bitmap }

    /** Représente les arguments relatifs à la recherche permettant d'affiner les données demandées sur la carte */
    private val searchArgs: SearchArgs by argument()

    /** Composite des composants RX à traiter dans le cadre de notre fragment */
    private val disposables = CompositeDisposable()

    /** Rappel exécuté lorsque la carte est prête */
    val clusterManager = StationMapCallback(this)

    /** Handler de gestion des opérations de rappels */
    private lateinit var handler: Handler

    /** Vue focus à definir sur la carte pour contenir les informations liées à une arrêt choisi */
    lateinit var markerView: MarkerView

    /** Composant visuel contenant les deux onglets d'exploraton départ → arrivée et vice versa (depuis la vue carte en étoile) */
    private lateinit var tabLayout: TabLayout

    /** Définit la couche de présentation */
    var presenter: DepartureFilter? = null

    /** Indique l'ensemble des lieux à afficher sur la carte exploratoire */
    var locations : LocationsResult? = null

    /** Indique si une mise à jour de la carte a déjà été planifiée */
    var scheduled = false

    /** Opérations applicables une fois l'activité créée */
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        handler = (MyApplication.component as AppComponent).clientModule.createHandler()
        // The view exists here because onCreateView runs before onActivityCreated.
        markerView = MarkerView.inflate(activity!!, view as ViewGroup)
    }

    /** Création du composant visuel */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mapView = super.onCreateView(layoutInflater, viewGroup, savedInstanceState)
        (mapView as? FrameLayout)?.apply {
            // Dégradé d'ombre placé sous les onglets
            view {
                backgroundResource = R.drawable.gradient_shadow
                // The shadow is 128dp tall and is added before the tab layout, so the FrameLayout
                // draws it underneath the tabs.
                layoutParams = FrameLayout.LayoutParams(matchParent, dip(128))
            }

            tabLayout = tabLayout {
                layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                setSelectedTabIndicatorColor(Color.WHITE)
                // Unselected tabs use white at alpha 0x99, which is 153 of 255 or about 60%
                // opacity.
                setTabTextColors(0x99FFFFFF.toInt(), Color.WHITE)
                val pair = searchArgs.getOrderedStations()
                val topTabArrivalText = pair.first
                val topTabDepartureText = pair.second
                topTabArrivalText.let(this::addTabWithText)
                topTabDepartureText.let(this::addTabWithText)
                // The tab selected at start is 0 when the search is reversed and 1 otherwise.
                val tabAtPosition = getTabAt(if (searchArgs.isRoundTrip) 0 else 1)!!
                tabAtPosition.select()
                addOnTabSelectedListener(TabSelectListener(this@SearchMapFragment))
            }
        }
        return mapView
    }

    /** Opérations applicables à la destruction de la vue local et des éléments liées à celle-ci */
    override fun onDestroyView() {
        // Undoes the registration made in onViewCreated, so the shared presenter stops calling
        // into a destroyed view.
        presenter?.removePresenter(this)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        findFragment(SearchResultsFragment2, getActivityFragmentManager())
                ?.getLocations(searchArgs)
                ?.subscribe(this::setLocations)
                ?.let { disposables.add(it) }
        getMaxPrice()
    }

    override fun onStop() {
        // clear() rather than dispose() keeps the composite usable, because onStart adds a fresh
        // subscription each time.
        disposables.clear()
        super.onStop()
    }

    override fun onViewCreated(mView: View, savedInstanceState: Bundle?) {
        // Throws if the results fragment is not in the activity's fragment manager when this view
        // is created.
        val resultsFragment = findFragment(SearchResultsFragment2, getActivityFragmentManager())!!
        val filterPresenter = resultsFragment.lastSearches
        filterPresenter.addPresenter(this)
        this.presenter = filterPresenter
    }

    /** Méthode permettant de charger les extrêmités de l'itinéraire dans la carte en étoile, donc où sont situés lors de la recherche départ-arrivée */
    @JvmName("showLocations")
    private fun setLocations(locations: LocationsResult) {
        // When reversed, the departure locality goes on tab 1 and the arrival locality on tab 0,
        // the opposite of the normal order.
        if (searchArgs.isRoundTrip) {
            tabLayout.getTabAt(1)!!.text = locations.departure.locality
            tabLayout.getTabAt(0)!!.text = locations.arrival.locality
        } else {
            tabLayout.getTabAt(0)!!.text = locations.departure.locality
            tabLayout.getTabAt(1)!!.text = locations.arrival.locality
        }
        // Stored before scheduling so the posted update sees the new locations.
        this.locations = locations
        getMaxPrice()
    }

    /** Représente le comportement possible de la vue contenant des informations relatives à une arrêt, appelé par le platform SDK google maps **/
    override fun onInfoWindowClick(marker: Marker) {
        presenter?.run {
            val stops = filtersFor(this)
            @Suppress("UNCHECKED_CAST")
            val station = marker.tag as List<StationFilterData>
            // The marker's stops toggle as a group: if any of them is already selected, all are
            // deselected, otherwise all are selected.
            val isDeselectMode = station.any { it.shown }
            station.forEach {
                setStopSelected(stops, it.name, !isDeselectMode, true)
            }
        }
    }

    /** Représente le comportement de la vue contenant les informations relative à un arrêt, appelé par le platform SDK google maps */
    override fun onInfoWindowLongClick(marker: Marker) {
        presenter?.run {
            // Each title line may carry a prefix ending in "x ". Everything up to and including
            // its first "x " is cut, so "2x Main St" yields "Main St", and a line without "x " is
            // kept whole.
            val selectedStops = marker.title.split('\n').map { stopId ->
                stopId.indexOf("x ").let {
                    if (it == -1) stopId else stopId.substring(it + 2)
                }
            }
            // A long click makes the marker's stops the only selected ones in the current tab;
            // every other stop of that tab is deselected.
            filtersFor(this).forEach { (_, data) ->
                data.shown = data.name in selectedStops
            }
            this.resetInexactState()
        }
    }

    /** Permet d'obtenir les valeurs d'arrêt (départ/destination) liées à l'un des onglets (départ/arrivée) contenus dans la vue carte en étoile par rapport à la recherche de départ de l'utilisateur */
    fun filtersFor(map: DepartureFilter): MutableMap<String, StationFilterData> {
        // Tab 0 always reads departure stops and any other position reads arrival stops, whatever
        // titles the tabs carry.
        return if (tabLayout.selectedTabPosition == 0) map.departureStops else map.arrivalStops
    }

    /** Renvoie le lieu (départ ou arrivée) correspondant à l'onglet sélectionné */
    fun selectedLocation(result: LocationsResult): LocationsItem {
        return if (tabLayout.selectedTabPosition == 0) result.departure else result.arrival
    }

    /** Indique si la vue a déjà une largeur et une hauteur non nulles */
    fun hasSize(): Boolean = view?.let { it.width > 0 && it.height > 0 } == true

    override fun getInfoContents(marker: Marker): View {
        return createAnkoContext(requireActivity(), {
            verticalLayout {
                textView(marker.title) {
                    setTypeface(null, Typeface.BOLD)
                    setTextColor(Color.BLACK)
                }
                textView(marker.snippet) {
                    maxLines = 3
                    setTextColor(Color.BLACK)
                }
            }
        }).view
    }

    /**
     * Returning null keeps the default info window frame, and the map then calls getInfoContents
     * for its contents.
     */
    override fun getInfoWindow(marker: Marker): View? = null

    /** Planifie une mise à jour de la carte si aucune n'est déjà en attente */
    override fun getMaxPrice() {
        // Calls that arrive while an update is already pending are dropped, so onStart and
        // setLocations in quick succession post at most one MapInitTask. This method never clears
        // the flag itself.
        if(scheduled){
            return
        }
        scheduled = true

        handler.post(MapInitTask(this))
    }

    /**
     * Classe représentant un conteneur permettant de loader et de gérer
     * la vue carte "Départ X"/"Arrivée Y" ("En étoile") dans un dialogue.
     */
    class DialogWrapperFragment : DialogFragment() {
        /** Définir le skin du dialogue. */
        init {
            // Theme 0 keeps the default dialog theme; only the title bar is removed.
            setStyle(STYLE_NO_TITLE, 0)
        }

        /** Opérations applicables une fois l'activité créée. */
        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            // On recreation the child fragment manager restores the existing map fragment, so one
            // is added only on first creation.
            if (savedInstanceState == null) {
                val fragment = SearchMapFragment.newInstance(arguments!!.getSerializable<SearchArgs>("searchArgs"))
                childFragmentManager.beginTransaction()
                        .replace(R.id.containerMapDialog, fragment)
                        .commit()
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            return inflater.inflate(R.layout.fragment_map_dialog_wrapper, container, false)
        }

        override fun onViewCreated(mView: View, savedInstanceState: Bundle?) {
            buttonClose.setOnClickListener(FilterClickListener(this))
        }
    }

    /**
     * Classe factory permettant la création d'un composant vue
     */
    companion object {
        /**
         * The dialog and the map fragment are built from the same bundle, so the map fragment the
         * dialog creates gets the same map options and "searchArgs".
         */
        private fun searchMapDialogArgs(args: SearchArgs) : Bundle {
            return bundleOf(
                    "MapOptions" to GoogleMapOptions().apply {
                        mapToolbarEnabled(false)
                        rotateGesturesEnabled(false)
                        tiltGesturesEnabled(false)
                        compassEnabled(false)
                        // The arguments are target, zoom 4, tilt 0 and bearing 0. With tilt and
                        // rotate gestures disabled, the map stays flat and north-up.
                        camera(CameraPosition(
                                LatLng(50.240, 10.140), 4.0f, 0.0f, 0.0f))
                    },
                    "searchArgs" to args
            )
        }

        fun newDialog(args: SearchArgs): DialogWrapperFragment =
                DialogWrapperFragment().apply { arguments = searchMapDialogArgs(args) }

        fun newInstance(args: SearchArgs): SearchMapFragment =
                SearchMapFragment().apply { arguments = searchMapDialogArgs(args) }
    }

}
