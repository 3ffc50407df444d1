/*
 * Holds one travel connection with its stops, times, operator, prices, currency, comfort flags and
 * deep-link data. For a trip with changes, the steps list nests further ConnectionResult legs.
 * Price calculation recurses through steps, so each leg's price feeds its parent's sum. duration,
 * the epoch seconds and parseColor are worked out from the stored fields on each call. equals and
 * a cached hashCode compare route, operator and currency fields, but not prices or the mutable
 * display fields.
 */
package de.talsavel.android.model.connection

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import de.talsavel.android.model.geo.GeoLocation
import de.talsavel.android.persistence.SerializableSparseBooleanArray
import java.io.Serializable
import java.util.Arrays
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.temporal.ChronoUnit

class ConnectionResult(
        val departureLocation: GeoLocation? = null,
        val departureStop: String? = null,
        val departure: LocalDateTime? = null,
        val departureOffset: ZoneOffset? = null,
        val arrivalLocation: GeoLocation? = null,
        val arrivalStop: String? = null,
        val arrival: LocalDateTime? = null,
        val arrivalOffset: ZoneOffset? = null,
        override val companyId: String? = null,
        override val company: String? = null,
        override val companyShortKey: String? = null,
        override val color: String? = null,
        val carrier: String? = null,
        val carrierShortKey: String? = null,
        val carrierColor: String? = null,
        val displayNameFormatted: String? = null,
        override val deepLinkProviderShortkey: String? = null,
        val vehicleType: String? = null,
        override val isPriceConverted: Boolean = false,
        override val currencyCode: String? = null,
        override val currencySymbol: String? = null,
        val connectionType: Int = TYPE_NONE,
        val uniqueId: String = ID_ZERO,
        val steps: List<ConnectionResult>? = null,
        val originalDuration: Long = 0L,
        val isReturn: Boolean = false,
        val comforts: SerializableSparseBooleanArray = SerializableSparseBooleanArray(10),
        override val isMinPrice: Boolean = false,
        val isAlwaysVisible: Boolean = false,
        override val deepLink: String? = null,
        override val deepLinkToken: List<String>? = null,
        override val status: Int = STATUS_UNDEFINED,
        var visibility: Int = VISIBILITY_DEFAULT,
        val resistance: Int = 0,
        override val discountPrice: Float = 0f,
        override val discountVoucher: String? = null,
        override val discountConditionUrl: String? = null,
        override val originalPrice: Float = 0f,
        val merged: List<ProviderDeepLink>? = null,
        val previewImageUrl: String? = null,
        val imageUrls: List<String>? = null,
        val lineDeepLink: String? = null,
        val isDepartureExact: Boolean = false,
        val isArrivalExact: Boolean = false,
        val isDepartureAirport: Boolean = false,
        val isArrivalAirport: Boolean = false
) : Serializable, CompanyDeepLinkHolder {

	// This field is transient, so Java deserialization leaves it at 0 and hashCode recomputes it
	// on first use. A value of 0 means the hash has not been computed yet.
	@Transient
	private var hashCodeCache: Int = 0
	// These mutable fields are not part of equals or hashCode, so changing them does not move a
	// result within a hash-based collection.
	var isInPast: Boolean = false
	var showDecimalPlaces = true
	var passengers: Int = 0
	var cachedDepartureTime: String? = null
	var cachedArrivalTime: String? = null

	val comfortCount: Int
		get() {
			// Only entries whose flag is true are counted, so the result can be smaller than
			// comforts.size().
			var count = 0
			val flags = comforts
			for (i in 0 until flags.size()) {
				if (flags.valueAt(i)) {
					count++
				}
			}
			return count
		}

	/** Builds a bulleted list of the enabled comforts; each key is a string resource id. */
	fun getComfortString(c: Context): CharSequence {
		val builder = SpannableStringBuilder()
		var sep = ""
		val flags = comforts
		for (i in 0 until flags.size()) {
			val stringRes = flags.keyAt(i)
			if (flags.valueAt(i)) {
				// sep is empty before the first bullet and a newline after it, so there is no
				// trailing newline. With no true flag the builder stays empty.
				builder.append(sep)
				sep = "\n"
				builder.append(c.getString(stringRes), BulletSpan(16), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			}
		}
		return builder
	}

	val duration: Long
		get() {
			var d = originalDuration
			// A stored duration above 0 wins. Otherwise the duration comes from the times, and it
			// is 0 when either time is missing.
			if (d <= 0) {
				if (arrival != null && departure != null) {
					// With no offsets, the two wall-clock times are compared directly. Once either
					// offset is set, a missing one counts as UTC: departure 10:00 at +01:00 and
					// arrival 12:00 without an offset give 09:00Z to 12:00Z, which is 10,800,000
					// ms.
					if (departureOffset == null && arrivalOffset == null) {
						d = ChronoUnit.MILLIS.between(departure, arrival)
					} else {
						val departureTime = departure.toInstant(departureOffset ?: ZoneOffset.UTC)
						val arrivalTime = arrival.toInstant(arrivalOffset ?: ZoneOffset.UTC)
						d = ChronoUnit.MILLIS.between(departureTime, arrivalTime)
					}
				} else {
					d = 0
				}
			}
			return d
		}

	val displayName: String?
		get() = displayNameFormatted ?: company

	/** Departure and arrival as wall-clock times of their stops. */
	val departureLocal: LocalDateTime?
		get() = departure

	val arrivalLocal: LocalDateTime?
		get() = arrival

	/** Seconds since 1970 of departure and arrival, taking their offsets (UTC when none). */
	val departureEpochSecond: Long?
		get() = departure?.toEpochSecond(departureOffset ?: ZoneOffset.UTC)

	val arrivalEpochSecond: Long?
		get() = arrival?.toEpochSecond(arrivalOffset ?: ZoneOffset.UTC)

	fun hasChanges(): Boolean {
		// Both a null list and an empty list give false.
		return steps?.isNotEmpty() ?: false
	}

	/**
	 * Sums the prices of all steps. Falls back to the own price if a step has no id,
	 * and yields 0 if any step has no price.
	 */
	override fun computePrice(discounted: Boolean): Float {
		val s = steps
		// Without steps the connection is a single leg and uses its own original or discount
		// price.
		if (s == null || s.isEmpty()) {
			return getSingleConnectionPrice(discounted)
		}
		var price = 0.0f
		for (r in s) {
			if (r.uniqueId == ID_ZERO) {
				return getSingleConnectionPrice(discounted)
			}
			// The price recurses into each leg. Legs costing 12.5 and 7.5 sum to 20.0, while any
			// leg that computes 0 makes the whole result 0.
			val p = r.computePrice(discounted)
			if (p == 0.0f) {
				return 0.0f
			}
			price += p
		}
		return price
	}

	fun hasDeepLink(): Boolean {
		return (deepLink?.isNotEmpty() == true) || (deepLinkToken?.isNotEmpty() == true)
	}

	override fun hashCode(): Int {
		var h = hashCodeCache
		if (h == 0) {
			// The offsets are left out here but compared in equals, so equal objects still get
			// equal hashes. A hash of exactly 0 is never cached and is recomputed on every call.
			h = Arrays.hashCode(
					arrayOf(
							departureLocation,
							departureStop,
							departure,
							arrivalLocation,
							arrivalStop,
							arrival,
							isPriceConverted,
							isMinPrice,
							deepLink,
							companyId,
							company,
							companyShortKey,
							carrier,
							carrierShortKey,
							carrierColor,
							displayNameFormatted,
							color,
							vehicleType,
							currencyCode,
							currencySymbol,
							connectionType,
							uniqueId,
							steps,
							comforts))
			hashCodeCache = h
		}
		return h
	}

	override fun equals(other: Any?): Boolean {
		if (other === this) {
			return true
		}
		// Prices, discounts, deepLinkToken, visibility and resistance are not compared, so results
		// that differ only in price count as equal.
		return other is ConnectionResult
				&& departureLocation == other.departureLocation
				&& departureStop == other.departureStop
				&& departure == other.departure
				&& departureOffset == other.departureOffset
				&& arrivalLocation == other.arrivalLocation
				&& arrivalStop == other.arrivalStop
				&& arrival == other.arrival
				&& arrivalOffset == other.arrivalOffset
				&& isPriceConverted == other.isPriceConverted
				&& isMinPrice == other.isMinPrice
				&& deepLink == other.deepLink
				&& companyId == other.companyId
				&& company == other.company
				&& carrier == other.carrier
				&& carrierShortKey == other.carrierShortKey
				&& carrierColor == other.carrierColor
				&& displayNameFormatted == other.displayNameFormatted
				&& companyShortKey == other.companyShortKey
				&& color == other.color
				&& vehicleType == other.vehicleType
				&& currencyCode == other.currencyCode
				&& currencySymbol == other.currencySymbol
				&& connectionType == other.connectionType
				&& uniqueId == other.uniqueId
				&& steps == other.steps
				&& comforts == other.comforts
	}

	fun parseColor(): Int {
		// carrierColor is preferred over color and is stored as hex without the leading #. A
		// string Color.parseColor cannot read makes it throw IllegalArgumentException.
		val hex = carrierColor ?: color
		return if (hex != null) Color.parseColor("#" + hex) else Color.BLACK
	}

	companion object {

		/**
		 * The type codes are distinct powers of two, so they can be combined with bitwise OR.
		 */
		const val TYPE_NONE = 0
		const val TYPE_BUS = 1
		const val TYPE_TRAIN = 2
		const val TYPE_FOOT = 4
		const val TYPE_CAR = 8
		const val TYPE_FLIGHT = 32
		const val TYPE_FERRY = 64
		const val TYPE_RENTAL = 128
		/**
		 * This is the default uniqueId. computePrice treats a step carrying it as having no id and
		 * falls back to the parent's own price.
		 */
		const val ID_ZERO = "00000000-0000-0000-0000-000000000000"
		const val VISIBILITY_DEFAULT = 0
		const val VISIBILITY_HIDDEN = 1
		const val VISIBILITY_DO_NOT_USE = 2

		const val STATUS_UNDEFINED = 0
		const val STATUS_LIVE = 1
		const val STATUS_CACHED = 2
		const val STATUS_VERIFICATION = 3
		const val STATUS_VISIBILITY_UPDATE = 4
		const val STATUS_DELETE = 5

		/**
		 * Java serialization uses this to check that stored instances are compatible.
		 */
		const val serialVersionUID = 3245243L
	}
}
