package app.search.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import app.analytics.Subscribable
import app.analytics.animation.SortedListCallback
import app.deeplink.CompositeDataObserver
import app.deeplink.ViewTypeMarker
import app.search.advices2.ListItemPresenter
import app.search.results.ConnectionResultsOwner
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.search.view.SearchResultItemLayout
import de.raumobil.android.talsavel.R
import app.util.itemCount

/**
 * This class is used to wrap a [ConnectionResultsOwner] into an adapter used to get the items to draw.
 *
 * In general it passes all queries to its [connections] list directly.
 * It does, however, shift the items by an offset of [leadingItems]'s item count.
 * The [trailingItems] are placed after the regular items.
 */
class SearchResultAdapter(
        context: Context,
        private val layoutManager: LinearLayoutManager,
        internal val connections: ConnectionResultsOwner,
        private var selectionModel: Subscribable<ConnectionResult>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        ViewTypeMarker<SearchResultItemLayout>,
        ListItemPresenter.Listener,
        app.analytics.Listener<ConnectionResult> {

    /** This callback is called when a list item is clicked. */
    var itemClickListener: ((SearchResultItemLayout, Int) -> Unit)? = null

    /** Forwards change notifications to the observers registered with this adapter. */
    internal val observers = CompositeDataObserver(0)

    /** This [inflater] is used to create view instances for each list item. */
    private val inflater: LayoutInflater
            = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * The selection model calls accept on this adapter once subscribed.
     */
    init {
        selectionModel?.subscribe(this)
        // Uses super because the override below routes registrations into observers; this links
        // the composite to RecyclerView's own notifications.
        super.registerAdapterDataObserver(observers)
    }

    /** This list is used to store visible or invisible one-off items that are to be shown in the list. */
    private val pseudoItems = ArrayList<ListItemPresenter>()

    /** This [SortedList] contains all one-off items that are to be shown in the list before all the [ConnectionResult]s. */
    internal val leadingItems: SortedList<ListItemPresenter> = SortedList(
            ListItemPresenter::class.java, SortedListCallback(PseudoItemComparator())
    )

    /** This [SortedList] contains all one-off items that are to be shown in the list after all the [ConnectionResult]s. */
    internal val trailingItems: SortedList<ListItemPresenter> = SortedList(
            ListItemPresenter::class.java, SortedListCallback(PseudoItemComparator())
    )

    /** This function is called when [pseudoItem] shows / hides itself. It inserts / removes the item. */
    fun setPseudoItemShown(pseudoItem: ListItemPresenter, shown: Boolean) {
        // Fixed items go before the connections and all others after them.
        val section = sectionFor(pseudoItem)
        val index =
            if (shown) {
                // add to list
                section.add(pseudoItem)
            } else {
                // remove from list
                val index = section.indexOf(pseudoItem)
                section.removeItemAt(index)
                index
            }
        val trailing = section == trailingItems
        // Leading items hold positions 0 until L, connections L until L+C, trailing items after.
        // Example: L=2, C=5, trailing index 1 gives position 8.
        val globalIndex = if (trailing) index + leadingItems.itemCount + connections.size else index
        // Set after the add or remove so it matches the new leading count.
        observers.offset = leadingItems.itemCount

        // notify observers about insert / remove, last registered first
        val delegates = observers.getObservers()
        // Observers are called directly with the adapter-wide position rather than through
        // notifyItemRange*.
        for (i in delegates.size - 1 downTo 0) {
            val observer = delegates[i]
            if (shown) observer.onItemRangeInserted(globalIndex, 1) else observer.onItemRangeRemoved(globalIndex, 1)
        }

        // reset view to the very top if a leading item has been added and we're currently at the top
        if (shown && section == leadingItems && layoutManager.findFirstVisibleItemPosition() == 0)
            layoutManager.scrollToPosition(0)
    }

    /** Returns the [SortedList] used for the given [pseudoItem]. */
    internal fun sectionFor(pseudoItem: ListItemPresenter): SortedList<ListItemPresenter> {
        return if (pseudoItem.isFixed()) leadingItems else trailingItems
    }

    /** Returns the presenter displayed at [index] if it is a pseudo-item or `null` otherwise. */
    internal fun pseudoItemAt(index: Int): ListItemPresenter? {
        val item = when {
            index in 0 until leadingItems.size() -> leadingItems[index]
            // Trailing index is position minus leading and connection counts. Example: L=2, C=5,
            // position 7 gives trailing item 0.
            index < leadingItems.itemCount || connections.size + leadingItems.itemCount <= index -> trailingItems[index - leadingItems.itemCount - connections.size]
            else -> null
        }
        return item
    }

    /** Binds the pseudo-item or connection at [position] to the view of [holder]. */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as Holder
        val item = pseudoItemAt(position)
        if (item != null) {
            item.bindView(vh.itemView)
        } else {
            // get connection of the view
            val index = position - leadingItems.itemCount
            val connection = connections[index]

            // bind information to the view
            val itemView = (vh.itemView as? SearchResultItemLayout)!!
            itemView.setConnection(connection)
            itemView.isSelected = selectionModel?.test(connection) ?: false
            // Transition names must be unique within the view hierarchy, so each one includes the
            // connection's uniqueId.
            ViewCompat.setTransitionName(itemView, "card" + connection.uniqueId)
            ViewCompat.setTransitionName(itemView.viewColors, "color${connection.uniqueId}")
        }
    }

    /** Returns the ID of the layout used to inflate the view at [position]. */
    override fun getItemViewType(position: Int): Int {
        // The layout resource doubles as the view type, so pseudo-items sharing a layout share
        // holders.
        return pseudoItemAt(position)?.layoutRes ?: R.layout.item_search_result
    }

    /** Creates a list item with the given [viewType] (a layout resource ID). */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(viewType, parent, false)
        return Holder(view).apply {
            // The view type is passed along so a click can check that the item now at this
            // position still uses the same layout.
            itemView.setOnClickListener(ItemClickListener(this, this@SearchResultAdapter, viewType))
        }
    }

    /** Registers [observer] with [observers]. */
    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) = observers.registerObserver(observer)

    /** Unregisters [observer] from [observers]. */
    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) = observers.unregisterObserver(observer)

    /** Called with [connection] by the subscribed selection model; notifies a change at its index. */
    override fun accept(connection: ConnectionResult) {
        // get index of the connection
        val index = connections.indexOf(connection)
        // Connections not in the list are ignored. The index refers to connections, not to adapter
        // positions.
        if (index < 0 || index >= connections.size)
            return

        notifyItemRangeChanged(index, 1)
    }

    /** Returns the number of pseudo-items and [ConnectionResult]s together. */
    override fun getItemCount(): Int = leadingItems.itemCount + connections.size + trailingItems.itemCount

    /** Remembers [pseudoItem] and inserts it if it is visible. */
    fun addPseudoItem(pseudoItem: ListItemPresenter) {
        // A pseudo-item may be added only once.
        if (pseudoItem in pseudoItems)
            throw IllegalStateException()

        pseudoItems.add(pseudoItem)
        if (pseudoItem.isVisible)
            setPseudoItemShown(pseudoItem, true)
        // Set after the initial insert; later visibility changes come back through
        // setPseudoItemShown.
        pseudoItem.listener = this
    }

    /** This [RecyclerView.ViewHolder] holds the view of a list item. */
    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
