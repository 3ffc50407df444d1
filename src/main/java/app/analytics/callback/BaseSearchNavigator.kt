/*
 * Turns search UI events into navigation. Each handler builds a fragment with its argument Bundle
 * and a TransitionApplier and passes them to BaseActivity.addFragment, or starts an assistant
 * activity. On Lollipop and later the applier is a SharedElementTransition whose shared views come
 * from the current NewSearchFragment; on older versions it is a fade TransitionConfig. Subclasses
 * supply the inbound and outbound transitions, the way connection details are shown, and menu
 * refreshing. The connection click handlers fill their Bundle through putConnectionArgs first and
 * show details only when it returns the bundle.
 */
package app.analytics.callback

import android.os.Bundle
import android.transition.SidePropagation
import android.transition.Transition
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.connection.details.SummaryFragment
import app.core.BaseActivity
import app.deeplink.TransitionHelper
import app.deeplinks.DeepLinkDialog
import app.newsearch.NewSearchFragment
import app.util.getRectRelativeTo
import app.util.isLollipop
import app.util.showDialogSafely
import de.talsavel.android.assistant.date.AssistantDateActivity
import de.talsavel.android.assistant.to.AssistantToActivity
import de.talsavel.android.details.ConnectionDetailsFragment2
import de.talsavel.android.model.events.ConnectionClickEvent
import de.talsavel.android.model.events.ConnectionSummaryEvent
import de.talsavel.android.model.events.OutInboundProgressEvent
import de.talsavel.android.model.events.SavedConnectionClickEvent
import de.talsavel.android.model.events.ShowDateAssistantEvent
import de.talsavel.android.model.events.ShowStationSearchEvent
import de.talsavel.android.model.events.ShowToAssistantEvent
import de.talsavel.android.model.events.StartSearchEvent
import de.talsavel.android.search.SearchResultsHostFragment
import de.talsavel.android.stationsearch.StationSearchFragment
import de.raumobil.android.talsavel.R
import org.jetbrains.anko.internals.AnkoInternals

abstract class BaseSearchNavigator(val activity: BaseActivity) : ConnectionResultsOwner {

    fun showStationSearch(event: ShowStationSearchEvent) {
        val hint = event.hint
        val editText = event.editText
        // This cast throws if the event's box is not a ViewGroup.
        val box = event.box as ViewGroup
        // The edit text's rectangle, measured relative to its box, is passed to the station search
        // as "bounds".
        val fromBounds = editText.getRectRelativeTo(box)

        val args = bundleOf(
                "hint" to hint,
                "bounds" to fromBounds
        )
        val fragment = StationSearchFragment().apply {
            // The station search delivers its result to the event's target fragment under the
            // event's requestCode.
            setTargetFragment(event.targetFragment, event.requestCode)
        }

        val transitionApplier = if (isLollipop) {
            // The new search screen's reenter transition propagates from the bottom edge. The !!
            // throws if the helper returns null for this resource.
            val reenter = TransitionHelper.createTransition(activity, R.transition.new_search_reenter_station_search)!!
            (reenter as Transition).propagation = SidePropagation().apply {
                setSide(Gravity.BOTTOM)
                setPropagationSpeed(1.1f)
            }

            // reenterRes is 0 because the prebuilt reenter transition is passed in directly, and
            // resolveTransition prefers it over the resource.
            SharedElementTransition(
                    enterRes = R.transition.station_search_enter,
                    sharedEnterRes = R.transition.station_search_shared_elements_enter,
                    exitRes = R.transition.new_search_exit_station_search,
                    reenterRes = 0,
                    returnRes = R.transition.station_search_return,
                    sharedReturnRes = R.transition.station_search_shared_elements_return,
                    reenterTransition = reenter,
                    allowEnterOverlap = false,
                    allowReturnOverlap = true
            ).apply {
                val sharedElementIds = arrayOf(
                        event.editText.id to "editText",
                        R.id.layoutNewSearch to "cardbox"
                )
                // Shared elements are only taken from the new search screen
                val current = activity.contentFragment
                if (current is NewSearchFragment) {
                    // mapNotNull drops ids that are not found in the current fragment's view. If
                    // the content fragment is not a NewSearchFragment, sharedElementNames stays
                    // null and no shared elements are added.
                    sharedElementNames = sharedElementIds.mapNotNull { (id, name) ->
                        current.view?.findViewById<View>(id)?.let { it to name }
                    }.toMap()
                }
            }
        } else {
            TransitionConfig(
                    enterAnim = R.anim.fade_in,
                    exitAnim = R.anim.fade_out,
                    popEnterAnim = R.anim.fade_in,
                    popExitAnim = R.anim.fade_out
            )
        }

        activity.addFragment(
                fragment = fragment,
                arguments = args,
                tag = "station_search",
                callback = transitionApplier
        )
    }


