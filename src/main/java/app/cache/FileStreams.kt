/*
 * Opens a new stream on the fixed file on each call; callers must close it, and opening output
 * truncates the file.
 */
package app.cache

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

class FileStreams(val file: File) : FileStreamSource {

    fun openInputStream(): InputStream {
        return FileInputStream(file)
    }

    fun openOutputStream(): OutputStream {
        return FileOutputStream(file)
    }
}
