/*
 * Shows either the plain share item or the combined share item, never both when both exist.
 */
package app.analytics.callback

import android.view.Menu
import de.raumobil.android.talsavel.R

class ShareMenuUpdater constructor(private val menu: Menu) : Runnable
{
	override fun run()
	{
		val shareConnectionVisible = menu.findItem(R.id.menu_share_connection)?.isVisible == true
		// Combined needs the calendar item present and share-connection visible. For example,
		// calendar present but share-connection hidden shows plain share.
		val anyItemVisible = menu.findItem(R.id.menu_add_to_calendar) != null && shareConnectionVisible

		menu.findItem(R.id.menu_share)?.isVisible = anyItemVisible.not()
		menu.findItem(R.id.menu_share_combined)?.isVisible = anyItemVisible
	}
}
