package app.deeplink

import android.app.ProgressDialog
import android.content.Context
import android.os.Handler

internal class DelayedProgressDialog(private val host: LoadingDialogFragment, context: Context?) :
        ProgressDialog(context) {
    private val handler = Handler()
    private val showRunnable = DelayedDialogShower(this)
    private var firstShow = true

    override fun dismiss() {
        // Removing the pending show keeps a dismissed dialog from appearing a second later.
        handler.removeCallbacks(showRunnable)
        super.dismiss()
    }

    override fun show() {
        // Only a retained dialog shown again skips the delay.
        if (host.retainDialog && !firstShow) {
            super.show()
        } else {
            // defer showing the dialog by one second
            firstShow = false
            handler.postDelayed(showRunnable, 1000L)
        }
    }
}
