/*
 * Base dialog fragment that runs the suspending doWork while an indeterminate progress dialog is
 * shown, then dismisses itself. The work starts from onActivityCreated, runs in the fragment's own
 * job scope, and the job is cancelled whenever the dialog is dismissed. The fragment instance is
 * retained, so it survives configuration changes.
 */
package app.deeplink

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import app.util.DispatchingScope
import app.util.launchInScope
import com.squareup.otto.Bus
import kotlinx.coroutines.Job

abstract class LoadingDialogFragment(
        @param:StringRes
        private val messageResId: Int,
        val retainDialog: Boolean
) : DialogFragment(), DispatchingScope {
    override val job = Job()

    val dispatcher: Job
        get() = job

    var progressListener: Bus? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The work is launched only when there is no saved state, so a recreated fragment does not
        // run doWork a second time.
        if (savedInstanceState == null) {
            launchInScope {
                try {
                    doWork()
                } finally {
                    // Dismisses the fragment whether doWork returns or throws. The state-loss
                    // variant still works after the host has saved its state.
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onDestroyView() {
        // a retained dialog must not send its dismiss message when the view goes away
        dialog?.let { if (retainInstance) it else null }?.setDismissMessage(null)
        super.onDestroyView()
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        // Cancels the job after every dismiss, including the one in the finally block above.
        job.cancel()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // DelayedProgressDialog reads retainDialog from this fragment to decide whether a repeated
        // show skips the delay.
        return DelayedProgressDialog(this, context).apply {
            setIndeterminate(true)
            setMessage(resources.getString(messageResId))
        }
    }

    protected abstract suspend fun doWork()
}
