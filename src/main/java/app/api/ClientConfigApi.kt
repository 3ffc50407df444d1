/*
 * Retrofit interface with three GET endpoints for client configuration: A/B tests, feature flags
 * keyed by name, and a list of pseudo-language strings.
 */
package app.api

import de.talsavel.android.model.clientconfig.AbTest
import io.reactivex.Observable
import retrofit2.http.GET

interface ClientConfigApi {

  @GET("abtest.json")
  fun abTests(): Observable<List<AbTest>>

  @GET("flags.json")
  fun flags(): Observable<Map<String, Boolean>>

  @GET("bbc_pseudo.json")
  fun bbcPseudoLanguages(): Observable<List<String>>
}
