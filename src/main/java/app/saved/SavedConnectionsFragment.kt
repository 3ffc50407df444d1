/*
 * Loads the saved connections on a background thread, sorts them by departure and interleaves date
 * labels into one mixed list, then hands that list to a SavedConnectionsAdapter on the UI thread.
 * The adapter and the click and remove callbacks share that same mutable list, so every insertion
 * or removal is made in it and then announced to the adapter by position. Removal happens at once
 * on screen: the rows vanish, a SavedConnectionRemoveEvent is posted, and the manager deletes the
 * connection only when the undo snackbar is dismissed by anything other than its action. Remove
 * requests arriving on the event bus go through the same path as a tap on the remove button.
 */
package app.saved

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.ErrorLogger
import app.core.AppComponent
import app.deeplink.ArgsFragment
import app.deeplink.EmptyViewObserver
import app.deeplink.RelativeDateFormatter
import app.saved.ui.SavedConnectionsAdapter
import app.util.eventBusProperty
import app.util.getColorCompat
import app.util.getTintedDrawable
import app.util.setVisibility
import app.util.lengthOf
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.squareup.otto.Subscribe
import de.talsavel.android.MyApplication
import de.talsavel.android.model.events.SavedConnectionClickEvent
import de.talsavel.android.model.events.SavedConnectionRemoveEvent
import de.talsavel.android.model.events.SavedConnectionRemoveRequestEvent
import de.talsavel.android.model.saved.SavedConnection
import de.talsavel.android.saved.SavedConnectionsActivity
import de.raumobil.android.talsavel.R
import kotlinx.android.synthetic.main.fragment_saved_connections_list.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.support.v4.supportFragmentUiThread
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import java.io.Serializable

class SavedConnectionsFragment : ArgsFragment<Serializable>(R.layout.fragment_saved_connections_list, 0) {

    private val bus by eventBusProperty()
    lateinit var dateFormat: RelativeDateFormatter
    lateinit var savedConnectionManager: SavedConnectionManager
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Captured once when the fragment is built, so every date label, the adapter and the removal
     * rule compare against the same day.
     */
    private val today = LocalDate.now()

    /**
     * Dependencies are fetched from the application component at construction, before any view
     * exists, so they are ready when the background load in onActivityCreated runs.
     */
    init {
        val applicationComponent = MyApplication.component as AppComponent
        analyticsHelper = applicationComponent.analyticsTrackerProvider.get()
        savedConnectionManager = applicationComponent.savedConnectionRepositoryProvider.get()
        dateFormat = applicationComponent.relativeDateFormatter()
    }


    override val titleRes get() = R.string.saved_connections

    override fun getAnalyticsScreenName() = "Gespeicherte Verbindungen"

