/*
 * Converts a protobuf ConnectionModel into the app's ConnectionResult, filling in defaults for
 * absent fields. fromProto reads each field, turns nullable flags into false and missing numbers
 * into zero, and gets coordinates from toGeoLocation and times from toLocaleDateTime and
 * dateTimeToSeconds. It builds provider offers through parseProviderDeepLink and comfort flags by
 * running every getter in the shared comfortProperties table. Nested steps are parsed by calling
 * fromProto recursively. The only state the object holds is that table, which is filled once in
 * init.
 */
package de.talsavel.android.model.connection

import android.util.SparseArray
import de.talsavel.android.model.connection.proto.ConnectionModel
import de.talsavel.android.model.connection.proto.DateTimeOffsetProto
import de.talsavel.android.model.connection.proto.GeographyModel
import de.talsavel.android.model.connection.proto.ProviderDeeplinkModel
import de.talsavel.android.model.geo.GeoLocation
import de.talsavel.android.persistence.SerializableSparseBooleanArray
import de.raumobil.android.talsavel.R
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

object ConnectionResultParser {

    /**
     * Subtracted from the raw tick value before scaling, so a tick count equal to this constant
     * yields zero seconds.
     */
    const val nanosBetween1900And1970 = 621_355_968_000_000_000L

    // ticks count 100 nanoseconds each; the result is seconds since 1970
    private fun dateTimeToSeconds(aspTime: Long): Long =
        (aspTime - nanosBetween1900And1970) / (1000 * 1000 * 10)

    /**
     * Copies one merged provider offer. Missing flags become false, missing prices become 0.0f and
     * a missing status becomes 0, while string fields keep their nulls.
     */
    private fun parseProviderDeepLink(deeplink: ProviderDeeplinkModel): ProviderDeepLink {
        return ProviderDeepLink(
            isMinPrice = deeplink.isMinPrice ?: false,
            isPriceConverted = deeplink.isPriceConverted ?: false,
            deepLink = deeplink.deepLink,
            deepLinkToken = deeplink.deepLinkToken,
            deepLinkProviderShortkey = deeplink.deepLinkProviderShortKey,
            discountPrice = deeplink.discountPrice?.toFloat() ?: 0.0f,
            discountVoucher = deeplink.discountVoucher,
            discountConditionUrl = deeplink.discountConditionUrl,
            originalPrice = deeplink.price?.toFloat() ?: 0.0f,
            company = deeplink.company,
            companyId = deeplink.companyId,
            companyShortKey = deeplink.companyShortKey,
            color = deeplink.color,
            currencyCode = deeplink.currencyCode,
            currencySymbol = deeplink.currencySymbol,
            status = deeplink.status ?: 0
        )
    }

    /**
     * Yields a location only when both coordinates are present, so a half-filled geography becomes
     * null rather than a point with a default coordinate. Both values are narrowed to Float.
     */
    private fun toGeoLocation(geo: GeographyModel): GeoLocation? {
        val latitude = geo.latitude ?: return null
        val longitude = geo.longitude ?: return null
        return GeoLocation(latitude.toFloat(), longitude.toFloat())
    }

    /**
     * Maps a string resource id to the ConnectionModel getter for that amenity, and each getter
     * returns a nullable boolean. SparseArray keeps its keys sorted, so fromProto walks the
     * entries in ascending resource-id order, not in the order they are put here. The same ids
     * become the keys of the result's feature array.
     */
    val comfortProperties: SparseArray<(ConnectionModel) -> Boolean?>
    init {
        comfortProperties = SparseArray()
        comfortProperties.put(R.string.hasTextMessageWhenLateService, ConnectionModel::hasTextMessageWhenLateService)
        comfortProperties.put(R.string.hasWifi, ConnectionModel::hasWifi)
        comfortProperties.put(R.string.hasMediaCenter, ConnectionModel::hasMediaCenter)
        comfortProperties.put(R.string.hasWheelchairSpace, ConnectionModel::hasWheelchairSpace)
        comfortProperties.put(R.string.hasDogSpace, ConnectionModel::hasDogSpace)
        comfortProperties.put(R.string.hasBathroom, ConnectionModel::hasBathroom)
        comfortProperties.put(R.string.hasMagazines, ConnectionModel::hasMagazines)
        comfortProperties.put(R.string.hasBicycleSpace, ConnectionModel::hasBicycleSpace)
        comfortProperties.put(R.string.hasSockets, ConnectionModel::hasSockets)
        comfortProperties.put(R.string.hasFreeCoffee, ConnectionModel::hasFreeCoffee)
        comfortProperties.put(R.string.hasWideSeatSpace, ConnectionModel::hasWideSeatSpace)
        comfortProperties.put(R.string.hasFreeHotline, ConnectionModel::hasFreeHotline)
        comfortProperties.put(R.string.hasFreeSuitcaseSpace, ConnectionModel::hasFreeSuitcaseSpace)
        comfortProperties.put(R.string.hasFreeSnack, ConnectionModel::hasFreeSnack)
        comfortProperties.put(R.string.hasBookBox, ConnectionModel::hasBookBox)
    }

