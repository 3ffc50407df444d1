package app.cache

/**
 * Flushes the given [DiskList].
 */
internal class FlushTask(private val list: DiskList<*>) :
    Runnable {
    /**
     * Posted by DiskList.scheduleFlush, so changes within one second share one run.
     */
    override fun run() {
        l.c.a.i_2.a(list, null, { list.flush() }, 1, null)
    }
}
