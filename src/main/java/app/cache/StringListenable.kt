package app.cache

/**
 * Listenable fixed to String; RecentSearchStore casts it to RecentStationList to add entries.
 */
interface StringListenable : Listenable<String>
