/*
 * Wraps a Source so that at most the given byte count can be read through it. After that, it
 * reports end of stream.
 */
package app.analytics

import okio.Buffer
import okio.ForwardingSource
import okio.Source

class LimitedSource(delegate: Source, private var remaining: Long) : ForwardingSource(delegate) {
    
    override fun read(sink: Buffer, byteCount: Long): Long {
        require(byteCount >= 0) { "byteCount < 0: $byteCount" }
        
        if (remaining == 0L) {
            return -1
        }
        
        // Caps each read at what is left: with 10 remaining and a request of 8192, only 10 bytes
        // are asked for.
        val end = if (byteCount > remaining) remaining else byteCount
        val read = delegate.read(sink, end)
        if (read == -1L) {
            return -1
        }
        
        // Subtracts the bytes actually read, which may be fewer than requested.
        remaining -= read
        return read
    }
}
