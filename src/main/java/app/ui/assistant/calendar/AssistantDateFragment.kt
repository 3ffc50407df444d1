/*
 * Fragment that holds the search API and the from and to arguments that PriceRangeCallable reads
 * to load prices; the companion creates new instances as a FragmentScreen.
 */
package app.ui.assistant.calendar

import app.api.SearchApi
import app.core.AppComponent
import app.core.CoroutineFragment
import app.core.FragmentScreen
import app.util.argument
import de.talsavel.android.MyApplication
import io.reactivex.Observable

class AssistantDateFragment : CoroutineFragment() {
    internal lateinit var api: SearchApi
    internal val from by argument<String>()
    internal val to by argument<String>()

    /**
     * defer postpones reading api until subscription, after init has assigned it, and the cache
     * replays that single request's result to every later subscriber.
     */
    internal val pricesObservable = Observable.defer(PriceRangeCallable(this)).cacheWithInitialCapacity(16)


    init {
        val provider = (MyApplication.component as AppComponent).eventBusProvider
        bus = provider.get()
        api = (MyApplication.component as AppComponent).searchProvider.get()
    }

    companion object : FragmentScreen<AssistantDateFragment> {
        override fun getFragment(): AssistantDateFragment {
            return AssistantDateFragment()
        }
    }
}
