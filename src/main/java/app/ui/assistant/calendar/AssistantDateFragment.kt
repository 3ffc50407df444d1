package app.ui.assistant.calendar

import androidx.fragment.app.Fragment
import app.api.SearchApi
import app.core.CoroutineFragment
import app.core.FragmentScreen
import app.util.bundleExtra
import de.talsavel.android.MyApplication
import io.reactivex.Observable

class AssistantDateFragment : CoroutineFragment() {
    internal lateinit var api: SearchApi
    internal val from by bundleExtra<String>()
    internal val to by bundleExtra<String>()

    /**
     * Deferred, so the request is made only on first subscription. Later subscribers get the
     * cached result without a new request.
     */
    internal val pricesObservable = Observable.defer(PriceRangeCallable(this)).cacheWithInitialCapacity(16)


    /**
     * Dependencies are set in init, so they exist before any lifecycle callback.
     */
    init {
        val provider = MyApplication.component.routerProvider
        bus = provider.get()
        api = MyApplication.component.searchProvider.get()
    }

    companion object : FragmentScreen {
        override fun getFragment(): Fragment {
            return AssistantDateFragment()
        }
    }
}
