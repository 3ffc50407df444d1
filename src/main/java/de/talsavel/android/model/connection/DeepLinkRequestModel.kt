package de.talsavel.android.model.connection

/**
 * For all connections of an alternative: request items for the outward and return trip
 */
class DeepLinkRequestModel(val itemsThere: List<DeepLinkRequestItemModel>, val itemsReturn: List<DeepLinkRequestItemModel>, val numberOfPassengers: Int)
