/*
 * Retrofit interface for the search backend: advices, price graphs, locations, cities, countries,
 * destinations, deep links, nearby stations, languages and autocomplete. Each call returns an
 * RxJava Observable. Paths are relative, so they resolve against the base URL chosen in
 * NetworkModule.createSearchApi. Bodies and responses go through whatever converter the Retrofit
 * builder was given.
 */
package app.api

import de.talsavel.android.model.AutoCompletionResult2
import de.talsavel.android.model.Language
import de.talsavel.android.model.PriceInfo
import de.talsavel.android.model.advice.AdviceModel
import de.talsavel.android.model.cities.CitiesResult
import de.talsavel.android.model.cities.Country
import de.talsavel.android.model.cities.DestinationCity
import de.talsavel.android.model.connection.DeepLinkRequestModel
import de.talsavel.android.model.connection.DeepLinkResponseItemModel
import de.talsavel.android.model.geo.NextStationsResult
import de.talsavel.android.model.locations.LocationsItem
import de.talsavel.android.model.locations.LocationsResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SearchApi {

  /**
   * Retrofit leaves out a query parameter whose value is null, so a null whenReturn sends no
   * whenReturn parameter at all.
   */
  @GET("api2/search/advices")
  fun advices(
    @Query("from") from: String,
    @Query("to") to: String,
    @Query("when") `when`: String,
    @Query("whenReturn") whenReturn: String?,
    @Query("passengers") passengers: Int,
    @Query("maxCount") maxCount: Int
  ): Observable<List<AdviceModel>>

  @GET("api2/graph/prices/")
  fun prices(
    @Query("from") from: String,
    @Query("to") to: String,
    @Query("firstDate") firstDate: String,
    @Query("lastDate") lastDate: String
  ): Observable<List<PriceInfo>>

  @GET("api2/search/locations/")
  fun locations(
    @Query("from") from: String,
    @Query("to") to: String?
  ): Observable<LocationsResult>

  /**
   * Each list element becomes its own parameter; for example ["a", "b"] is sent as
   * location=a&location=b.
   */
  @GET("api2/search/locations/multiple")
  fun multipleLocations(
    @Query("location") location: List<String>
  ): Observable<List<LocationsItem>>

  @GET("api2/search/cities/")
  fun cities(
    @Query("query") query: String
  ): Observable<CitiesResult>

  @GET("api2/graph/countries")
  fun countries(): Observable<List<Country>>

  /**
   * Retrofit URL-encodes both values and puts them into the placeholders; for example city "X" and
   * country "Y" give api2/graph/cities/X/departures/Y.
   */
  @GET("api2/graph/cities/{city}/departures/{country}")
  fun destinationsInCountry(
    @Path("city") city: String,
    @Path("country") countryId: String
  ): Observable<List<DestinationCity>>

  /**
   * The request model is serialized as the JSON body by the builder's converter; with the Gson
   * from NetworkModule, its keys are in upper camel case.
   */
  @POST("api2/search/deeplinks/")
  fun deeplinks(@Body deepLinkRequestModel: DeepLinkRequestModel): Observable<List<DeepLinkResponseItemModel>>

  /**
   * count and radius are optional; if they are null, the request leaves them out.
   */
  @GET("api2/search/nextstationsbygeo")
  fun nextStationsByGeo(
    @Query("longitude") lng: Float,
    @Query("latitude") lat: Float,
    @Query("count") count: Int?,
    @Query("radius") radius: Int?
  ): Observable<NextStationsResult>

  @GET("api2/languages")
  fun languages(): Observable<List<Language>>

  /**
   * A null query drops the query parameter, while pageSize is always sent.
   */
  @GET("api2/autocomplete/search")
  fun autocomplete2(
    @Query("query") query: String?,
    @Query("pageSize") pageSize: Int
  ): Observable<AutoCompletionResult2>
}
