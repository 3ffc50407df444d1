package de.talsavel.android.model.connection

import java.io.Serializable

/**
 * Holds the original connection together with the final (resolved) deep link to the provider
 */
data class ConnectionWithResolvedDeepLink(
        val connection: ConnectionResult,
        val deepLink: CompanyDeepLinkHolder
)  : Serializable {
    /**
     * Fixed version id keeps serialized instances readable across compatible class changes; change
     * it when fields change incompatibly.
     */
    companion object {
        private const val serialVersionUID: Long = 1
    }
}
