/*
 * Implements oa on the JVM: time comes from System.nanoTime, parking and unparking go through
 * LockSupport, the Runnable overload returns its argument, and b to e do nothing.
 */
package i.a

import java.util.concurrent.locks.LockSupport

/**
 * [oa] backed by [System.nanoTime] and [LockSupport].
 */
object D : oa {

    override fun a(): Long = System.nanoTime()

    override fun a(blocker: Any, nanos: Long) {
        LockSupport.parkNanos(blocker, nanos)
    }

    override fun a(thread: Thread) {
        LockSupport.unpark(thread)
    }

    override fun a(block: Runnable): Runnable = block

    override fun b() {}

    override fun c() {}

    override fun d() {}

    override fun e() {}
}
