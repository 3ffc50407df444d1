/*
 * On each call, posts a BackStackChangeRunnable to the fragment's handler two seconds later, which
 * then notifies backStackHolder.
 */
package app.analytics.callback

import com.trello.navi.Listener
import de.talsavel.android.search.SearchResultsHostFragment
import java.util.concurrent.TimeUnit

class BackStackListener<T : Any?> constructor(val backStackHolder: SearchResultsMapController,
	val fragment: SearchResultsHostFragment) : Listener<Void>
{
	override fun call(result: Void?)
	{
		fragment.handler.postDelayed(BackStackChangeRunnable(this), TimeUnit.SECONDS.toMillis(2))
	}
}
