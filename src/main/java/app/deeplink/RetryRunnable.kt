package app.deeplink

import android.os.Handler

internal class RetryRunnable(private val handler: Handler, private var remaining: Int, private val action: () -> Unit) :
        Runnable {
    override fun run() {
        // Reposts itself remaining times, then runs action once; with 0, action runs at once.
        if (remaining-- > 0) {
            // post this runnable again until the countdown has run out
            handler.post(this)
        } else {
            action()
        }
    }
}
