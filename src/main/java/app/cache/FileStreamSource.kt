/*
 * Marker type with no members; FileStreams implements it.
 */
package app.cache

interface FileStreamSource
