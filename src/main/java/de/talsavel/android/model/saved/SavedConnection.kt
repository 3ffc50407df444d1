/*
 * Stores one saved connection as a SugarRecord row that is also Serializable, with times kept as
 * java.util.Date. The two local date-time properties convert those dates and are excluded from
 * persistence by Ignore. Equality covers only the route fields, so records that differ only in
 * price, currency, search texts, deep link, update time, passengers or pre-saved flag are equal.
 */
package de.talsavel.android.model.saved

import app.util.lazyNone
import app.util.toLocalDateTime
import com.orm.SugarRecord
import com.orm.dsl.Ignore
import java.io.Serializable
import java.util.Date

/**
 * Every parameter has a default, which makes Kotlin generate a no-argument constructor as well.
 */
class SavedConnection(val departureStop: String = "",
                      val departure: Date = Date(),
                      val arrivalStop: String = "",
                      val arrival: Date = Date(),
                      var price: Float = 0f,
                      var currencyCode: String = "",
                      var currencySymbol: String = "",
                      val company: String = "",
                      val companyShortKey: String = "",
                      val color: Int = 0,
                      val connectionType: Int = 0,
                      val stepsWeights: String = "",
                      val searchFrom: String? = null,
                      val searchTo: String? = null,
                      var preSaved: Boolean = false,
                      var deepLink: String? = null,
                      var lastUpdate: Date? = null,
                      val passengers: Int = 1) : SugarRecord(), Serializable {

    /**
     * The annotation targets the generated delegate field rather than the property, because that
     * field is what would otherwise be mapped.
     */
    @delegate:Ignore val departureLocal by lazyNone { departure.toLocalDateTime() }

    @delegate:Ignore val arrivalLocal by lazyNone { arrival.toLocalDateTime() }

    override fun toString(): String {
        // This prints all eighteen constructor fields, including the ones equals ignores, so two
        // equal records can print differently.
        return with(StringBuilder("SavedConnection(")) {
            append("departureStop='", departureStop, "', ")
            append("departure=", departure, ", ")
            append("arrivalStop='", arrivalStop, "', ")
            append("arrival=", arrival, ", ")
            append("price=", price, ", ")
            append("currencyCode='", currencyCode, "', ")
            append("currencySymbol='", currencySymbol, "', ")
            append("company='", company, "', ")
            append("companyShortKey='", companyShortKey, "', ")
            append("color=", color, ", ")
            append("connectionType=", connectionType, ", ")
            append("stepsWeights='", stepsWeights, "', ")
            append("searchFrom=", searchFrom, ", ")
            append("searchTo=", searchTo, ", ")
            append("preSaved=", preSaved, ", ")
            append("deepLink=", deepLink, ", ")
            append("lastUpdate=", lastUpdate, ", ")
            append("passengers=", passengers, ")")
            toString()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means an instance of a subclass never equals a SavedConnection.
        if (javaClass != other?.javaClass) return false
        other as SavedConnection
        if (departureStop != other.departureStop) return false
        // Date equality compares millisecond instants, so the same trip saved with times a
        // millisecond apart counts as a different connection.
        if (departure != other.departure) return false
        if (arrivalStop != other.arrivalStop) return false
        if (arrival != other.arrival) return false
        if (company != other.company) return false
        if (companyShortKey != other.companyShortKey) return false
        if (color != other.color) return false
        if (connectionType != other.connectionType) return false
        if (stepsWeights != other.stepsWeights) return false
        return true
    }

    /**
     * This hashes the same nine fields equals compares. A field added here but not to equals would
     * break the rule that equal objects share a hash.
     */
    override fun hashCode(): Int {
        var result = departureStop.hashCode()
        result = 31 * result + departure.hashCode()
        result = 31 * result + arrivalStop.hashCode()
        result = 31 * result + arrival.hashCode()
        result = 31 * result + company.hashCode()
        result = 31 * result + companyShortKey.hashCode()
        result = 31 * result + color
        result = 31 * result + connectionType
        result = 31 * result + stepsWeights.hashCode()
        return result
    }
}
