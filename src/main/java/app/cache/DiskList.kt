package app.cache

import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Collections

/**
 * Simple DiskList for storing a list of items on disk.
 */
open class DiskList<E>(private val streamable: FileStreamSource, useHandler: Boolean) {
    /**
     * Without a handler every change is written to disk synchronously on the calling thread.
     */
    private val handler = if (useHandler) Handler(Looper.getMainLooper()) else null
    /**
     * A single shared instance, so removeCallbacks can cancel the pending flush.
     */
    private val flushTask: FlushTask = FlushTask(this)
    /**
     * Internal list storing the cached values.
     */
    lateinit var list: ArrayList<E>

    init {
        // Start with an empty list and write it out if nothing could be restored
        val restored = readList()
        if (restored != null) {
            list = restored
        } else {
            list = ArrayList()
            scheduleFlush()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun readList(): ArrayList<E>? = try {
        // A source that is not a FileStreams throws ClassCastException here, which is caught
        // below, so the list starts empty.
        val source = streamable as FileStreams
        if (source.file.exists()) {
            source.openInputStream().buffered().use {
                // A stored object of another type gives null instead of throwing. Element types
                // are not checked because of erasure.
                ObjectInputStream(it).readObject() as? ArrayList<E>
            }
        } else {
            null
        }
    } catch (e: IOException) {
        null
    } catch (e: ClassNotFoundException) {
        null
    } catch (e: ClassCastException) {
        null
    }

    /**
     * Exposes the live backing list; changes made through it schedule no flush.
     */
    val getList: ArrayList<E>
        get() = list

    val readOnlyList: List<E>
        get() = Collections.unmodifiableList(list)

    /**
     * Removes an equal element first, so i counts positions after removal: [a, b, c] with
     * addOrMove(0, c) gives [c, a, b].
     */
    fun addOrMove(i: Int, o: E) {
        if (list.contains(o)) {
            list.remove(o)
        }
        insert(i, o)
    }

    fun scheduleFlush() {
        if (handler != null) {
            handler.removeCallbacks(flushTask)
            // Each change restarts the one-second delay, so the flush runs only after changes
            // stop.
            handler.postDelayed(flushTask, 1000)
        } else {
            flush()
        }
    }

    /**
     * Synchronized so two flushes on this instance never write the file at once. Write errors are
     * dropped, and the next change writes again.
     */
    fun flush() = synchronized(this) {
        try {
            ObjectOutputStream((streamable as FileStreams).openOutputStream().buffered()).use {
                it.writeObject(list)
                it.flush()
            }
        } catch (e: IOException) {
            // ignored
        }
    }

    open fun insert(i: Int, o: E) {
        list.add(i, o)
        scheduleFlush()
    }

    fun sort(comparator: Comparator<in E>) {
        java.util.Collections.sort(list, comparator)
        scheduleFlush()
    }
}
