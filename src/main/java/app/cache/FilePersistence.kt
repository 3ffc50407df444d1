/*
 * Stores one Serializable value in a single file with Java object serialization. The key argument
 * is never used, so all keys share that file and each put overwrites it. get casts the object it
 * reads to clazz and yields null on any IO failure.
 */
package app.cache

import app.util.nullIfMissing
import app.util.openObjectInput
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectOutputStream
import java.io.Serializable

class FilePersistence<K, T : Serializable>(private val file: File, private val clazz: Class<in T>) : TieredCache.Persistence<K, T> {

    override fun put(key: K, value: T) {
        try {
            ObjectOutputStream(BufferedOutputStream(FileOutputStream(file))).use { objectOutputStream -> objectOutputStream.writeObject(value) }
        } catch (ignored: IOException) {
        }
    }

    override fun clear() {
        file.delete()
    }

    override fun get(key: K): T? {
        var result: T? = null
        try {
            file.nullIfMissing()?.let {
                existingFile -> existingFile.openObjectInput().use { result = clazz.cast(it.readObject()) as T }
            }
        } catch (ioException: IOException) {
        } catch (e: ClassCastException) {
            // A value of the wrong class or of an unloadable class is deleted so that later reads
            // don't hit it again, and get returns null.
            file.delete()
        } catch (e: ClassNotFoundException) {
            file.delete()
        }
        return result
    }
}
