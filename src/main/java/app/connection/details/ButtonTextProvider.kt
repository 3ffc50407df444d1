/*
 * Default helpers for the connection details screen: one sets the two price footnote labels and
 * their visibility from the connection list, and the other builds the book button label with a
 * cart icon in front.
 */
package app.connection.details

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.details.marker.isActive
import app.deeplink.spans.DrawableImageSpan
import app.util.getDrawableCompat as getCompatDrawable
import app.util.getString as getViewString
import app.util.setVisibility
import de.talsavel.android.model.connection.CompanyDeepLinkHolder
import de.raumobil.android.talsavel.R
import org.jetbrains.anko.dip

interface ButtonTextProvider {

    @SuppressLint("SetTextI18n")
    fun bindPriceLabels(fragment: Fragment, connections: List<CompanyDeepLinkHolder>) {
        fragment.requireView().findViewById<TextView>(R.id.textViewPriceConverted).let {
            it.text = StringBuilder()
                .append("* ")
                .append(it.getViewString(R.string.price_converted))
                .toString()
            // Visible when at least one connection has a converted price; any is false for an
            // empty list, so an empty list hides this label.
            it.setVisibility(connections.any { item -> item.isPriceConverted })
        }

        fragment.requireView().findViewById<TextView>(R.id.textViewPriceUnconfirmed).let {
            it.text = StringBuilder()
                .append("\u00B9 ")
                .append(it.getViewString(R.string.price_unconfirmed))
                .toString()
            // Connections for which isActive is false count as unconfirmed, and this label is
            // shown if there is at least one.
            it.setVisibility(connections.any { item -> !item.isActive() })
        }
    }

    fun bookButtonText(view: TextView): CharSequence =
        SpannableStringBuilder().apply {
            val drawable = view.context.getCompatDrawable(R.drawable.inset_shopping_cart)
            // The image span draws the drawable within its bounds, so they are set here to 30 by
            // 24 dp, converted to pixels for the device density.
            drawable.setBounds(
                0, 0,
                view.context.dip(30),
                view.context.dip(24)
            )
            // The literal text "icon" is only a placeholder that the image span covers;
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing over the upper-cased label appended
            // next.
            append("icon", DrawableImageSpan(drawable), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(view.getViewString(R.string.book).toUpperCase())
        }
}
