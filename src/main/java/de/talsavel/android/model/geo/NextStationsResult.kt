/*
 * Wraps a nullable station list, so null stays distinct from an empty list.
 */
package de.talsavel.android.model.geo

class NextStationsResult(val stations: List<Station>?)
