/*
 * Factory methods that assemble the networking stack. createHttpClient builds the base OkHttp
 * client, and withLanguageInterceptor derives a client with header interceptors from it.
 * createGson feeds createConverterFactory, and that factory plus a client go into
 * createRetrofitBuilder. Each create*Api method then sets a base URL on that builder and builds
 * one Retrofit interface. The builder is mutable, so a shared builder keeps the last base URL set
 * on it.
 */
package app.api

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.analytics.CalendarDeserializer
import app.analytics.LocalDateAdapter
import app.analytics.LocalDateTimeAdapter
import app.analytics.LocalTimeAdapter
import app.core.AppConfig
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.squareup.picasso.Picasso
import de.talsavel.android.model.CalendarWrapper
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.connection.ConnectionResultGsonAdapter
import de.raumobil.android.talsavel.R
import okhttp3.OkHttpClient
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NetworkModule(context: Context) {

    /**
     * Throws at construction if the given context has no application context.
     */
    val appContext: Context = context.applicationContext!!
    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun providePicasso(): Picasso {
        return Picasso.get()
    }

    /**
     * newBuilder copies the base client's settings, so interceptors added by setupHttpClient stay.
     * The new ones are appended after them and run in the order added: language and currency
     * first, then the JSON headers.
     */
    fun withLanguageInterceptor(client: OkHttpClient, languageCurrencyInterceptor: LanguageCurrencyInterceptor): OkHttpClient {
        return client.newBuilder().apply {
            addInterceptor(languageCurrencyInterceptor)
            addInterceptor(HeadersInterceptor())
        }.build()
    }

    /**
     * The base URL comes from a string resource, not from ServerUrlProvider.
     */
    fun createClientConfigApi(builder: Retrofit.Builder): ClientConfigApi {
        return builder
          .baseUrl(appContext.getString(R.string.url_client_config))
          .build()
          .create(ClientConfigApi::class.java)
    }

    /**
     * apiUrl is passed in by the caller; ServerUrlProvider.get is one source of such a URL.
     */
    fun createSearchApi(builder: Retrofit.Builder, apiUrl: String): SearchApi {
        return builder
          .baseUrl(apiUrl)
          .build()
          .create(SearchApi::class.java)
    }

    fun createRetrofitBuilder(client: OkHttpClient, converter: Converter.Factory): Retrofit.Builder {
        // createAsync makes Retrofit enqueue each call on OkHttp's dispatcher, so subscribing to a
        // returned Observable does not block the subscribing thread.
        return Retrofit.Builder()
          .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
          .addConverterFactory(converter)
          .client(client)
    }

    fun createHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
          .apply { AppConfig.setupHttpClient(this) }
          .build()
    }

    fun createConverterFactory(gson: Gson): Converter.Factory {
        return GsonConverterFactory.create(gson)
    }

    /**
     * UPPER_CAMEL_CASE maps a field such as fromCity to the JSON key "FromCity". The date format
     * applies only to java.util.Date values; the threeten types use the registered adapters.
     */
    fun createGson(c: Context): Gson {
        return GsonBuilder()
          .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
          .registerTypeAdapter(CalendarWrapper::class.java, CalendarDeserializer())
          .registerTypeAdapter(LocalDate::class.java, LocalDateAdapter())
          .registerTypeAdapter(LocalTime::class.java, LocalTimeAdapter())
          .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeAdapter())
          .registerTypeAdapter(ConnectionResult::class.java, ConnectionResultGsonAdapter(c))
          .setDateFormat("yyyy-MM-dd")
          .create()
    }

    /**
     * Built like the client config API, but from its own URL resource and returning StatusService.
     */
    fun createPublicNotificationsApi(builder: Retrofit.Builder): StatusService {
        return builder
            .baseUrl(appContext.getString(R.string.url_public_notifications))
            .build()
            .create(StatusService::class.java)
    }
}