    // The undo callbacks read the shown list and its adapter through these.
    internal val adapter get() = recyclerView.adapter as SavedConnectionsAdapter
    internal val items get() = adapter.items


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        progressBar.setVisibility(true, true, true)
        // Loading and list building run off the UI thread, and only the final view updates are
        // posted back to it.
        doAsync {
            try {
                val savedConnections: List<SavedConnection> = savedConnectionManager.getSavedConnections()
                val sortedConnections: List<SavedConnection> = savedConnections.sortedWith(departureOrder)
                // Copied into a list of Any so that date labels, which are
                // SpannableStringBuilders, can sit between the connections.
                val dataSource = sortedConnections.toCollection(ArrayList<Any>())
                // With nothing saved, no labels are built at all, not even today's.
                if (dataSource.isEmpty()) {
                    supportFragmentUiThread {
                        showEmptyState()
                    }
                    return@doAsync
                }

                var previousDate: LocalDate? = null

                var haveOlderConnectionsHint = false
                var itemPosition = 0
                // The loop grows the list while walking it. Inserting a label before a connection
                // shifts that connection one place on, which the post-increment in the insert
                // accounts for. For example, [c1 Mon, c2 Mon, c3 Wed] becomes [Mon, c1, c2, Wed,
                // c3].
                while (itemPosition < dataSource.size) {
                    val savedConnection = dataSource[itemPosition] as SavedConnection

                    val currentDate = savedConnection.departureLocal.toLocalDate()
                    if (currentDate != previousDate) {
                        val dateLabel = currentDate.toDateLabel()
                        dataSource.add(itemPosition++, dateLabel)
                        previousDate = currentDate
                    }

                    // The flag becomes true only when some connection departs today, and it
                    // decides whether a label for today still has to be added below.
                    if (currentDate == today) {
                        haveOlderConnectionsHint = true
                    }
                    itemPosition++
                }

                // No connection today: a label for today goes behind the last past connection
                if (!haveOlderConnectionsHint) {
                    // indexOfLast gives -1 when no connection lies in the past, and that never
                    // equals the last index of a non-empty list, so today's label then goes to
                    // position 0. For example, with [Mon, c1, Wed, c2] and today a Tuesday, it
                    // returns 1 and the label lands at 2, between the two groups.
                    val lastPastConnectionPosition = dataSource.indexOfLast {
                        it is SavedConnection && it.departureLocal.toLocalDate().isBefore(today)
                    }
                    if (lastPastConnectionPosition == dataSource.size - 1) {
                        dataSource.add(today.toDateLabel())
                    } else {
                        dataSource.add(lastPastConnectionPosition + 1, today.toDateLabel())
                    }
                }

                val now = LocalDateTime.now()
                // This is the last connection that has already departed, or -1 if none has, and it
                // is used to scroll the list near the present.
                val scrollPosition = dataSource.indexOfLast {
                    it is SavedConnection && it.departureLocal.isBefore(now)
                }

                supportFragmentUiThread {
                    showConnections(dataSource, scrollPosition)
                }
            } catch (ex: Exception) {
                // Failures are reported, and no list is handed to the view.
                ErrorLogger.report(ex)
            }
        }
    }

    @Subscribe
    fun onRequestRemove(event: SavedConnectionRemoveRequestEvent) {
        // Removes the connection as if its remove button had been clicked.
        (recyclerView.adapter as? SavedConnectionsAdapter)?.apply {
            // indexOf matches by SavedConnection equality, so a connection that is not in the
            // shown list is ignored.
            val index = items.indexOf(event.savedConnection)
            if (index >= 0) onRemoveClick?.invoke(index)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The empty-state text gets a tinted save icon of 32 dp to its left, and
        // setCompoundDrawables needs its bounds set first.
        val emptyIcon = requireContext().getTintedDrawable(R.drawable.ic_action_save, R.color.light_grey, true)
        emptyIcon.setBounds(0, 0, requireActivity().dip(32), requireActivity().dip(32))
        textViewEmpty.setCompoundDrawables(emptyIcon, null, null, null)

        // Kept in a field so that showConnections can scroll it once the background load finishes.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()

    }

    private fun showEmptyState() {
        progressBar.setVisibility(visible = false, animate = true)
        textViewEmpty.setVisibility(visible = true)
    }

    private fun showConnections(dataSource: MutableList<Any>, scrollPosition: Int) {
        // view is null if the view was destroyed while the load ran, and the result is then
        // dropped.
        view?.let {
            progressBar.setVisibility(visible = false, animate = true)
            textViewEmpty.setVisibility(visible = false)
            val adapter = SavedConnectionsAdapter(
                requireContext(),
                dataSource,
                today,
                (activity as SavedConnectionsActivity).tabletActivity
            ).apply {

                onItemClick = { index: Int ->
                    this@SavedConnectionsFragment.doAsync {
                        // The manager lookup runs off the UI thread, and the click event is posted
                        // back on the UI thread only when it returns a result.
                        val savedConnection = dataSource[index] as SavedConnection
                        val connectionResult = savedConnectionManager.toConnectionResult(savedConnection)
                        if (connectionResult != null) {
                            supportFragmentUiThread {
                                bus.post(SavedConnectionClickEvent(savedConnection, connectionResult))
                            }
                        }
                    }
                }

                // Works on positions in the shared list. Every connection has a label directly
                // above it, so index - 1 is in range. The span removed is the single row, plus its
                // date label when it was the only connection of a date other than today. If that
                // leaves no connection (size 2 or 3, e.g. [Mon, c1] or [Mon, c1, Today]), the
                // whole list goes, so undo restores it as one block.
                onRemoveClick = { index: Int ->
                    var rangeStart = index
                    var rangeEnd = index
                    if (dataSource[index - 1] !is SavedConnection &&
                        dataSource.getOrNull(index + 1) !is SavedConnection
                    ) {
                        // Only connection on its date: its date label goes too, unless it is today's.
                        val savedConnection = dataSource[index] as SavedConnection
                        if (savedConnection.departureLocal.toLocalDate() != today) rangeStart--
                        if (dataSource.size in 2..3) {
                            rangeStart = 0
                            rangeEnd = dataSource.lastIndex
                        }
                    }
                    val range = rangeStart..rangeEnd

                    val itemsToRemove = ArrayList<Any>()
                    repeat(range.lengthOf()) { itemsToRemove.add(dataSource.removeAt(rangeStart)) }
                    notifyItemRangeRemoved(rangeStart, range.lengthOf())

                    val savedConnection = itemsToRemove.filterIsInstance<SavedConnection>().single()
                    bus.post(SavedConnectionRemoveEvent(savedConnection))
                    val undoCallback = object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                        // Any dismissal other than tapping undo, such as a timeout, a swipe or a
                        // newer snackbar, makes the deletion permanent off the UI thread.
                        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                            if (event != BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_ACTION) {
                                this@SavedConnectionsFragment.doAsync {
                                    savedConnectionManager.delete(savedConnection)
                                }
                            }
                        }
                    }
                    val snackbar = Snackbar.make(view!!, R.string.saved_connection_removed, Snackbar.LENGTH_LONG)
                    val actionColor = snackbar.context.getColorCompat(R.color.bls_secondary1)
                    ((snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView
                        .setTextColor(actionColor)
                    snackbar.setAction(R.string.undo) {
                        // The callback is detached before the rows come back, so this dismissal
                        // cannot trigger the delete. The removed items return at the same start
                        // position in their original order.
                        snackbar.removeCallback(undoCallback)
                        dataSource.addAll(rangeStart, itemsToRemove)
                        notifyItemRangeInserted(rangeStart, range.lengthOf())
                    }
                    snackbar.addCallback(undoCallback)
                    snackbar.show()
                }
            }
            recyclerView.adapter = adapter
            adapter.registerAdapterDataObserver(EmptyViewObserver(adapter, textViewEmpty))
            if (scrollPosition >= 0) {
                // Places the last departed connection about five rows down so that a few earlier
                // rows stay visible. For example, position 12 scrolls to 7, and positions below 5
                // simply show the top.
                layoutManager.scrollToPosition(if (scrollPosition < 5) 0 else scrollPosition - 5)
            }
        }
    }

    // Date label: today's is highlighted, those not after today are black
    private inline fun LocalDate.toDateLabel(): SpannableStringBuilder {
        // The text is formatted relative to the captured today. Future dates get no span and keep
        // the text view's own colour.
        val dateLabel = SpannableStringBuilder()
        dateLabel.append(dateFormat.formatRelative(this, today))
        if (this == today) {
            val color = requireContext().getColorCompat(R.color.bls_color)
            dateLabel.setSpan(ForegroundColorSpan(color), 0, dateLabel.length, 0)
        } else if (!isAfter(today)) {
            dateLabel.setSpan(ForegroundColorSpan(Color.BLACK), 0, dateLabel.length, 0)
        }
        return dateLabel
    }

    companion object {
        /**
         * Oldest date first, and within one day the earliest departure first.
         */
        private val departureOrder = compareBy<SavedConnection> { it.departureLocal.toLocalDate() }
            .thenBy { it.departureLocal }

    }

}
