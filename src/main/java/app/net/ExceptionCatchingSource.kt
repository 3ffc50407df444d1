package app.net

import java.io.IOException
import okio.Buffer
import okio.ForwardingSource
import okio.Source
import v.ExceptionCatchingResponseBody

class ExceptionCatchingSource(
    val body: ExceptionCatchingResponseBody,
    source: Source
) : ForwardingSource(source) {

    // Remembers a read failure on the body before passing it on.
    override fun read(sink: Buffer, byteCount: Long): Long =
        try {
            super.read(sink, byteCount)
        } catch (e: IOException) {
            // Stored before rethrowing so the body can still report the failure if a caller
            // swallows the exception.
            body.c = e
            throw e
        }
}
