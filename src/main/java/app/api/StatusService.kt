/*
 * Declares Retrofit GET endpoints, each resolved against the client's base URL and returning an
 * Observable of the parsed JSON list. The alpha and test variants read separate files with the
 * same element type.
 */
package app.api

import retrofit2.http.GET
import de.talsavel.android.model.promotion.PromotionInfo
import de.talsavel.android.model.serverstatus.ServerStatusMessage
import io.reactivex.Observable

interface StatusService {
    @GET("notifications.json")
    fun statusMessages(): Observable<List<ServerStatusMessage>>

    @GET("notifications_alpha.json")
    fun alphaStatusMessages(): Observable<List<ServerStatusMessage>>

    @GET("notifications_test.json")
    fun testStatusMessages(): Observable<List<ServerStatusMessage>>

    @GET("simple_promotion_overlays.json")
    fun promotions(): Observable<List<PromotionInfo>>

    @GET("simple_promotion_overlays_alpha.json")
    fun alphaPromotions(): Observable<List<PromotionInfo>>
}
