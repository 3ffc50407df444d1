/*
 * Pops the host fragment's whole child back stack each time its activity is created, having
 * registered for that event at construction. Share menu updates are posted to the fragment's
 * handler rather than run inline, and the menu property is always null.
 */
package app.analytics.callback

import android.os.Bundle
import android.view.Menu
import app.util.popAllBackStack
import com.trello.navi.Event
import com.trello.navi.Listener
import de.talsavel.android.search.SearchResultsHostFragment

open class SearchResultsCallbacks constructor(fragment: SearchResultsHostFragment) : SearchResultsPresenter(fragment), Listener<Bundle>
{
	override val menu: Menu? get() = null

	init
	{
		fragment.addListener(Event.ACTIVITY_CREATED, this)
	}

	override fun call(result: Bundle?)
	{
		val fm = fragment.childFragmentManager
		fm.popAllBackStack()
	}

	override fun updateMenu(menu: Menu)
	{
		fragment.handler.post(ShareMenuUpdater(menu))
	}
}
