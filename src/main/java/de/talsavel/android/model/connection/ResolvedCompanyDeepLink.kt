package de.talsavel.android.model.connection

import java.io.Serializable

/**
 * Pair of the resolved deep link and the short key of its provider company
 */
class ResolvedCompanyDeepLink(val deepLink: String, val companyShortKey: String) : Serializable {
	/**
	 * Fixed version id keeps serialized instances readable across compatible changes.
	 */
	companion object {
		private const val serialVersionUID: Long = 1
	}
}
