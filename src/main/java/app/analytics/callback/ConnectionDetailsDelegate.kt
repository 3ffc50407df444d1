/*
 * Opens the connection details fragment on phones and supplies the transitions for moving between
 * search results and details. On Lollipop and newer, shared-element transitions pair a view found
 * by id in the current content fragment with the name subToolbar. Older versions fall back to
 * plain fade animations. A click is reported to analytics only when the event carries arguments.
 */
package app.analytics.callback

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.core.BaseActivity
import app.details.marker.routeTitle
import app.util.isLollipop
import de.talsavel.android.details.ConnectionDetailsFragment2
import de.talsavel.android.model.events.ConnectionClickEvent
import de.talsavel.android.search.SearchResultsHostFragment
import de.raumobil.android.talsavel.R

/**
 * Opens connection details on phones, using shared element transitions where available.
 */
internal class ConnectionDetailsDelegate(activity: BaseActivity) : BaseSearchNavigator(activity) {

  /**
   * Tracks the click and adds the connection details fragment.
   */
  override fun showDetailsDialog(event: ConnectionClickEvent, fm: FragmentManager, bundle: Bundle) {
    // With args present the connection is required, and !! throws if it is null.
    event.args?.let { args ->
      val helper = activity.analyticsHelper
      val route = event.connection!!.routeTitle()
      // The day offset is sent as text together with the route title, for example daysDelta 2
      // becomes "2".
      helper.sendEvent("Click Connection Details", "${args.daysDelta}", route)
    }
    val transition: TransitionApplier = when {
      isLollipop -> {
        val transition = SharedElementTransition(
            R.transition.connection_details_enter,
            R.transition.change_bounds_transform,
            R.transition.search_results_exit,
            R.transition.search_results_reenter,
            R.transition.connection_details_return,
            R.transition.change_bounds_transform)
        // map the views of the current fragment to their shared element names
        val sharedElements = arrayOf<Pair<Int, String>>(R.id.tabsContainer to "subToolbar")
        // Names are assigned only when the content fragment is the results host. mapNotNull drops
        // an id whose view is missing, so an absent tabsContainer gives an empty map.
        val fragment = activity.contentFragment
        if (fragment is SearchResultsHostFragment) {
          transition.sharedElementNames = sharedElements.mapNotNull { (id, name) ->
            fragment.view?.findViewById<View>(id)?.let { it to name }
          }.toMap()
        }
        transition
      }
      else -> TransitionConfig(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
    }

    // The fade fallback chosen above is the one applied on pre-Lollipop devices.
    activity.addFragment(ConnectionDetailsFragment2(), bundle, "connection_details2", transition)
  }

  override fun refreshMenu() {
    // nothing to refresh
  }

  /**
   * Returning from details uses the reverse of showDetailsDialog's pairing: search_results_enter
   * and connection_details_exit instead of connection_details_enter and search_results_exit.
   */
  override fun getInboundTransition(): TransitionApplier {
    return when {
      isLollipop -> {
        val transition = SharedElementTransition(
            R.transition.search_results_enter,
            R.transition.change_bounds_transform,
            R.transition.connection_details_exit,
            R.transition.fade_exclude_subtoolbar_delayed,
            R.transition.fade_exclude_subtoolbar,
            R.transition.change_bounds_transform)
        val detailsElements = arrayOf<Pair<Int, String>>(R.id.shadowView to "subToolbar")
        val detailsFragment = activity.contentFragment
        if (detailsFragment is ConnectionDetailsFragment2) {
          transition.sharedElementNames = detailsElements.mapNotNull { (id, name) ->
            detailsFragment.view?.findViewById<View>(id)?.let { it to name }
          }.toMap()
        }
        // If the content fragment is also a results host, this assignment replaces the details
        // names set above, so only one lookup's result survives.
        val resultsElements = arrayOf<Pair<Int, String>>(R.id.tabsContainer to "subToolbar")
        val resultsFragment = activity.contentFragment
        if (resultsFragment is SearchResultsHostFragment) {
          transition.sharedElementNames = resultsElements.mapNotNull { (id, name) ->
            resultsFragment.view?.findViewById<View>(id)?.let { it to name }
          }.toMap()
        }
        transition
      }
      else -> TransitionConfig(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
    }
  }

  /**
   * Builds exactly the same transition as getInboundTransition, from the same resources and the
   * same view lookups.
   */
  override fun getOutboundTransition(): TransitionApplier {
    return when {
      isLollipop -> {
        val transition = SharedElementTransition(
            R.transition.search_results_enter,
            R.transition.change_bounds_transform,
            R.transition.connection_details_exit,
            R.transition.fade_exclude_subtoolbar_delayed,
            R.transition.fade_exclude_subtoolbar,
            R.transition.change_bounds_transform)
        val detailsElements = arrayOf<Pair<Int, String>>(R.id.shadowView to "subToolbar")
        val detailsFragment = activity.contentFragment
        if (detailsFragment is ConnectionDetailsFragment2) {
          transition.sharedElementNames = detailsElements.mapNotNull { (id, name) ->
            detailsFragment.view?.findViewById<View>(id)?.let { it to name }
          }.toMap()
        }
        val resultsElements = arrayOf<Pair<Int, String>>(R.id.tabsContainer to "subToolbar")
        val resultsFragment = activity.contentFragment
        if (resultsFragment is SearchResultsHostFragment) {
          transition.sharedElementNames = resultsElements.mapNotNull { (id, name) ->
            resultsFragment.view?.findViewById<View>(id)?.let { it to name }
          }.toMap()
        }
        transition
      }
      else -> TransitionConfig(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
    }
  }
}
