package app.analytics.callback

/**
 * Marker interface.
 */
interface ConnectionResultsOwner
