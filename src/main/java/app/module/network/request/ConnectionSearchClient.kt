/*
 * Builds unsent OkHttp POST calls that carry a JSON body to a fixed connection-search endpoint.
 * The client runs every request through the language/currency interceptor and applies 30-second
 * connect, read and write timeouts. postSearchRequest only creates the Call, so the caller must
 * execute or enqueue it and can cancel it.
 */
package app.module.network.request

import app.api.LanguageCurrencyInterceptor
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

class ConnectionSearchClient(
        requestInterceptor: LanguageCurrencyInterceptor,
        apiBaseUrl: String,
        client: OkHttpClient
) : SearchStreamProvider {
    companion object {
        /**
         * The media type string is constant, so the non-null assertion cannot fail once it parses
         * at class initialisation.
         */
        private val JSON_MEDIA_TYPE = MediaType.parse("application/json")!!
    }

    /**
     * newBuilder leaves the passed client untouched and derives a client that shares its
     * connection pool and dispatcher, adding the interceptor and timeouts.
     */
    private val httpClient: OkHttpClient =
            client.newBuilder()
                    .addInterceptor(requestInterceptor)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build()

    /**
     * The base URL is joined without a separator, so it must end with a slash for the path to be
     * well formed.
     */
    private val apiUrl: String = "${apiBaseUrl}api2/search/connections"

    @Throws(IOException::class)
    fun postSearchRequest(
            params: JSONObject,
            accept: String
    ): Call {
        val requestBodyString = params.toString()
        val requestBuilder = Request.Builder()
                .url(apiUrl)
                .header("Accept", accept)
                .post(RequestBody.create(JSON_MEDIA_TYPE, requestBodyString))


        return this.httpClient.newCall(requestBuilder.build())
    }
}
