package de.talsavel.android.api.search

import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.connection.ConnectionWithResolvedDeepLink

import java.io.Serializable

/**
 * Represents a connection and a list of corresponding connections,
 * resolved by deeplink.
 */
class ParentConnectionWithResolvedDeeplinks(
        val parent: ConnectionResult,
        val resolved: List<ConnectionWithResolvedDeepLink>) : Serializable
