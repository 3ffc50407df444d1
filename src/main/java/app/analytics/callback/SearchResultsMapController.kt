package app.analytics.callback

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Menu
import androidx.fragment.app.FragmentManager
import app.search.results.SearchMapFragment
import app.util.isPlayServicesAvailable
import com.trello.navi.Event
import de.talsavel.android.MainActivity
import de.talsavel.android.model.events.ConnectionClickEvent
import de.talsavel.android.search.SearchResultsHostFragment
import de.raumobil.android.talsavel.R

@SuppressLint("CommitTransaction")
class SearchResultsMapController(private val frag: SearchResultsHostFragment) : SearchResultsCallbacks(frag),
    FragmentManager.OnBackStackChangedListener {

    init {
        frag.addListener(Event.RESUME, BackStackListener<Void>(this, frag))
    }

    override fun updateMenu(menu: Menu) {
        frag.handler.post(ShareMenuUpdater(menu))
        menu.findItem(R.id.menu_map).isVisible = false
    }

    override fun onBackStackChanged() {
        val fragmentManager = frag.childFragmentManager
        // While the child manager's state is saved, leave the back stack untouched and queue no
        // transaction.
        if (fragmentManager.isStateSaved) {
            return
        }
        //Check google play services and if the map fragment already on the backstack
        var shouldOpenMap = frag.context?.isPlayServicesAvailable() ?: false
        if (shouldOpenMap) {
            // Open the map only on an empty back stack with no fragment tagged "searchMap", so
            // repeated back stack changes never stack a second map.
            shouldOpenMap = frag.childFragmentManager.backStackEntryCount == 0 &&
                    frag.childFragmentManager.findFragmentByTag("searchMap") == null
        }
        if (shouldOpenMap) {
            val transaction = fragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, 0, 0)
            // The tag must match the lookup above, or each call would add another map.
            transaction.replace(
                    R.id.layoutContentDetails,
                    SearchMapFragment.newInstance(frag.searchArgs),
                    "searchMap"
            )
            transaction.commit()
        }
    }

    override fun call(returnBundle: Bundle?) {
        if (returnBundle != null) {
            // With a return bundle the map check runs first, before this listener is added to the
            // child manager.
            onBackStackChanged()
        }
        frag.childFragmentManager.addOnBackStackChangedListener(this)
        // If no cached connection matches the search args, nothing is shown.
        val connection = frag.ensureResultsPagerFragment().selectionManager.resultFor(frag.searchArgs) ?: return
        (frag.baseActivity as? MainActivity)?.onShowConnectionDetails(ConnectionClickEvent(connection, frag.searchArgs, null))
    }
}