    fun fromProto(proto: ConnectionModel): ConnectionResult {
        // Works the same as a safe call: a missing location, or one lacking a coordinate, ends up
        // null.
        val departureLoc = proto.departureLocation.let {
            if (it == null) null else toGeoLocation(it)
        }
        val departureStop = proto.departureStop
        val departureTime = proto.departure?.toLocaleDateTime()
        // Only whole hours go through ZoneOffset.ofHours, which throws for values outside -18..18.
        // The departure time itself is built at UTC with no shift, so the offset travels
        // separately.
        val departureTimeZone = proto.departure?.offset?.let {
            ZoneOffset.ofHours(it.toInt())
        }
        val arrivalLoc = proto.arrivalLocation.let {
            if (it == null) null else toGeoLocation(it)
        }
        val arrivalStop = proto.arrivalStop
        val arrivalTime = proto.arrival?.toLocaleDateTime()
        val arrivalTimeZone = proto.arrival?.offset?.let {
            ZoneOffset.ofHours(it.toInt())
        }
        // Comparing with true maps both null and false to false.
        val isConvertedToEuro = proto.isPriceConverted == true
        val isMinPrice = proto.isMinPrice == true
        val isAlwaysVisible = proto.isAlwaysVisible == true
        val deepLink = proto.deepLink
        val deepLinkToken = proto.deepLinkToken
        val companyId = proto.companyId
        val company = proto.company
        val companyShort = proto.companyShortKey
        val carrier = proto.carrier
        val carrierShort = proto.carrierShortKey
        val carrierColor = proto.carrierColor
        val displayNameFormatted = proto.displayNameFormatted
        val deepLinkProviderShort = proto.deepLinkProviderShortKey
        val providerColor = proto.color
        val vehicleType = proto.vehicleType
        val currencyCode = proto.currencyCode
        val currencySymbol = proto.currencySymbol
        val connectionType = proto.connectionType ?: 0
        // Missing ids fall back to one fixed string, so all results without an id share the same
        // value.
        val uniqueId = proto.uniqueId ?: "00000000-0000-0000-0000-000000000000"
        // Each step is parsed recursively with this same method, so the recursion depth follows
        // the nesting in the data.
        val steps = proto.steps?.map { fromProto(it) }
        val status = proto.status ?: 0
        val visibility = proto.visibility ?: 0
        // A missing duration defaults to zero and is then widened to Long.
        val duration = (proto.duration ?: 0).toLong()
        val isReturn = proto.isReturn == true
        val discountPrice = proto.discountPrice?.toFloat() ?: 0.0f
        val discountVoucher = proto.discountVoucher
        val discountConditionUrl = proto.discountConditionUrl
        val price = proto.price?.toFloat() ?: 0.0f
        val resistance = proto.resistance ?: 0

        // Sized to the table, and every key gets an entry. A getter returning null records false,
        // so absent and false features look the same.
        val comfortFeatures = SerializableSparseBooleanArray(comfortProperties.size())
        for (i in 0 until comfortProperties.size()) {
            val key = comfortProperties.keyAt(i)
            val hasFeature = (comfortProperties.valueAt(i))(proto) == true
            comfortFeatures.put(key, hasFeature)
        }

        val previewImageUrl = proto.previewImageUrl
        val images = proto.images
        val lineDeeplink = proto.lineDeepLink
        val isDepartureExact = proto.isDepartureExact ?: false
        val isArrivalExact = proto.isArrivalExact ?: false
        val isOriginAirport = proto.isDepartureAirport ?: false
        val isDestinationAirport = proto.isArrivalAirport ?: false
        var mergedDeepLinks = proto.mergedDeeplinks?.map {
            parseProviderDeepLink(it)
        }

        // An empty list is turned into null so callers need only one check for no merged offers.
        if(mergedDeepLinks != null && mergedDeepLinks.isEmpty()) {
            mergedDeepLinks = null
        }


        // Arguments are positional, so their order must match the ConnectionResult constructor
        // exactly. Swapping two of the same type, such as the price floats or the exact flags,
        // would still compile and silently mix up fields.
        return ConnectionResult(
            departureLoc,
            departureStop,
            departureTime,
            departureTimeZone,
            arrivalLoc,
            arrivalStop,
            arrivalTime,
            arrivalTimeZone,
            companyId,
            company,
            companyShort,
            providerColor,
            carrier,
            carrierShort,
            carrierColor,
            displayNameFormatted,
            deepLinkProviderShort,
            vehicleType,
            isConvertedToEuro,
            currencyCode,
            currencySymbol,
            connectionType,
            uniqueId,
            steps,
            duration,
            isReturn,
            comfortFeatures,
            isMinPrice,
            isAlwaysVisible,
            deepLink,
            deepLinkToken,
            status,
            visibility,
            resistance,
            discountPrice,
            discountVoucher,
            discountConditionUrl,
            price,
            mergedDeepLinks,
            previewImageUrl,
            images,
            lineDeeplink,
            isDepartureExact,
            isArrivalExact,
            isOriginAirport,
            isDestinationAirport)
    }

    /**
     * The nanosecond part is fixed at 0, so sub-second ticks are lost, and ZoneOffset.UTC applies
     * no shift. As a member extension, it can only be called inside this object or with the object
     * in scope.
     */
    fun DateTimeOffsetProto.toLocaleDateTime(): LocalDateTime =
        LocalDateTime.ofEpochSecond(dateTimeToSeconds(this.ticks), 0, ZoneOffset.UTC)
}
