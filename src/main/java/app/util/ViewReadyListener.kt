package app.util

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ViewReadyListener(
    val continuation: Continuation<d.d.a.a.i.c_2?>,
    val fragment: d.d.a.a.i.i_2
) : d.d.a.a.i.f_2 {

    override fun a(result: d.d.a.a.i.c_2?) {
        // view!! throws NullPointerException when the fragment has no view.
        if (b.g.j.r.w(fragment.view!!)) {
            continuation.resume(result)
        } else {
            // Otherwise the resume is deferred onto the view's handler thread.
            fragment.view!!.handler.post(ResumeRunnable(this, result))
        }
    }
}
