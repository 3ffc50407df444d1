package app.api

import de.talsavel.android.model.clientconfig.AbTest
import g.a.f_2
import retrofit2.http.GET

/**
 * Paths resolve under the client-config base URL set in NetworkModule.
 */
interface ClientConfigApi {

  @GET("abtest.json")
  fun abTests(): f_2<List<AbTest>>

  @GET("flags.json")
  fun flags(): f_2<Map<String, Boolean>>

  @GET("bbc_pseudo.json")
  fun bbcPseudoLanguages(): f_2<List<String>>
}
