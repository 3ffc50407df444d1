package app.util

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.ObjectInputStream

@Suppress("NOTHING_TO_INLINE")
inline fun File.nullIfMissing(): File? = takeIf { it.exists() }

/**
 * The caller must close the stream; a missing file throws FileNotFoundException.
 */
fun File.openObjectInput(): ObjectInputStream = ObjectInputStream(BufferedInputStream(FileInputStream(this)))
