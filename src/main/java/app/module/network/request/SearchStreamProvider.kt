/*
 * Marker interface with no members; ConnectionSearchClient implements it, and the search factories
 * obtain it through providers.
 */
package app.module.network.request

interface SearchStreamProvider
