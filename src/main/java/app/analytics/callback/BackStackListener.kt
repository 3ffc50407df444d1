package app.analytics.callback

import d.l.a.a_2
import de.talsavel.android.search.SearchResultsHostFragment
import java.util.concurrent.TimeUnit

class BackStackListener<T : Any?> constructor(val backStackHolder: SearchResultsMapController,
	val fragment: SearchResultsHostFragment) : a_2<Void>
{
	override fun a(result: Void?)
	{
		// Each call posts its own notification 2 seconds (2,000 ms) later; calls are not merged.
		fragment.handler.postDelayed(BackStackChangeRunnable(this), TimeUnit.SECONDS.toMillis(2))
	}
}
