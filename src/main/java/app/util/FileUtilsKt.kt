/*
 * Small file helpers. openObjectInput closes its buffered stream if building the ObjectInputStream
 * fails, because that constructor reads the stream header.
 */
package app.util

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.ObjectInputStream

@Suppress("NOTHING_TO_INLINE")
inline fun File.nullIfMissing(): File? = takeIf { it.exists() }

fun File.openObjectInput(): ObjectInputStream {
    val input = BufferedInputStream(FileInputStream(this))
    try {
        return ObjectInputStream(input)
    } catch (e: Throwable) {
        input.close()
        throw e
    }
}
