/*
 * Builds each calendar day cell by inflating the price-day layout into it. The layout's day text
 * view is registered with the cell, so the calendar writes the day number there.
 */
package app.ui.assistant.calendar

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.squareup.timessquare.CalendarCellView
import com.squareup.timessquare.DayViewAdapter
import de.raumobil.android.talsavel.R

internal class PriceDayViewInflater : DayViewAdapter {
    override fun makeCellView(parent: CalendarCellView) {
        val view = (parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.item_price_day, parent, false)
        parent.addView(view)
        val textView = view.findViewById<TextView>(R.id.textViewDay)
        parent.setDayOfMonthTextView(textView)
    }
}
