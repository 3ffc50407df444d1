/*
 * Posted by DiskList after a delay; each run flushes on a background thread.
 */
package app.cache

import org.jetbrains.anko.doAsync

/**
 * Flushes the given [DiskList].
 */
internal class FlushTask(private val list: DiskList<*>) :
    Runnable {
    override fun run() {
        list.doAsync { list.flush() }
    }
}
