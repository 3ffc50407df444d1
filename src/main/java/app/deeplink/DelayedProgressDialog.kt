package app.deeplink

import android.app.ProgressDialog
import android.content.Context
import android.os.Handler

internal class DelayedProgressDialog(private val host: LoadingDialogFragment, context: Context?) :
        ProgressDialog(context) {
    private val handler = Handler()
    private val showRunnable = DelayedDialogShower(this)
    private var firstShow = true
    private var showPending = false

    override fun dismiss() {
        // Removing the pending show keeps a dismissed dialog from appearing a second later.
        handler.removeCallbacks(showRunnable)
        showPending = false
        super.dismiss()
    }

    override fun show() {
        // Only the deferred show, or a retained dialog shown again, skips the delay.
        if (showPending || (host.retainDialog && !firstShow)) {
            showPending = false
            super.show()
        } else {
            // defer showing the dialog by one second
            firstShow = false
            showPending = true
            handler.postDelayed(showRunnable, 1000L)
        }
    }
}
