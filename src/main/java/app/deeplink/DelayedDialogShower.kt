/*
 * Runnable that shows the given DelayedProgressDialog when it runs.
 */
package app.deeplink

internal class DelayedDialogShower(private val dialog: DelayedProgressDialog) : Runnable {
    override fun run() {
        dialog.show()
    }
}
