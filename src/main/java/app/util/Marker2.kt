/*
 * Declares an empty marker interface with no members.
 */
package app.util

interface Marker2
