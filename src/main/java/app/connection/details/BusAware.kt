/*
 * Joins ButtonTextProvider and MapInitializer into one interface, adding no members.
 */
package app.connection.details

interface BusAware : ButtonTextProvider, MapInitializer
