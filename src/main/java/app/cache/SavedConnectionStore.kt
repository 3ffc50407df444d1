package app.cache

/**
 * Declares no members; SavedConnectionRepository implements it as the saved connection store.
 */
interface SavedConnectionStore
