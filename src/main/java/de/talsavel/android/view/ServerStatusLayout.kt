/*
 * Fills a status box whose children are found by id. The title and message are parsed from HTML,
 * and links in the message become clickable through LinkMovementMethod. The status type picks the
 * box background and the link colour.
 */
package de.talsavel.android.view

import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import de.raumobil.android.talsavel.R

class ServerStatusLayout(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {

	fun setMessageText(messageText: String) {
		val statusLabel = findViewById<TextView>(R.id.textViewStatusMessage)
		statusLabel.text = Html.fromHtml(messageText)
		statusLabel.movementMethod = LinkMovementMethod.getInstance()
	}

	fun setStatusType(statusType: String?) {
		// Matched exactly: "error" gives red, "warning" gives orange, and any other string or null
		// gives the grey box.
		val (background, linkColor) = when (statusType) {
			"error" -> R.drawable.red_box_default to R.color.bls_secondary1
			"warning" -> R.drawable.orange_box_default to R.color.bls_secondary2
			else -> R.drawable.grey_box_default to R.color.bls_color
		}
		setBackgroundResource(background)
		val statusMessage = findViewById<TextView>(R.id.textViewStatusMessage)
		statusMessage.setLinkTextColor(ContextCompat.getColor(context,linkColor))
	}

	fun setTitleText(titleText: String) {
		findViewById<TextView>(R.id.textViewStatusTitle).text = Html.fromHtml(titleText)
	}
}
