/*
 * Shows the booking summary of a one-way or return trip whose legs each carry a resolved deep
 * link, totals their prices and lets the user share the trip. onActivityCreated clears the
 * container and builds one or two sections through addSummarySection, which also registers every
 * shown link with the shared service fragment. That fragment's click states then drive the
 * back-press warning, the clicked flag of each row, and the reminder notifications posted in
 * onPause for links not yet opened. Links are resolved from the response list, where a response
 * may point to another connection instead of a URL.
 */
package app.connection.details

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.appcompat.app.AlertDialog
import app.core.AppComponent
import app.core.getOrAddFragment
import app.deeplinks.SummaryFragment as DeepLinksServiceFragment
import app.details.marker.PriceSpanFormatter
import app.details.marker.isActive
import app.deeplink.ArgsFragment
import app.util.argument
import app.util.lazyNone
import de.talsavel.android.MyApplication
import de.talsavel.android.details.deeplinks.DeepLinkNotificationReceiver
import de.talsavel.android.details.view.ConnectionSummarySubItemLayout
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.connection.ConnectionWithResolvedDeepLink
import de.talsavel.android.model.connection.DeepLinkResponseItemModel
import de.raumobil.android.talsavel.R
import kotlinx.android.parcel.Parcelize
import kotlinx.android.synthetic.main.fragment_summary.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.textResource
import org.threeten.bp.format.DateTimeFormatter

/**
 * Args drives every branch here: a null inboundConnections means one-way, otherwise a return trip;
 * the menu supplies the share item handled in onOptionsItemSelected.
 */
