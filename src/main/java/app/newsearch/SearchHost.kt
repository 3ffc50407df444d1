package app.newsearch

/**
 * The fragment that hosts the search form; NewSearchFormLayout casts it back to NewSearchFragment.
 */
interface SearchHost
