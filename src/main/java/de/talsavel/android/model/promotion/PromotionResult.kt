/*
 * Carries a resolved company deep link together with an optional message map, promotion code,
 * discount condition URL and list of connections.
 */
package de.talsavel.android.model.promotion

import android.content.Context
import app.locale.getLocalizedValue
import de.talsavel.android.model.connection.ConnectionResult
import de.talsavel.android.model.connection.ResolvedCompanyDeepLink
import java.io.Serializable

class PromotionResult(val deepLink: ResolvedCompanyDeepLink, val message: Map<String, String>?,
                      val promotionCode: String?, val discountConditionUrl: String?,
                      val connections: List<ConnectionResult>?) : Serializable {

    /**
     * Returns null when message is null; otherwise returns what getLocalizedValue picks for the
     * context.
     */
    fun getMessage(c: Context): String? = message?.getLocalizedValue(c)

    companion object {
        const val serialVersionUID: Long = 2395
    }
}
