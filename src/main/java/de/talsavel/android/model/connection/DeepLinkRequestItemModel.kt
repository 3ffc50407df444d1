package de.talsavel.android.model.connection

import org.threeten.bp.LocalDate

/**
 * For a single connection: connection ID, provider short key, tokens and departure date of a deep link request
 */
class DeepLinkRequestItemModel(val connectionId: String, val providerShortKey: String, val token: List<String>, val departureDate: LocalDate)
