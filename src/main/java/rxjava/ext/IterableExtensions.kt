package rxjava.ext

import g.a.Observable
import g.a.e.b.b_2
import g.a.e.e.c.m_2
import g.a.h.a_2

/**
 * Converts this [Iterable] into an [Observable] emitting the contained values.
 */
fun <T> Iterable<T>.toObservable(): Observable<T> {
    b_2.a(this, "source is null")
    return a_2.a(m_2(this))
}
