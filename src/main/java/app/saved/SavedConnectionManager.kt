package app.saved

/**
 * Abstraction for the saved connection manager.
 */
interface SavedConnectionManager
