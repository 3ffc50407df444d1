package app.connection.details

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.connection.details.marker.isActive
import app.deeplink.spans.DrawableImageSpan
import app.util.getDrawable as getCompatDrawable
import app.util.getViewString
import app.util.setVisibility
import de.talsavel.android.model.connection.CompanyDeepLinkHolder
import de.raumobil.android.talsavel.R

interface ButtonTextProvider {

    @SuppressLint("SetTextI18n")
    fun bindPriceLabels(fragment: Fragment, connections: List<CompanyDeepLinkHolder>) {
        // "* " marks converted prices and superscript one marks unconfirmed ones. Each note shows
        // only when some connection needs it.
        fragment.requireView().findViewById<TextView>(R.id.textViewPriceConverted).let {
            it.text = StringBuilder()
                .append("* ")
                .append(it.getViewString(R.string.price_converted))
                .toString()
            setVisibility(it, connections.any { item -> item.isPriceConverted })
        }

        fragment.requireView().findViewById<TextView>(R.id.textViewPriceUnconfirmed).let {
            it.text = StringBuilder()
                .append("\u00B9 ")
                .append(it.getViewString(R.string.price_unconfirmed))
                .toString()
            // With an empty list, both notes stay hidden because any returns false.
            setVisibility(it, connections.any { item -> !item.isActive })
        }
    }

    fun bookButtonText(view: TextView): CharSequence =
        SpannableStringBuilder().apply {
            val drawable = view.context.getCompatDrawable(R.drawable.inset_shopping_cart)
            // Bounds must be set before the span draws the drawable, since its default bounds are
            // empty.
            drawable.setBounds(
                0, 0,
                l.c.a.m_2.a(view.context, 30),
                l.c.a.m_2.a(view.context, 24)
            )
            // The icon span is added before the label, so the cart precedes the uppercase text.
            l.c.a.k_2.a(this, "icon", DrawableImageSpan(drawable))
            append(view.getViewString(R.string.book).toUpperCase())
        }
}
