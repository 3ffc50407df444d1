/*
 * Describes a transport company's offer with its original and discount prices, voucher, currency
 * and deep link. Implementers supply computePrice, and price and priceUndiscounted call it with
 * discounting switched on or off.
 */
package de.talsavel.android.model.connection

import java.io.Serializable

interface CompanyDeepLinkHolder : Serializable {

	val companyId: String?

	val company: String?

	val companyShortKey: String?

	val deepLinkProviderShortkey: String?

	val color: String?

	val priceUndiscounted: Float
		get() = computePrice(false)

	val originalPrice: Float

	val discountPrice: Float

	val discountVoucher: String?

	val discountConditionUrl: String?

	val isPriceConverted: Boolean

	val currencyCode: String?

	val currencySymbol: String?

	val isMinPrice: Boolean

	val deepLink: String?

	val deepLinkToken: List<String>?

	val status: Int

	val price: Float
		get() = computePrice(true)

	fun computePrice(discounted: Boolean): Float

	fun getSingleConnectionPrice(discounted: Boolean): Float {
		// A discountPrice of 0 counts as no discount. For example, original 20 and discount 15
		// give 15 when discounted and 20 otherwise.
		return if (discounted && discountPrice != 0.0f) discountPrice else originalPrice
	}
}
