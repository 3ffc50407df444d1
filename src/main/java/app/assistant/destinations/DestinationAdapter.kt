/*
 * Shows destination cities in a RecyclerView. Each row has the city name, a "starting with" price
 * label and a country flag loaded through Picasso. setDestinations swaps the city list,
 * setCountries supplies the codes the flags are looked up by, and row clicks go to onItemClick.
 * The two setters can come in either order, because setCountries rebinds every row.
 */
package app.assistant.destinations

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.getDrawableCompat
import app.util.getTintedDrawable
import app.util.setCompoundDrawableRes
import app.util.setCompoundDrawables
import com.squareup.picasso.Picasso
import de.talsavel.android.model.cities.Country
import de.talsavel.android.model.cities.DestinationCity
import de.raumobil.android.talsavel.R
import org.jetbrains.anko.dip

class DestinationAdapter(c: Context,
                         private val picasso: Picasso) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = c.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val placeholder = c.getDrawableCompat(R.drawable.flag_placeholder)

    private var cities: List<DestinationCity>? = null
    var onItemClick: ((DestinationCity) -> Unit)? = null

    private var countryCodes = emptyMap<String, String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = Holder(inflater.inflate(R.layout.item_destination_city, parent, false))
        // The tinted search icon is set once for each created holder, not on every bind.
        holder.priceView.setCompoundDrawables(
                right = parent.context.getTintedDrawable(R.drawable.ic_action_search, R.color.bls_secondary1, true)
        )
        return holder
    }

    /**
     * The list has zero rows until setDestinations is called.
     */
    override fun getItemCount(): Int = cities?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as Holder
        val context = holder.itemView.context
        val city = cities!![position]
        holder.nameView.text = city.name
        holder.priceView.text = startingWithLabel(context, city)

        // Codes are lowercased for the flag file name. A city whose country id isn't in the map
        // gets the placeholder instead.
        val code = countryCodes[city.countryId]?.toLowerCase()
        if (code != null) {
            val request = picasso.load("http://flags.example/public-web3/images/flags/$code.png")
            request.resize(context.dip(16), context.dip(11))
            request.placeholder(placeholder)
            request.error(placeholder)
            request.into(holder.flagView)
        } else {
            // Recycled rows need this: a request started for an earlier city could finish later
            // and put the wrong flag here.
            picasso.cancelRequest(holder.flagView)
            holder.nameView.setCompoundDrawableRes(R.drawable.flag_placeholder)
        }
    }

    fun setCountries(countries: List<Country>) {
        // If two countries share an id, the later one's code wins.
        countryCodes = countries.associateBy({ it.id }, { it.code })
        notifyDataSetChanged()
    }

    fun setDestinations(cities: List<DestinationCity>?) {
        // Old rows are reported removed before the new ones are inserted. For example, 3 old and 5
        // new cities give remove(0, 3) and then insert(0, 5), and null leaves the list empty.
        this.cities?.run { notifyItemRangeRemoved(0, size) }
        this.cities = cities
        this.cities?.run { notifyItemRangeInserted(0, size) }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById<TextView>(R.id.textViewName)!!
        val priceView: TextView = itemView.findViewById<TextView>(R.id.textViewPrice)!!
        val flagView = DrawableLeftTarget(nameView)

        init {
            itemView.setOnClickListener {
                // The position can be -1 or out of range while the list changes. getOrNull then
                // yields null and the click is dropped.
                onItemClick?.invoke(cities?.getOrNull(adapterPosition) ?: return@setOnClickListener)
            }
        }
    }
}
