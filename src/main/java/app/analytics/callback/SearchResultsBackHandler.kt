package app.analytics.callback

import android.os.Bundle
import android.view.View
import app.core.BaseActivity
import app.analytics.sendEvent
import app.details.marker.routeTitle
import app.findFragment
import app.module.network.request.PriceAwareConnectionEquality
import app.search.results.SearchResultsFragment2
import app.util.activityFragmentManager
import app.util.isLollipop
import de.talsavel.android.details.ConnectionDetailsFragment2
import de.talsavel.android.model.events.ConnectionClickEvent
import de.talsavel.android.search.SearchResultsHostFragment
import de.raumobil.android.talsavel.R

class SearchResultsBackHandler constructor(activity: BaseActivity) : BaseSearchNavigator(activity),
	BaseActivity.BackPressHandler
{
	private val equality = PriceAwareConnectionEquality

	// Returns false for any content fragment other than the results host.
	override fun consumeBack(): Boolean = when (activity.contentFragment)
	{
		is SearchResultsHostFragment ->
		{
			val fm = activity.activityFragmentManager
			fm.e()
			true
		}
		else -> false
	}

	override fun handleBackPress(): Boolean
	{
		val fragment = activity.contentFragment as? SearchResultsHostFragment

		if (fragment != null)
		{
			val fm = fragment.childFragmentManager
			val childCount = fm.b()

			if (childCount > 0)  // Go back within the dialogs pane
			{
				// One entry left means popping empties the pane, so the list gets a null
				// selection; otherwise the entry under the top holds the connection to reselect,
				// e.g. three entries gives index 1.
				val connection = if (childCount == 1) null else
				{
					val oldEntry = (fm as b.l.a.u).j[childCount - 2]
					// Assumes every entry below the top carries a ConnectionDetailsFragment2;
					// anything else throws ClassCastException.
					val oldFragment = fm.a((oldEntry as b.l.a.a_2).k) as ConnectionDetailsFragment2
					oldFragment.args2.connection
				}

				val event = ConnectionClickEvent(connection, fragment.searchArgs4, null)
				findFragment(SearchResultsFragment2, fragment.activityFragmentManager)?.onConnectionClick(event)

				fm.e()

				return true
			}
		}

		return false
	}

	override fun refreshMenu()
	{
		activity.registerHandler(2, this)
	}

	override fun showDetailsDialog(event: ConnectionClickEvent, fm: b.l.a.n_2, state: Bundle)
	{
		val (selectedConnection, analyticsState) = event
		// Without a selected connection there is nothing to show.
		selectedConnection ?: return

		val currentFragment = fm.a(R.id.layoutContentDetails) as? ConnectionDetailsFragment2
		val currentConnection = currentFragment?.args2?.connection

		// Reselecting the connection already shown, judged by PriceAwareConnectionEquality, adds
		// no back-stack entry and sends no analytics event.
		if (currentConnection != null && equality.matches(currentConnection, selectedConnection))
		{
			return
		}

		val transaction = b.l.a.a_2(fm as b.l.a.u)
		val detailsFragment = ConnectionDetailsFragment2()
		transaction.c = R.anim.fade_in
		transaction.d = R.anim.fade_out
		transaction.e = R.anim.fade_in
		transaction.f = R.anim.fade_out
		detailsFragment.arguments = state
		// The connection's uniqueId serves as both the fragment tag and the back-stack name.
		transaction.a(R.id.layoutContentDetails, detailsFragment, selectedConnection.uniqueId)
		val backStackName = selectedConnection.uniqueId

		if (!transaction.j)
		{
			throw IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.")
		}

		transaction.i = true
		transaction.k = backStackName
		transaction.a(false)

		// Sent only when the click carried analytics state; daysDelta is sent as text.
		analyticsState?.let {
			activity.analyticsHelper.sendEvent("Click Connection Details", it.daysDelta.toString(), routeTitle(selectedConnection))
		}
	}

	// Built anew on every read, so the shared-element map reflects the views present at that
	// moment; without isLollipop, slide animations are used.
	override val inboundTransition: TransitionApplier
		get() = if (isLollipop)
		{
			SharedElementTransition(
				enter = R.transition.search_results_enter_inbound,
				enterTransaction = R.transition.change_bounds_transform,
				exit = R.transition.search_results_enter,
				exitTransaction = R.transition.search_results_reenter_from_inbound,
				popEnter = R.transition.search_results_return_inbound,
				popEnterTransaction = R.transition.change_bounds_transform,
				allowEnterTransitionOverlap = true,
				allowReturnTransitionOverlap = true)
			.apply {
				val elements = arrayOf(R.id.tabsContainer to "subToolbar")
				val fragment = activity.contentFragment

				// Map the views found in the results fragment to their transition names
				if (fragment is SearchResultsHostFragment)
				{
					// Views not found are dropped, so the map may be empty; it stays unset when
					// another fragment is showing.
					sharedElementNames = elements
						.mapNotNull { (viewId, name) -> fragment.view?.findViewById<View>(viewId)?.let { it to name } }
						.toMap()
				}
			}

		} else TransitionConfig(
			enterAnimId = R.anim.slide_in,
			exitAnimId = R.anim.slide_out,
			popEnterAnimId = R.anim.fade_in,
			popExitAnimId = R.anim.fade_out)

	// Same view mapping as inbound but with tablet exit transitions and no overlap flags; without
	// isLollipop, only fades are used.
	override val outboundTransition: TransitionApplier
		get() = if (isLollipop)
		{
			SharedElementTransition(
				enter = R.transition.search_results_enter,
				enterTransaction = R.transition.change_bounds_transform,
				exit = R.transition.search_results_exit_tablet,
				exitTransaction = R.transition.search_results_exit_tablet,
				popEnter = R.transition.fade_exclude_subtoolbar,
				popEnterTransaction = R.transition.change_bounds_transform)
			.apply {
				val elements = arrayOf(R.id.tabsContainer to "subToolbar")
				val fragment = activity.contentFragment

				// Map the views found in the results fragment to their transition names
				if (fragment is SearchResultsHostFragment)
				{
					sharedElementNames = elements
						.mapNotNull { (viewId, name) -> fragment.view?.findViewById<View>(viewId)?.let { it to name } }
						.toMap()
				}
			}

		} else TransitionConfig(
			enterAnimId = R.anim.fade_in,
			exitAnimId = R.anim.fade_out,
			popEnterAnimId = R.anim.fade_in,
			popExitAnimId = R.anim.fade_out)
}
