/*
 * Carries one provider's deep link, discount and price data as an immutable CompanyDeepLinkHolder,
 * whose constructor defaults let callers pass only the fields they have. Prices are not stored:
 * each read of price or priceUndiscounted recomputes through computePrice, which passes the
 * discount flag on to getSingleConnectionPrice.
 */
package de.talsavel.android.model.connection

/**
 * @param isMinPrice indicates whether this price is the minimal alternative price
 * @param isPriceConverted indicates whether the price has been converted to another currency
 */
class ProviderDeepLink(
        override val isMinPrice: Boolean = false,
        override val isPriceConverted: Boolean = false,
        override val deepLink: String?=null,
        override val deepLinkToken: List<String>?=null,
		override val deepLinkProviderShortkey: String?=null,
        override val discountPrice: Float = 0.0f,
        override val discountVoucher: String?=null,
        override val discountConditionUrl: String?=null,
        override val originalPrice: Float = 0.0f,
        override val company: String?=null,
        override val companyId: String?=null,
        override val companyShortKey: String?=null,
        override val color: String?=null,
        override val currencyCode: String?=null,
        override val currencySymbol: String?=null,
        override val status: Int = 0
) : CompanyDeepLinkHolder {
	companion object {
		private const val serialVersionUID: Long = 1
	}

	override fun computePrice(discounted: Boolean): Float {
		return getSingleConnectionPrice(discounted)
	}

	/**
	 * Custom getter with no backing field, so it recomputes on every read; true asks for the
	 * discounted price, while priceUndiscounted below passes false.
	 */
	override val price get() = computePrice(true)

	override val priceUndiscounted: Float get() = computePrice(false)
}
