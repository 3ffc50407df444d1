package de.talsavel.android.model.connection

import java.io.Serializable

/**
 * For a single connection: the deep link response item
 * @param urlOrRef either a concrete URL or a ref code
 */
data class DeepLinkResponseItemModel(val connectionId: String, val urlOrRef: String) : Serializable
