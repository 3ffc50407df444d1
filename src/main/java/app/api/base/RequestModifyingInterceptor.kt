/*
 * Implementers only edit a builder copied from the outgoing request, and intercept sends the
 * rebuilt request down the chain in its place.
 */
package app.api.base

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

interface RequestModifyingInterceptor : Interceptor {
    fun modifyRequest(builder: Request.Builder): Request.Builder

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(modifyRequest(request.newBuilder()).build())
    }
}
