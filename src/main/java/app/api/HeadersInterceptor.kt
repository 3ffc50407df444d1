/*
 * Adds JSON Content-Type and Accept headers to each request builder passed in; OkHttp's addHeader
 * appends, so any existing values for these names stay too.
 */
package app.api

import app.api.base.RequestModifyingInterceptor
import okhttp3.Request

class HeadersInterceptor : RequestModifyingInterceptor {
    override fun modifyRequest(builder: Request.Builder): Request.Builder {
        builder.addHeader("Content-Type", "application/json")
        builder.addHeader("Accept", "application/json")

        return builder
    }
}
