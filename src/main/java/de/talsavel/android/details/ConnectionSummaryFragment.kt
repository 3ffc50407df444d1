/*
 * Shows a summary screen for a chosen connection: an outbound one and, optionally, an inbound one.
 * It builds one or two sections of leg rows, each row with its deep link, and shows a combined
 * price. Deep-link state is shared through serviceFragment. addSummarySection hands each linked
 * leg to it, and showPartialBookingWarning and onPause later read it to warn about, or post
 * notifications for, links the user has not finished. The formatters are set in onActivityCreated
 * and must be set before the share menu item formats departure and arrival times.
 */
package de.talsavel.android.details

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import de.talsavel.android.AppComponentImpl
import de.talsavel.android.MyApplication
import de.talsavel.android.base.BaseFragment
import de.talsavel.android.details.deeplinks.DeepLinkNotificationReceiver
import de.talsavel.android.details.deeplinks.DeepLinksServiceFragment
import de.talsavel.android.details.util.PriceFormatter
import de.talsavel.android.details.util.isPartialReturn
import de.talsavel.android.details.util.subConnections
import de.talsavel.android.details.view.ConnectionSummarySubItemLayout
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.connection.DeepLinkResponseItemModel
import de.talsavel.android.util.bundleArgument
import de.talsavel.android.util.findOrAddFragment
import de.talsavel.android.util.orNullable
import de.talsavel.android.util.styleDialog
import de.raumobil.android.talsavel.R
import kotlinx.android.synthetic.main.fragment_summary.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.textResource
import org.threeten.bp.format.DateTimeFormatter
import java.io.Serializable

class ConnectionSummaryFragment : BaseFragment<ConnectionSummaryFragment.Args>(R.layout.fragment_summary, R.menu.menu_connection_summary), DeepLinkSharer {

    private val searchArgs: Bundle by bundleArgument()
    /**
     * Found or added through findOrAddFragment and used as the shared holder of deep-link data for
     * this screen's leg rows, dialog and notifications.
     */
    private val serviceFragment: DeepLinksServiceFragment by findOrAddFragment(DeepLinksServiceFragment)

    /**
     * Serializable so it can travel in the fragment arguments; inbound is null for a one-way trip.
     */
    class Args(val outboundConnection: ConnectionResult, val inbound: ConnectionResult?, deepLinks: List<DeepLinkResponseItemModel>?) : Serializable {
        // Keyed by connectionId; if two items share an id, associateBy keeps the last one, and a
        // null list stays null.
        val deepLinks: Map<String, DeepLinkResponseItemModel>? = deepLinks?.associateBy { it.connectionId }
    }

    /**
     * These three formatters are lateinit and only assigned in onActivityCreated, so reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var timeFormat: DateTimeFormatter
    lateinit var dayMonthYearFormat: DateTimeFormatter
    lateinit var priceFormatter: PriceFormatter

    override val title: String
        get() {
            val args = args
            return if (args.hasDeepLinkData()) "DeepLinks Zusammenfassung" else "DeepLinks Umsteigeverbindung"
        }

    override val titleResId: Int
        get() = R.string.summary

    /**
     * Returns true when the dialog was shown, and also when deep links are open but the fragment
     * has no activity. It returns false only when serviceFragment reports no open deep links.
     */
    override fun showPartialBookingWarning(): Boolean {
        if (serviceFragment.hasOpenDeepLinks()) {
            val context = activity ?: return true
            val dialog = AlertDialog.Builder(context)
                    .setTitle(null)
                    .setMessage(R.string.warning_partially_booked)
                    .setPositiveButton(android.R.string.yes, PartialBookingDialogListener(this))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            styleDialog(dialog)
            return true
        }
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val component = (MyApplication.appComponent as AppComponentImpl)
        eventTracker = component.eventTracking.get()

        timeFormat = component.timeFormatter()
        dayMonthYearFormat = component.dayMonthYearFormatter()
        priceFormatter = component.priceFormatter()

        // Clears earlier rows so that running this again, for example after view recreation, does
        // not duplicate the sections.
        layoutItems.removeAllViews()

        val args = args
        if (args.hasDeepLinkData()) {
            val ingoing = args.inbound
            // A chained trip is when the inbound connection's deep-link entry points at the
            // outbound connection's uniqueId. It gets a single section with no prices: the
            // outbound row has no link, and the inbound row uses the outbound link with the
            // outbound connection as its discount connection.
            if (ingoing != null && args.deepLinks?.get(ingoing.uniqueId)?.urlOrRef == args.outboundConnection.uniqueId) {
                addSummarySection(layoutItems, R.string.book_out_inbound, listOf(SubItemData(args.outboundConnection, null, null), SubItemData(ingoing, getDeepLinkUrl(args.outboundConnection), args.outboundConnection)), false, true)
            }
            else {
                // Separate links produce two priced sections, and only the outbound section shows
                // row titles.
                addSummarySection(layoutItems, R.string.book_outbound, args.outboundConnection.toSubItems(), true, true)
                addSummarySection(layoutItems, R.string.book_inbound, ingoing!!.toSubItems(), true, false)
            }
        }
        else {
            val outbound = args.outboundConnection
            // Each leg prefers its own deepLink and falls back to the entry in args.deepLinks.
            val substituteConnections = outbound.subConnections().map { SubItemData(it, it.deepLink ?: getDeepLinkUrl(it), null) }
            // For example, a trip with two legs gets the changeover title and a trip with one leg
            // gets the single title.
            val parentResId = if (substituteConnections.size > 1) R.string.book_changeover else R.string.book_single
            addSummarySection(layoutItems, parentResId, substituteConnections, false, true)
        }

        val outbound = args.outboundConnection
        val inbound = args.inbound
        // For example, an outbound price of 12.5 with no inbound gives 12.5, and with an inbound
        // price of 8 gives 20.5.
        val overallPrice = outbound.price + (inbound?.price ?: 0f)
        // Fake result object to provide data used by the price formatter
        val totalPriceResult = ConnectionResult(
            price = overallPrice,
            currencyCode = outbound.currencyCode,
            currencySymbol = outbound.currencySymbol,
            isMinPrice = orNullable(outbound.isMinPrice, inbound?.isMinPrice),
            isPriceConverted = orNullable(outbound.isPriceConverted, inbound?.isPriceConverted),
            priceCategory = if (orNullable(!outbound.isPartialReturn, inbound?.let { !it.isPartialReturn })) 2 else 1
        )
        // The currency comes from the outbound leg alone. Price category 2 or 1 is picked from the
        // partial-return flags, which are combined through orNullable.
        textViewPriceComplete.text = priceFormatter.format(totalPriceResult)

        // listOfNotNull drops the inbound connection when it is null, so a one-way trip observes
        // only the outbound connection.
        observeConnections(this, listOfNotNull(args.outboundConnection, args.inbound))
    }

