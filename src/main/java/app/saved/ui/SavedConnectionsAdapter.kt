/*
 * Shows a mixed list in which each SavedConnection becomes a search-result row and every other
 * entry becomes a section header bound as CharSequence text. Rows that depart before today, or
 * that are preSaved, are drawn through a greying lighting filter. Selection state comes from
 * selectionHandler: the adapter subscribes to it on creation, and the handler then calls accept to
 * redraw a changed row. Clicks and context-menu removals are forwarded to onItemClick and
 * onRemoveClick with the adapter position, so the owner must set these lambdas before it can
 * react.
 */
package app.saved.ui

import android.content.Context
import android.graphics.LightingColorFilter
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Listener
import app.analytics.Subscribable
import app.util.getColorCompat
import de.talsavel.android.model.saved.SavedConnection
import de.talsavel.android.search.view.SearchResultItemLayout
import de.raumobil.android.talsavel.R
import org.threeten.bp.LocalDate

internal class SavedConnectionsAdapter(
    context: Context,
    val items: MutableList<Any>,
    private val today: LocalDate,
    private val selectionHandler: Subscribable<SavedConnection>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    Listener<SavedConnection> {

    init {
        selectionHandler?.subscribe(this)
    }

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val highlightPaint = Paint().apply {
        // Scales each colour channel down to about a quarter and adds light_grey, so past or
        // pre-saved rows look dimmed.
        colorFilter = LightingColorFilter(0x44444444, context.getColorCompat(R.color.light_grey))
    }
    var onItemClick: ((position: Int) -> Unit)? = null
    var onRemoveClick: ((position: Int) -> Unit)? = null

    /**
     * indexOf matches by equals and finds only the first match. An item that is not in the list is
     * ignored, so nothing is redrawn for it.
     */
    override fun accept(item: SavedConnection) {
        val position = items.indexOf(item)
        if (position != -1) {
            notifyItemRangeChanged(position, 1)
        }
    }

    /**
     * View type 0 means a connection row. Every other entry is type 1, and onCreateViewHolder
     * treats any non-zero type as a section.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is SavedConnection -> 0
            else -> 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> ItemHolder(
                inflater.inflate(
                    R.layout.item_search_result,
                    parent, false
                ) as SearchResultItemLayout
            ).also {
                // Listeners are attached once per holder and read adapterPosition only at click
                // time, so recycled or moved holders still report their current row.
                it.searchResultView.setOnCreateContextMenuListener(ItemContextMenuListener(it))
                it.searchResultView.setOnClickListener(ItemClickListener(it))
            }
            else -> SectionHolder(inflater.inflate(R.layout.item_saved_connections_section, parent, false))
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemHolder -> {
                val item = items[position] as SavedConnection
                holder.searchResultView.let { view ->
                    view.setSavedConnection(item)
                    // A connection departing yesterday is dimmed, while one departing today is
                    // dimmed only if preSaved.
                    if (item.departureLocal.toLocalDate().isBefore(today) || item.preSaved) {
                        view.setLayerType(View.LAYER_TYPE_HARDWARE, highlightPaint)
                    } else {
                        // Recycled holders may still carry the dimming layer, so it must be
                        // cleared explicitly.
                        view.setLayerType(View.LAYER_TYPE_NONE, null)
                    }
                    // Without a selectionHandler no row is ever selected.
                    view.isSelected = selectionHandler?.test(item) ?: false
                }
            }
            is SectionHolder -> {
                val textView = holder.itemView.findViewById<TextView>(R.id.textViewSection)
                // Non-connection entries must be CharSequence, or this cast throws.
                textView.text = items[position] as CharSequence
            }
        }
    }

    private class SectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class ItemHolder(val searchResultView: SearchResultItemLayout) : RecyclerView.ViewHolder(searchResultView) {
        /**
         * Lets the click and menu listeners reach the adapter's callbacks through the holder
         * alone.
         */
        val adapter: SavedConnectionsAdapter
            get() = this@SavedConnectionsAdapter
    }
}
