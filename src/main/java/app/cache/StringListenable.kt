package app.cache

/**
 * Listenable fixed to String; RecentSearchStore adds entries through it.
 */
interface StringListenable : Listenable<String> {
    fun add(i: Int, item: String)
}