    fun startSearch(event: StartSearchEvent) {
        // Same pattern as the station search, except that only the shadow view is shared, under
        // the name "subToolbar".
        val transitionApplier = if (isLollipop) {
            SharedElementTransition(
                    enterRes = R.transition.search_results_enter,
                    sharedEnterRes = R.transition.change_bounds_transform,
                    exitRes = R.transition.new_search_exit_search_results,
                    reenterRes = R.transition.new_search_reenter_search_results,
                    returnRes = R.transition.search_results_return,
                    sharedReturnRes = R.transition.change_bounds_transform,
                    allowEnterOverlap = false,
                    allowReturnOverlap = false
            ).apply {
                val sharedElementIds = arrayOf(
                        R.id.shadowView to "subToolbar"
                )
                val current = activity.contentFragment
                if (current is NewSearchFragment) {
                    sharedElementNames = sharedElementIds.mapNotNull { (id, name) ->
                        current.view?.findViewById<View>(id)?.let { it to name }
                    }.toMap()
                }
            }
        } else {
            TransitionConfig(
                    enterAnim = R.anim.fade_in,
                    exitAnim = R.anim.fade_out,
                    popEnterAnim = R.anim.fade_in,
                    popExitAnim = R.anim.fade_out
            )
        }

        val fragment = SearchResultsHostFragment()
        val args = Bundle().apply {
            putSerializable("searchArgs", event.args)
        }

        activity.addFragment(
                fragment,
                args,
                "search_results",
                transitionApplier
        )
    }





    fun showOutInboundProgress(event: OutInboundProgressEvent) {
        // After the outbound leg is chosen, the results screen opens again for the inbound leg.
        // After the inbound leg is chosen, both selections are shown in a DeepLinkDialog.
        val (outbound, isInbound, deeplinks) = event
        if (!isInbound) {
            // copy leaves the outbound search args as they are; the new args mark the search as
            // inbound and carry the chosen outbound deeplinks.
            val searchArgs = outbound.copy(isInbound = true, selectedOutbound = deeplinks)
            val args = Bundle()
            args.putSerializable("searchArgs", searchArgs)

            activity.addFragment(
                    SearchResultsHostFragment(),
                    args,
                    "search_results_inbound",
                    getInboundTransition()
            )
        } else {
            // The !! relies on selectedOutbound having been set when the inbound search was opened
            // in the branch above, and throws if it is null.
            DeepLinkDialog.newInstance(
                    outbound.selectedOutbound!!.resolved,
                    deeplinks.resolved,
                    outbound
            ).showDialogSafely(activity.getSupportFragmentManager(), "deepLinksDialog")
        }
    }

    abstract fun getInboundTransition(): TransitionApplier
    abstract fun getOutboundTransition(): TransitionApplier


    fun openConnectionDetails(event: ConnectionClickEvent) {
        // Nothing happens when there is no content fragment. Details open in that fragment's child
        // fragment manager with delegate key "search".
        activity.contentFragment
                ?.childFragmentManager
                ?.let { fm ->

                    val args = Bundle().apply {
                        putString("delegateKey", "search")
                    }
                    putConnectionArgs(args, event)?.let { showDetailsDialog(event, fm, args) }
                }
    }

    fun openSavedConnection(event: SavedConnectionClickEvent) {
        // Events that carry no saved connection are ignored.
        val savedConnection = event.savedConnection ?: return

        // The synthetic click event has no search args, so putConnectionArgs falls back to no
        // return date and no round trip.
        val clickEvent = ConnectionClickEvent(event.connection, null, null)
        val args =  Bundle().apply {
            putString("delegateKey", "saved")
            putSerializable("savedConnection", savedConnection)
        }
        putConnectionArgs(args, clickEvent)?.let {
            // Saved connections open through the activity's fragment manager, not through a child
            // fragment manager.
            showDetailsDialog(clickEvent, activity.getSupportFragmentManager(), args)
        }
    }

    abstract fun showDetailsDialog(event: ConnectionClickEvent, fm: FragmentManager, args: Bundle)

    fun showConnectionSummary(event: ConnectionSummaryEvent) {
        val (outbound, inbound, deepLinks, searchArgs) = event
        val arguments = Bundle().apply {
            putParcelable("args", SummaryFragment.Args(outbound, inbound, deepLinks))
            putSerializable("searchArgs", searchArgs)
        }

        // The summary uses the subclass's outbound transition.
        activity.addFragment(
                SummaryFragment(),
                arguments,
                "summary",
                getOutboundTransition()
        )
    }

    /**
     * Writes the details arguments into the given bundle and returns it, or returns null when the
     * event has no connection, which tells callers to skip the details. Example: search args with
     * hasReturnDate=true and isRoundTrip=false give Args(connection, true, false); null search
     * args give Args(connection, false, false) and put null under "searchArgs".
     */
    fun putConnectionArgs(args: Bundle, event: ConnectionClickEvent): Bundle? {
        val (connection, searchArgs) = event
        if (connection == null) return null

        args.putSerializable("args", searchArgs?.let {
            ConnectionDetailsFragment2.Args(connection, it.hasReturnDate, it.isRoundTrip)
        } ?: ConnectionDetailsFragment2.Args(connection, false, false))
        args.putSerializable("searchArgs", searchArgs)
        return args
    }

    abstract fun refreshMenu()


    fun showToAssistant(event: ShowToAssistantEvent) {
        // Starts the to-assistant activity with the event's origin as the extra "from".
        AnkoInternals.internalStartActivity(
                activity,
                AssistantToActivity::class.java,
                arrayOf("from" to event.from)
        )
    }

    fun showDateAssistant(event: ShowDateAssistantEvent) {
        AnkoInternals.internalStartActivity(
                activity,
                AssistantDateActivity::class.java,
                arrayOf("from" to event.from,
                        "to" to event.to)
        )
    }

}
