package app.connection.details

import android.content.DialogInterface

/**
 * Dialog-Klick, der an den FragmentManager der Activity des [SummaryFragment] weitergereicht wird.
 */
class DialogClickListener(private val fragment: SummaryFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Does nothing when the fragment has no activity or no fragment manager is returned.
        fragment.activity?.supportFragmentManager?.popBackStack()
    }
}
