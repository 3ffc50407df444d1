/*
 * Handles search result navigation with a separate details pane. showDetailsDialog puts a
 * ConnectionDetailsFragment2 in that pane on the child back stack, using the connection's uniqueId
 * as both tag and entry name. handleBackPress later uses that name to find the previous details
 * fragment and tells the results fragment which connection remains. consumeBack instead pops the
 * activity's own back stack. The transition builders return shared-element transitions when
 * isLollipop holds and plain animation configs otherwise.
 */
package app.analytics.callback

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.core.BaseActivity
import app.details.marker.routeTitle
import app.core.findFragment
import app.module.network.request.PriceAwareConnectionEquality
import app.search.results.SearchResultsFragment2
import app.util.getActivityFragmentManager
import app.util.isLollipop
import de.talsavel.android.details.ConnectionDetailsFragment2
import de.talsavel.android.model.events.ConnectionClickEvent
import de.talsavel.android.search.SearchResultsHostFragment
import de.raumobil.android.talsavel.R

class SearchResultsBackHandler constructor(activity: BaseActivity) : BaseSearchNavigator(activity),
	BaseActivity.BackPressHandler
{
	// Judges whether the selected connection is already displayed, so reselecting it leaves the
	// pane untouched.
	private val equality = PriceAwareConnectionEquality

	// Pops the activity-level back stack and reports the press consumed only while the host
	// fragment is content; other content returns false without popping.
	override fun consumeBack(): Boolean = when (activity.contentFragment)
	{
		is SearchResultsHostFragment ->
		{
			val fm = activity.supportFragmentManager
			fm.popBackStack()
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
			val childCount = fm.backStackEntryCount

			if (childCount > 0)  // Go back within the dialogs pane
			{
				// The entry below the top is what remains after the pop. With childCount 3 the
				// entry at index 1 is read; with childCount 1 the pane empties and the event
				// carries a null connection.
				val connection = if (childCount == 1) null else
				{
					val oldEntry = fm.getBackStackEntryAt(childCount - 2)
					// Entry name equals fragment tag because showDetailsDialog uses uniqueId for
					// both; the cast expects a details fragment under that tag.
					val oldFragment = fm.findFragmentByTag(oldEntry.name) as ConnectionDetailsFragment2
					(oldFragment.requireArguments().getSerializable("args") as ConnectionDetailsFragment2.Args).connection
				}

				val event = ConnectionClickEvent(connection, fragment.searchArgs, null)
				// The results fragment gets this event before the pop, carrying the connection
				// that will be on top afterwards.
				findFragment(SearchResultsFragment2, fragment.getActivityFragmentManager())?.onConnectionClick(event)

				fm.popBackStack()

				return true
			}
		}

		// Content that is not the host fragment, or an empty details stack, leaves the press
		// unhandled here.
		return false
	}

	override fun refreshMenu()
	{
		activity.registerHandler(2, this)
	}

	override fun showDetailsDialog(event: ConnectionClickEvent, fm: FragmentManager, state: Bundle)
	{
		val (selectedConnection, analyticsState) = event
		selectedConnection ?: return

		val currentFragment = fm.findFragmentById(R.id.layoutContentDetails) as? ConnectionDetailsFragment2
		val currentConnection = (currentFragment?.arguments?.getSerializable("args") as ConnectionDetailsFragment2.Args?)?.connection

		// Returning here skips the transaction and the analytics, so selecting the displayed
		// connection again adds no duplicate back stack entry.
		if (currentConnection != null && equality.matches(currentConnection, selectedConnection))
		{
			return
		}

		val transaction = fm.beginTransaction()
		val detailsFragment = ConnectionDetailsFragment2()
		transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
		// handleBackPress and the check above read Args back from this bundle under "args".
		detailsFragment.arguments = state
		// This tag is also the back stack name, the link handleBackPress depends on.
		transaction.replace(R.id.layoutContentDetails, detailsFragment, selectedConnection.uniqueId)
		val backStackName = selectedConnection.uniqueId

		transaction.addToBackStack(backStackName)
		transaction.commit()

		// Only events carrying analytics state are logged, labelled with daysDelta and the route
		// title.
		analyticsState?.let {
			activity.analyticsHelper.sendEvent("Click Connection Details", it.daysDelta.toString(), selectedConnection.routeTitle())
		}
	}

	// Built anew on every call, so the shared-element map reflects the views present at that
	// moment; without isLollipop, slide animations are used.
	override fun getInboundTransition(): TransitionApplier
		= if (isLollipop)
		{
			SharedElementTransition(
				enterRes = R.transition.search_results_enter_inbound,
				sharedEnterRes = R.transition.change_bounds_transform,
				exitRes = R.transition.search_results_enter,
				reenterRes = R.transition.search_results_reenter_from_inbound,
				returnRes = R.transition.search_results_return_inbound,
				sharedReturnRes = R.transition.change_bounds_transform,
				allowEnterOverlap = true,
				allowReturnOverlap = true)
			.apply {
				val elements = arrayOf(R.id.tabsContainer to "subToolbar")
				val fragment = activity.contentFragment

				// Map the views found in the results fragment to their transition names
				if (fragment is SearchResultsHostFragment)
				{
					// Only the tabs container is shared, as "subToolbar". If the host's view or
					// that child view is missing, the map ends up empty.
					sharedElementNames = elements
						.mapNotNull { (viewId, name) -> fragment.view?.findViewById<View>(viewId)?.let { it to name } }
						.toMap()
				}
			}

		} else TransitionConfig(
			enterAnim = R.anim.slide_in,
			exitAnim = R.anim.slide_out,
			popEnterAnim = R.anim.fade_in,
			popExitAnim = R.anim.fade_out)

	// Same structure as the inbound builder, but with tablet exit and reenter transitions and
	// default overlap settings. When isLollipop is false it uses fades instead of a slide-in.
	override fun getOutboundTransition(): TransitionApplier
		= if (isLollipop)
		{
			SharedElementTransition(
				enterRes = R.transition.search_results_enter,
				sharedEnterRes = R.transition.change_bounds_transform,
				exitRes = R.transition.search_results_exit_tablet,
				reenterRes = R.transition.search_results_exit_tablet,
				returnRes = R.transition.fade_exclude_subtoolbar,
				sharedReturnRes = R.transition.change_bounds_transform)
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
			enterAnim = R.anim.fade_in,
			exitAnim = R.anim.fade_out,
			popEnterAnim = R.anim.fade_in,
			popExitAnim = R.anim.fade_out)
}
