/*
 * Memberless marker interface, implemented here by LocationFinder.
 */
package app.location.di

interface LocationSource
