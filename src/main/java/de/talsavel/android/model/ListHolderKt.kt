@file:JvmName("ListHolderKt")

package de.talsavel.android.model

import app.cache.TieredCache

import kotlinx.coroutines.rx2.awaitFirstOrDefault

/**
 * A single instance serves every T because its list is empty; its timestamp is fixed on first use
 * of this file.
 */
private val empty = ListHolder<Any>(emptyList(), System.currentTimeMillis())

// Falls back to an empty holder when the cache emits nothing.
@Suppress("UNCHECKED_CAST")
suspend fun <T> TieredCache<Unit, ListHolder<T>>.awaitFirstOrEmpty(): ListHolder<T> {
    return this.fetch(Unit).awaitFirstOrDefault(empty as ListHolder<T>)
}
