/*
 * Holds a list of City items as one result value.
 */
package de.talsavel.android.model.cities

class CitiesResult(
    val items: List<City>
)
