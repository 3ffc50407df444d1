/*
 * Marker type for suggestion providers; it declares no members.
 */
package app.nearby

interface SuggestionSource
