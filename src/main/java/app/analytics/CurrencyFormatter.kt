/*
 * Picks a currency symbol from the saved connection first, then from the result. With
 * useRubleLetter set and code RUB it returns a fixed letter; a missing symbol falls back to "€".
 */
package app.analytics

import app.util.isLollipop
import de.talsavel.android.model.connection.CompanyDeepLinkHolder
import de.talsavel.android.model.saved.SavedConnection

object CurrencyFormatter
{
	fun currencySymbol(connectionResult: CompanyDeepLinkHolder, savedConnection: SavedConnection? = null) =
		resolveSymbol(savedConnection?.currencyCode ?: connectionResult.currencyCode, savedConnection?.currencySymbol ?: connectionResult.currencySymbol)

	fun resolveSymbol(currencyCode: String?, currencySymbol: String?, useRubleLetter: Boolean = !isLollipop): String =
		if (useRubleLetter && currencyCode == "RUB") {
			"\u0440"

		} else {
			currencySymbol ?: "€"
		}
}
