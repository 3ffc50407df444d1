/*
 * Extension helpers over ConnectionResult that pick which steps of a connection count as transit,
 * build its title, check that its stops have locations and measure the time between two
 * connections. A connection without steps stands in as its own single step.
 */
package app.details.marker

import de.talsavel.android.model.connection.CompanyDeepLinkHolder
import de.talsavel.android.model.connection.ConnectionResult
import org.threeten.bp.ZoneOffset
import org.threeten.bp.temporal.ChronoUnit

internal fun CompanyDeepLinkHolder.isActive() = status == 1

/**
 * Steps are filtered, dropping foot steps, only when some step carries a deep link; otherwise the
 * connection itself is the only element.
 */
internal fun ConnectionResult.transitSteps() =
        if (hasDeepLinkStep())
            steps!!.filter { it.connectionType != ConnectionResult.TYPE_FOOT }
        else
            listOf(this)

internal fun ConnectionResult.routeTitle(): String {
    val name = departureStop?.substringBefore(',') ?: ""
    val first = arrivalStop?.substringBefore(',') ?: ""
    return "$name - $first"
}

internal fun ConnectionResult.getStepsSequence(): Sequence<ConnectionResult> =
        steps?.takeIf { it.isNotEmpty() }?.asSequence()
                ?: sequenceOf(this)

/**
 * The departure and the arrival stop of one step, in the step's colour. A stop without a location
 * has to be looked up before it can be drawn.
 */
internal fun getStopsSequence(step: ConnectionResult): Sequence<Stop> = sequenceOf(
        Stop(step.departureStop, step.departureLocation, step.parseColor(), true),
        Stop(step.arrivalStop, step.arrivalLocation, step.parseColor(), true))

internal fun ConnectionResult.hasDeepLinkStep() =
        steps?.any { it.hasDeepLink() == true } ?: false

/**
 * True only if every step, after expanding each transit step into its own steps, has both
 * locations; an empty list gives true.
 */
internal fun ConnectionResult.hasAllLocations() = transitSteps().asSequence()
        .flatMap(ConnectionResult::getStepsSequence)
        .all { it.departureLocation != null && it.arrivalLocation != null }

internal fun ConnectionResult.hasSteps() = !steps.isNullOrEmpty()

/**
 * Positive when other departs after this arrives; a missing offset counts as UTC.
 */
internal fun ConnectionResult.millisBetween(other: ConnectionResult) = ChronoUnit.MILLIS.between(arrival!!.atOffset(arrivalOffset ?: ZoneOffset.UTC), other.departure!!.atOffset(other.departureOffset ?: ZoneOffset.UTC))
