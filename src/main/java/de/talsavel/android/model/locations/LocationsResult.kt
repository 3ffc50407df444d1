/*
 * Pairs one departure point with one arrival point, both LocationsItem values.
 */
package de.talsavel.android.model.locations

data class LocationsResult(val departure: LocationsItem, val arrival: LocationsItem)