    // Inflates a layout with this view group as parent, without attaching it
    @Suppress("UNCHECKED_CAST")
    private inline fun <T : View> ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean): T {
        val context = AnkoInternals.getContext(this)
        // Passing this as the parent with attachToRoot false lets the parent's layout params apply
        // while the caller adds the view itself. The unchecked cast means a wrong T fails only
        // where the result is used.
        return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(layoutRes, this, attachToRoot) as T
    }

    /**
     * A section is a title TextView followed by a parent group that holds one row per entry in
     * substituteConnections.
     */
    private fun addSummarySection(layoutContainer: ViewGroup, @StringRes parentResId: Int, substituteConnections: List<SubItemData>, priceAvailable : Boolean, showTitle: Boolean) {
        layoutContainer.inflate<TextView>(R.layout.layout_summary_title, false).let {
            it.textResource = parentResId
            AnkoInternals.addView(layoutContainer, it)
        }
        layoutContainer.inflate<ViewGroup>(R.layout.layout_summary_item_parent, false).apply {
            substituteConnections.forEachIndexed { index, (connection, deepLink, discountConnection) ->
                if (index != 0) {
                    // Dividers go only between rows, so n rows get n-1 dividers.
                    inflate<View>(R.layout.divider_summary_subitem, false).let { AnkoInternals.addView(this, it) }
                }
                inflate<View>(R.layout.layout_summary_subitem, false)
                        .apply {
                            (this as ConnectionSummarySubItemLayout).also {
                                it.activity = baseActivity
                                it.transitionView = scrollView
                                // A missing link is passed to useProviderLayouts as an empty
                                // string through orEmpty.
                                it.fillData(connection, deepLink, serviceFragment.useProviderLayouts(deepLink.orEmpty()), priceAvailable, showTitle, discountConnection)
                            }
                        }
                        .let { AnkoInternals.addView(this, it) }

                // Only rows that have a link are handed to serviceFragment.
                if (deepLink != null) {
                    serviceFragment.setSubItemViewHolderData(deepLink, connection)
                }
            }
        }.let { AnkoInternals.addView(layoutContainer, it) }
    }

    /**
     * Both the inbound connection and the links must be present, so a one-way trip with links
     * counts as false.
     */
    private fun Args.hasDeepLinkData() = inbound != null && deepLinks != null

    override fun onResume() {
        super.onResume()
        // Posting defers ResumeRunnable until after the current message, so it runs once onResume
        // has returned.
        handler.post(ResumeRunnable(this))
    }

    private fun ConnectionResult.toSubItems() = subConnections().map {
        SubItemData(it, getDeepLinkUrl(it), null)
    }

    // The deep link of a connection, unless it refers to another connection of these arguments
    private fun getDeepLinkUrl(connection: ConnectionResult): String? {
        // Expects args.deepLinks to hold an entry for the connection. For example, with entries
        // A→"B" and B→"u", A gives null because "B" is itself a key, and B gives "u".
        return args.deepLinks!![connection.uniqueId]!!.urlOrRef.let {
            it.takeUnless { args.deepLinks!!.containsKey(it) }
        }
    }

    override fun onPause() {
        // Notifications are posted only when the screen is left with links still open, not when it
        // is being removed or recreated for a configuration change.
        if (!isRemoving && activity?.isChangingConfigurations == false && serviceFragment.hasOpenDeepLinks()) {
            // Send a notification for each unfinished deep link so the user can complete the booking.
            val deepLinkData = serviceFragment.deepLinks.filterNot { (_, data) -> data.isFinished }.toList().reversed()
            deepLinkData.forEach { (deepLink, data) ->
                val connection = data.connection
                // data.id serves as both the broadcast request code and the notification id. Each
                // link therefore gets its own notification, and FLAG_UPDATE_CURRENT replaces the
                // extras of an earlier intent with the same id.
                val id = data.id
                val intent = serviceFragment.requireActivity().intentFor<DeepLinkNotificationReceiver>()
                        .putExtra("deepLink", deepLink)
                        .putExtra("connection", connection)
                // Notification channels exist only from API 26. Creating a channel with an
                // existing id does not add a second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channelName = serviceFragment.getString(R.string.notification_deeplink_title)
                    serviceFragment.notificationManager.createNotificationChannel(
                            NotificationChannel("book_remaining", channelName, NotificationManager.IMPORTANCE_DEFAULT))
                }
                val notificationManager = serviceFragment.notificationManager
                val notification = NotificationCompat.Builder(serviceFragment.requireContext(), "book_remaining")
                        .setContentTitle(serviceFragment.getString(R.string.notification_deeplink_title))
                        .setContentText(serviceFragment.getString(R.string.notification_deeplink_content, connection.displayName))
                        .setSmallIcon(R.drawable.ic_notif_bus)
                        .setColor(connection.parseColor())
                        .b(true)
                        .a(true)
                        .setContentIntent(PendingIntent.getBroadcast(serviceFragment.context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                        .build()
                // Notifying again with the same id replaces that link's earlier notification.
                notificationManager.notify(id, notification)
            }
        }
        // The notifications are built before super.onPause, while serviceFragment is still
        // available.
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_share_summary) {
            val args = args
            // This branch handles a return trip that has deep-link data.
            if (args.hasDeepLinkData()) {
                // return ticket
                val outbound = args.outboundConnection
                val inbound = args.inbound!!
                val legs = outbound.subConnections() + inbound.subConnections()
                // Legs whose entry points at another connection give null and are dropped, so a
                // chained return trip shares one link fewer than it has legs.
                val links = legs.mapNotNull(::getDeepLinkUrl)

                val departTime = outbound.departure?.format(dayMonthYearFormat) ?: ""
                val departDate = outbound.departure?.format(timeFormat) ?: ""
                val startName = outbound.departureStop
                val arrivalDate = outbound.arrival?.format(timeFormat) ?: ""
                val endName = outbound.arrivalStop
                val returnDepartTime = inbound.departure?.format(dayMonthYearFormat) ?: ""
                val returnDepartDate = inbound.departure?.format(timeFormat) ?: ""
                val returnStartName = inbound.departureStop
                val returnArrivalDate = inbound.arrival?.format(timeFormat) ?: ""
                val returnEndName = inbound.arrivalStop

                val subject = resources.getString(R.string.share_subject, startName, endName)

                // The literal "%1$s" is passed as the last argument, so the formatted text keeps a
                // placeholder and shareDeepLinks receives it with the links.
                val extraText = resources.getString(
                        R.string.share_template_return,
                        departTime, returnDepartTime, departDate, startName, arrivalDate, endName, returnDepartDate, returnStartName, returnArrivalDate, returnEndName, "%1\$s")
                shareDeepLinks(this, extraText, links, subject)

                tracker.trackEvent(
                        category = "Share Return Connection",
                        action = legs.map { it.displayName }.joinToString(),
                        name = "id: ${legs.map { it.companyId }.joinToString()}")
            }
            else run share@{
                // changeover
                val outbound = args.outboundConnection
                val legs = outbound.subConnections()

                val departTime = outbound.departure?.format(dayMonthYearFormat) ?: ""
                val departDate = outbound.departure?.format(timeFormat) ?: ""
                val startName = outbound.departureStop
                val arrivalDate = outbound.arrival?.format(timeFormat) ?: ""
                val endName = outbound.arrivalStop

                val subject = resources.getString(R.string.share_subject, startName, endName)
                // Same as the return case, except the kept placeholder is preceded by a line
                // break.
                val extraText = resources.getString(R.string.share_template, departTime, departDate, startName, arrivalDate, endName, "\n%1\$s")

                // Only shared when every leg has its own deep link
                val deepLinks = outbound.subConnections().map { it.deepLink ?: return@share }
                shareDeepLinks(this, extraText, deepLinks, subject)

                tracker.trackEvent(
                        category = "Share Changeover Connection",
                        action = legs.map { it.displayName }.joinToString(),
                        name = "id: ${legs.map { it.companyId }.joinToString()}")
            }
            // Runs after either branch, including a changeover share that was skipped.
            tracker.trackScreen("summary")
            return true
        }
        return false
    }

    /**
     * One row of a section: the leg, its deep link or null, and the connection used as the
     * discount connection, or null.
     */
    private data class SubItemData(val c: ConnectionResult, val deepLink: String?, val discountConnection: ConnectionResult?)
}