class SummaryFragment : ArgsFragment<SummaryFragment.Args>(
    R.layout.fragment_summary,
    menuId = R.menu.menu_connection_summary
), ShareLinksHandler {

    private val searchArgs: Bundle by argument()

    private val deepLinksMap by lazyNone {
        // Deep link responses keyed by connection id; a response's urlOrRef may point to
        // the id of another connection instead of a URL.
        args.deepLinkResponses?.associateBy { it.connectionId }
    }

    /**
     * Click-state holder for the shown deep links, looked up or added on the hosting activity on
     * first use, so it must not be touched before the fragment is attached; this fragment is
     * passed as its bus.
     */
    val serviceFragment by lazyNone { getOrAddFragment(DeepLinksServiceFragment, requireActivity(), bus = this) }

    override val titleRes: Int get() = R.string.summary

    override fun getAnalyticsScreenName() =
        if (args.isReturnTrip()) "DeepLinks Zusammenfassung" else "DeepLinks Umsteigeverbindung"

    /**
     * An empty but non-null inbound list still counts as a return trip.
     */
    fun Args.isReturnTrip() = inboundConnections != null

    /**
     * Consumes the back press only while some, but not all, links are marked clicked; the dialog's
     * positive button goes to DialogClickListener, and true is returned even when no activity is
     * attached to show the dialog.
     */
    override fun shouldInterceptBack() =
        if (serviceFragment.hasMixedClickState()) {
            activity?.let { activity ->
                AlertDialog.Builder(activity)
                    .setTitle(null)
                    .setMessage(R.string.warning_partially_booked)
                    .setPositiveButton(android.R.string.yes, DialogClickListener(this))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
            true
        } else {
            false
        }

    /**
     * The three formatters are set in onActivityCreated; shareSummary reads the two date
     * formatters, so sharing before that throws UninitializedPropertyAccessException.
     */
    lateinit var dayMonthYearFormat: DateTimeFormatter
    lateinit var timeFormat: DateTimeFormatter
    lateinit var priceFormatter: PriceSpanFormatter


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val component = MyApplication.component as AppComponent
        analyticsHelper = component.analyticsTrackerProvider.get()
        timeFormat = component.createDateFormatter()
        dayMonthYearFormat = component.formatters.createDateFormatter()
        priceFormatter = component.createPriceSpanFormatter()

        args.run {
            val layout = layoutItems
            // Cleared first so that running this again on the same view does not append the
            // sections a second time.
            layout.removeAllViews()

            fun ConnectionWithResolvedDeepLink.toSubItemData(): SubItemData {
                // Prefers the leg's own resolved link and falls back to the response map. Null if
                // both are, e.g. when the response only refers to another connection.
                val deepLink = deepLink.deepLink ?: deepLinkOf(this)
                return SubItemData(connection, deepLink, null)
            }

            // true when the inbound response refers to the outbound connection, i.e. both are booked together
            fun isReturnTripWithIdenticalRoute() = inboundConnections?.singleOrNull()?.connection
                ?.let { inbound ->
                    outboundConnections.singleOrNull()?.connection?.let { outbound ->
                        deepLinksMap?.let { deepLinkResponses ->
                            deepLinkResponses[inbound.uniqueId]?.urlOrRef == outbound.uniqueId
                        }
                    }
                } ?: false

            // Exactly one of three layouts is built. One-way legs keep their own resolved link
            // when present, and the title switches to changeover for two or more legs.
            if (!isReturnTrip()) {
                // display the outbound trip "legs" directly
                addSummarySection(
                    layout,
                    if (outboundConnections.size > 1)
                        R.string.book_changeover
                    else
                        R.string.book_single,
                    outboundConnections.map { it.toSubItemData() },
                    false,
                    true
                )
            } else if (isReturnTripWithIdenticalRoute()) {
                // The outbound row gets no link, so no click state is registered for it; the
                // inbound row carries the outbound response's link and shows the outbound
                // connection as its alternative connection, so one booking covers both directions.
                val outbound = outboundConnections.single()
                addSummarySection(
                    layout,
                    R.string.book_out_inbound,
                    listOf(
                        SubItemData(outbound.connection, null, null),
                        SubItemData(inboundConnections!!.single().connection,
                            deepLinkOf(outbound),
                            outbound.connection
                        )
                    ),
                    false,
                    true
                )
            } else {
                // Here each row's link always comes from the response map via deepLinkOf; only the
                // outbound section gets hasTransitions true.
                addSummarySection(layout, R.string.book_outbound, outboundConnections.toSubItems(), true, true)
                addSummarySection(layout, R.string.book_inbound, inboundConnections!!.toSubItems(), true, false)
            }

            // Sum of every leg's own price, added as Double and narrowed to Float; e.g. outbound
            // 12.50 + 7.30 and inbound 19.80 give 39.60. In the combined-route case both legs
            // still count.
            val price = outboundConnections.sumByDouble { it.deepLink.price.toDouble() }.toFloat() +
                    (inboundConnections?.sumByDouble { it.deepLink.price.toDouble() }?.toFloat() ?: 0f)
            // This result only feeds the price formatter; isMinPrice and isPriceConverted become
            // true as soon as one leg sets them.
            val connArg = (outboundConnections + (inboundConnections ?: emptyList()))
                .run {
                    // Requires at least one outbound leg. Currency comes from the first leg only.
                    // status is 2 (unconfirmed) if any leg is not active, otherwise 1.
                    ConnectionResult(
                        currencyCode = first().deepLink.currencyCode,
                        currencySymbol = first().deepLink.currencySymbol,
                        isMinPrice = any { it.deepLink.isMinPrice },
                        isPriceConverted = any { it.deepLink.isPriceConverted },
                        status = if (any { !it.deepLink.isActive() }) 2 else 1,
                        originalPrice = price
                    )
                }

            textViewPriceComplete.text = priceFormatter.formatPrice(connArg)

            // Receives all leg links in order, outbound first, then inbound.
            bindPriceLabels(
                this@SummaryFragment,
                outboundConnections.map { it.deepLink } + (inboundConnections?.map { it.deepLink } ?: emptyList())
            )
        }
    }

    /**
     * Requires deepLinkResponses to be present and to hold an entry for this connection's
     * uniqueId. Returns urlOrRef unless that value is itself a key of the map, i.e. a reference to
     * another connection. Example: with responses A holding a URL and B holding "A", A resolves to
     * the URL and B to null.
     */
    fun deepLinkOf(link: ConnectionWithResolvedDeepLink) =
        deepLinksMap!![link.connection.uniqueId]!!.let {
            if (it.urlOrRef !in deepLinksMap!!) it.urlOrRef else null
        }

    /**
     * Unlike toSubItemData, ignores the leg's own resolved link and always uses deepLinkOf, so
     * legs whose response references another connection get no link.
     */
    private fun List<ConnectionWithResolvedDeepLink>.toSubItems(): List<SubItemData> =
        map { SubItemData(it.connection, deepLinkOf(it), null) }

    private fun addSummarySection(
        baseHolder: ViewGroup,
        title: Int,
        items: List<SubItemData>,
        propagateComplex: Boolean,
        hasTransitions: Boolean
    ) {
        // Title and parent are inflated with attachToRoot false and added explicitly, the holder
        // only after all its rows, so each title precedes its section in baseHolder.
        val titleLayout = AnkoInternals.getContext(baseHolder).layoutInflater
            .inflate(R.layout.layout_summary_title, baseHolder, false) as TextView
        titleLayout.textResource = title
        AnkoInternals.addView(baseHolder, titleLayout)

        val holder = AnkoInternals.getContext(baseHolder).layoutInflater
            .inflate(R.layout.layout_summary_item_parent, baseHolder, false) as ViewGroup
        items.forEachIndexed { i, (connectionInfo, deepLink, altDisplayedConn) ->
            if (i != 0) {
                val divider = AnkoInternals.getContext(holder).layoutInflater
                    .inflate(R.layout.divider_summary_subitem, holder, false)
                AnkoInternals.addView(holder, divider)
            }
            val layout = AnkoInternals.getContext(holder).layoutInflater
                .inflate(R.layout.layout_summary_subitem, holder, false) as ConnectionSummarySubItemLayout
            layout.activity = baseActivity
            layout.transitionView = scrollView
            // The clicked flag is read from serviceFragment before the state for this link is
            // created below.
            layout.bindConnection(connectionInfo, deepLink, serviceFragment.isDeepLinkClicked(deepLink.orEmpty()),
                propagateComplex, hasTransitions, altDisplayedConn)
            AnkoInternals.addView(holder, layout)

            // Only rows with a link are registered, keyed by the link together with the row's
            // connection; these states feed hasMixedClickState and the notifications in onPause.
            deepLink?.also {
                serviceFragment.getOrCreateDeepLinkState(it, connectionInfo)
            }
        }
        AnkoInternals.addView(baseHolder, holder)
    }

    override fun onResume() {
        super.onResume()

        // Posted rather than run inline, so PendingDeepLinkCanceller runs on a later pass of the
        // main thread's message queue, after onResume has returned.
        handler.post(PendingDeepLinkCanceller(this))
    }

    override fun onPause() {
        // Reminders are posted only when the user leaves while partially booked: not when the
        // fragment is being removed, nor on a configuration change such as rotation.
        if (!isRemoving && activity?.isChangingConfigurations == false && serviceFragment.hasMixedClickState()) {
            serviceFragment.run {
                // One notification per link not yet clicked, handled in reverse of the map's
                // iteration order.
                deepLinkStates.filterValues { !it.clicked }
                    .toList()
                    .reversed()
                    .forEach {
                        val (deepLink, call) = it
                        val intent = requireActivity().intentFor<DeepLinkNotificationReceiver>()
                            .putExtra("deepLink", deepLink)
                            .putExtra("connection", call.c)

                        // call.id is both request code and notification id, so each link gets its
                        // own PendingIntent and notification, and posting again for the same id
                        // updates the extras and replaces the notification instead of adding one.
                        val pendingIntent = PendingIntent.getBroadcast(
                            context,
                            call.id,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )

                        // Channels exist only from API 26; creating the same channel id once per
                        // link still leaves a single channel.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            getNotificationManager().createNotificationChannel(
                                NotificationChannel(
                                    "book_remaining",
                                    resources.getString(R.string.notification_deeplink_title),
                                    NotificationManager.IMPORTANCE_DEFAULT
                                )
                            )
                        }

                        getNotificationManager().notify(
                            call.id,
                            NotificationCompat.Builder(requireContext(), "book_remaining").also { builder ->
                                builder.setContentTitle(resources.getString(R.string.notification_deeplink_title))
                                builder.setContentText(
                                    resources.getString(
                                        R.string.notification_deeplink_content,
                                        call.c.displayName
                                    )
                                )
                                builder.setSmallIcon(R.drawable.ic_notif_bus)
                                builder.setColor(call.c.parseColor())
                                // Auto-cancel removes the notification once tapped, while ongoing
                                // keeps the user from swiping it away, so it stays until opened or
                                // cancelled in code.
                                builder.setAutoCancel(true)
                                builder.setOngoing(true)
                                builder.setContentIntent(pendingIntent)
                            }.build()
                        )
                    }
            }
        }

        super.onPause()
    }

    /**
     * Only the share item is handled; the share is logged even when shareSummary returns early,
     * and other items return false without calling super.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.menu_share_summary -> shareSummary().also {
            analyticsHelper.logShare("summary")
        }
        else -> false
    }

    private fun shareSummary(): Boolean {
        // One-way: the text spans from the first leg's departure to the last leg's arrival; a
        // missing date or time becomes an empty string.
        if (!args.isReturnTrip()) {
            val connections = args.outboundConnections
            val first = connections.first().connection
            val last = connections.last().connection
            val date = first.departure?.format(dayMonthYearFormat) ?: ""
            val departureTime = first.departure?.format(timeFormat) ?: ""
            val from = first.departureStop
            val arrivalTime = last.arrival?.format(timeFormat) ?: ""
            val to = last.arrivalStop
            // sharing needs a direct deep link for every leg
            val links = connections.map { it.deepLink.deepLink ?: return true }

            // The return inside the map lambda above leaves shareSummary itself, so one leg
            // without its own link cancels the share while the item still counts as handled.
            val subject = getString(R.string.share_subject, from, to)
            // The last argument is inserted as plain text, so the formatted text still contains a
            // %1$s placeholder, preceded by a newline, when it reaches shareLinks.
            val text = getString(
                R.string.share_template,
                date, departureTime, from, arrivalTime, to, "\n%1\$s"
            )
            shareLinks(this, text, links, subject)
            // joinToString separates the names and the company ids with ", ".
            analyticsHelper.sendEvent(
                "Share Changeover Connection",
                connections.map { it.connection.displayName }.joinToString(),
                "id: " + connections.map { it.deepLink.companyId }.joinToString()
            )
        } else {
            // Return trip: the same fields are taken for each direction from its first and last
            // leg.
            val outboundConnections = args.outboundConnections
            val inboundConnections = args.inboundConnections!!
            val outboundFirst = outboundConnections.first().connection
            val outboundLast = outboundConnections.last().connection
            val inboundFirst = inboundConnections.first().connection
            val inboundLast = inboundConnections.last().connection

            val outboundDate = outboundFirst.departure?.format(dayMonthYearFormat) ?: ""
            val outboundDepartureTime = outboundFirst.departure?.format(timeFormat) ?: ""
            val outboundFrom = outboundFirst.departureStop
            val outboundArrivalTime = outboundLast.arrival?.format(timeFormat) ?: ""
            val outboundTo = outboundLast.arrivalStop
            val inboundDate = inboundFirst.departure?.format(dayMonthYearFormat) ?: ""
            val inboundDepartureTime = inboundFirst.departure?.format(timeFormat) ?: ""
            val inboundFrom = inboundFirst.departureStop
            val inboundArrivalTime = inboundLast.arrival?.format(timeFormat) ?: ""
            val inboundTo = inboundLast.arrivalStop

            val connections = args.outboundConnections + args.inboundConnections!!
            // Here links come from deepLinkOf and references are dropped, so nothing aborts; in
            // the combined-route case the inbound response refers to the outbound id, leaving only
            // the outbound link.
            val links = connections.mapNotNull { deepLinkOf(it) }

            val subject = getString(R.string.share_subject, outboundFrom, outboundTo)
            // Unlike the one-way template, the placeholder argument has no leading newline.
            val text = getString(
                R.string.share_template_return,
                outboundDate, inboundDate,
                outboundDepartureTime, outboundFrom, outboundArrivalTime, outboundTo,
                inboundDepartureTime, inboundFrom, inboundArrivalTime, inboundTo,
                "%1\$s"
            )
            shareLinks(this, text, links, subject)
            analyticsHelper.sendEvent(
                "Share Return Connection",
                connections.map { it.connection.displayName }.joinToString(),
                "id: " + connections.map { it.deepLink.companyId }.joinToString()
            )
        }
        return true
    }

    /**
     * Data for one row, destructured in addSummarySection as connection, link and alternative
     * connection; discountConnection is set only for the combined return row.
     */
    private data class SubItemData(
        val c: ConnectionResult,
        val deepLink: String?,
        val discountConnection: ConnectionResult?
    )

    @Parcelize
    data class Args(
        val outboundConnections: List<ConnectionWithResolvedDeepLink>,
        val inboundConnections: List<ConnectionWithResolvedDeepLink>?,
        val deepLinkResponses: List<DeepLinkResponseItemModel>?
    ) : Parcelable
}
