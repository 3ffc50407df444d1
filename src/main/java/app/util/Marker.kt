package app.util

/**
 * Marker interface without members.
 */
interface      Marker
