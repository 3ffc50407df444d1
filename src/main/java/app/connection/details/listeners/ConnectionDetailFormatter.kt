/*
 * Supplies default extension helpers that turn connection data into detail-view text and
 * drawables; implementers call them on a Context or View.
 */
package app.connection.details.listeners

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import de.talsavel.android.model.connection.ConnectionResult
import de.raumobil.android.talsavel.R
import app.analytics.DateTimeFormats
import app.search.results.TransportIconProvider
import app.util.getDrawableCompat

interface ConnectionDetailFormatter {

    /**
     * The duration is formatted with the detailed minutes pattern, and that text is inserted into
     * the waiting_time string.
     */
    fun Context.getWaitingTimeText(duration: Long): String {
        return resources.getString(
                R.string.waiting_time,
                DateTimeFormats.formatMinutes(duration, R.string.duration_format_detailed, this)
        )
    }

    fun View.getConnectionIcon(result: ConnectionResult) =
            context.getDrawableCompat(TransportIconProvider(context).getDetailIconRes(result.connectionType))

    fun View.getChevronDrawable(isExpanded: Boolean): Drawable? {
        // A collapsed state yields null, so no chevron is shown; mutate() keeps changes to this
        // drawable from affecting other users of the same resource.
        return if (isExpanded) context.getDrawableCompat(R.drawable.rotate_chevron_down).mutate() else null
    }
}
