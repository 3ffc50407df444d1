/*
 * Runnable that resumes the listener's suspended coroutine with the map result.
 */
package app.util

import com.google.android.gms.maps.GoogleMap
import kotlin.coroutines.resume

class ResumeRunnable(val host: ViewReadyListener, val result: GoogleMap?) : Runnable {

    override fun run() = host.continuation.resume(result)
}
