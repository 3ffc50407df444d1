/*
 * Declares an interface with no members, so implementers take on nothing.
 */
package app.search.results

interface SearchSheetCallback {

}
