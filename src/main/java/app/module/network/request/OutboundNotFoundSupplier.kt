/*
 * Creates a new OutboundNotFoundException on each call, for use as a lazy error source.
 */
package app.module.network.request

import de.talsavel.android.api.search.OutboundNotFoundException

import java.util.concurrent.Callable

object OutboundNotFoundSupplier : Callable<OutboundNotFoundException> {
    override fun call() = OutboundNotFoundException()
}
