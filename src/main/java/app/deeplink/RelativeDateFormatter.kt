/*
 * Formats a date with dateFormat. When the date falls zero or one day after todayDay, it puts the
 * localized today or tomorrow label and a comma in front. Both labels are read from resources
 * once, at construction.
 */
package app.deeplink

import android.content.Context
import de.raumobil.android.talsavel.R
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.Temporal
import org.threeten.bp.temporal.ChronoUnit

class RelativeDateFormatter(
		context: Context,
		private val dateFormat: DateTimeFormatter
) {

	private val todayLabel: String
	private val tomorrowLabel: String

	init {
		todayLabel = context.getString(R.string.today)
		tomorrowLabel = context.getString(R.string.tomorrow)
	}

	fun formatRelative(date: Temporal, todayDay: Temporal = LocalDate.now()): String {
		val sb = StringBuilder()
		// Counts whole days from todayDay to date, so past dates and anything two or more days
		// ahead get no prefix.
		val daysBetween = ChronoUnit.DAYS.between(todayDay, date)

		if (daysBetween == 0L) {
			sb.append(this.todayLabel)
			sb.append(", ")
		} else if (daysBetween == 1L) {
			sb.append(this.tomorrowLabel)
			sb.append(", ")
		}
		sb.append(this.dateFormat.format(date))

		return sb.toString()
	}
}
