package app.cache

import com.jakewharton.disklrucache.DiskLruCache
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Each value is stored by Java serialization under dir. maxSize defaults to 3,145,728 bytes.
 */
class DiskLruPersistence<K, T : Serializable>(
    /**
     * Directory in which the cached objects will be stored
     */
    private val dir: File,
    private val keyFunc: (K) -> String,
    private val maxSize: Long = 1024 * 1024  * 3) : TieredCache.Persistence<K, T> {
    init {
        dir.mkdirs()
    }

    private var cache: DiskLruCache = dir.openCache()

    override fun put(key: K, value: T) {
        val keyString = keyFunc(key)
        // Keys longer than 64 characters are never stored, and put silently does nothing.
        if (keyString.length > 64) {
            return
        }
        // The cache the editor belongs to, needed to abort the edit
        val current = cache
        var cacheEd: DiskLruCache.Editor? = null
        try {
            cacheEd = current.edit(keyString)
            if (cacheEd != null) {
                ObjectOutputStream(cacheEd.newOutputStream(0).buffered()).use { it.writeObject(value) }

                cacheEd.commit()
            }
        } catch (ignore: IOException) {
            // Uses the captured instance because cache may be reassigned before this runs.
            if (cacheEd != null) {
                cacheEd.abort()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            // try to re-open the cache directory
            cache = dir.openCache()
        }
    }

    /**
     * Close and delete errors are ignored, and a new instance is opened in every case.
     */
    override fun clear() {
        try {
            cache.close()
            cache.delete()
        } catch (ignore: IOException) {
            // ignored
        } catch (e: IllegalStateException) {
            // ignored
        }
        // Open a new instance
        cache = dir.openCache()
    }

    @Suppress("UNCHECKED_CAST")
    override fun get(key: K): T? {
        val keyString = keyFunc(key)
        // Same 64-character limit as put, so such keys always miss.
        if (keyString.length > 64) {
            return null
        }
        var t: T? = null
        try {
            val snapshot = cache.get(keyString)
            if (snapshot != null) {
                // Reads index 0, the index put writes. A value of another type yields null.
                snapshot.use { t = ObjectInputStream(it.getInputStream(0).buffered()).readObject() as? T }
            }
        } catch (e: IOException) {
            // Return null by default
        } catch (e: ClassNotFoundException) {
            // Return null by default
        } catch (e: IllegalStateException) {
            // try to re-open the cache directory
            cache = dir.openCache()
        }
        return t
    }

    private fun File.openCache() : DiskLruCache = DiskLruCache.open(this, 1, 1, maxSize)
}
