/*
 * Loads server status messages through a tiered cache, narrows them to the current locale and
 * posts them on the event bus. Source supplies the network side and merges in alpha messages for
 * debug builds. fetchStatusMessages is the shared pipeline that both coroutine launchers await:
 * one posts the whole list and the other only the first error. A failure is reported and ends the
 * stream empty, so no event is posted for it.
 */
package app.api

import app.core.AppComponent
import app.core.CoroutineFragment
import app.core.FragmentScreen
import app.analytics.ErrorLogger
import app.api.base.CachedListFetcher
import app.cache.TieredCache
import app.util.emptyListOnError
import app.util.isDebugBuild
import app.util.observeOnMain
import app.util.onErrorResumeNextHelper
import app.util.zipLists
import de.talsavel.android.MyApplication
import de.talsavel.android.model.ListHolder
import de.talsavel.android.model.serverstatus.ServerErrorMessageEvent
import de.talsavel.android.model.serverstatus.ServerStatusMessage
import de.talsavel.android.model.serverstatus.ServerStatusMessagesEvent
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirstOrNull

class ServerStatusFragment : CoroutineFragment() {

    companion object : FragmentScreen<ServerStatusFragment> {
        override fun getFragment() = ServerStatusFragment()

        val ONE_HOUR_MILLIS = TimeUnit.HOURS.toMillis(1)
    }

    private lateinit var repo: TieredCache<Unit, ListHolder<ServerStatusMessage>>

    init {
        val appComponent: AppComponent = MyApplication.component as AppComponent
        bus = appComponent.eventBusProvider.get()
        repo = appComponent.suggestionCacheProvider.get()
    }

    /**
     * With fromCache = false the cache is forced to fetch, while true lets getOrLoad reuse a
     * cached list. Errors are logged and replaced by an empty stream, and results are delivered on
     * the main thread.
     */
    fun fetchStatusMessages(fromCache: Boolean = false): Observable<List<ServerStatusMessage>> = repo
        .let { if (!fromCache) it.fetch(Unit) else it.getOrLoad(Unit) }
        .map(LocaleFilter(this))
        .onErrorResumeNextHelper {
            ErrorLogger.report(it)
            Observable.empty<List<ServerStatusMessage>>()
        }
        .observeOnMain()

    /**
     * Awaits only the first emission. When the pipeline ended empty after an error,
     * awaitFirstOrNull yields null and no event is posted.
     */
    fun requestStatusMessages() = launch {
        fetchStatusMessages()
            .awaitFirstOrNull()
            ?.apply { bus.post(ServerStatusMessagesEvent(this)) }
    }

    // Posts the first error message found in the cached status messages
    fun postFirstError() = launch {
        // For example, a cached list of [info, errorA, errorB] posts errorA, and a list with no
        // error messages posts nothing.
        fetchStatusMessages(fromCache = true)
            .flatMap(ErrorFilter.instance)
            .awaitFirstOrNull()
            ?.apply { bus.post(ServerErrorMessageEvent(this)) }
    }


    class Source(service: StatusService) : CachedListFetcher<ServerStatusMessage>() {
        private val statusMessages: Observable<List<ServerStatusMessage>> = service.statusMessages()
        /**
         * Alpha titles get the "[ALPHA] " prefix before they are merged.
         */
        private val alphaMessages: Observable<List<ServerStatusMessage>> = service.alphaStatusMessages()
                .map(PrefixTitleMapper("alpha"))
                .emptyListOnError()
        private val testMessages: Observable<List<ServerStatusMessage>> = service.testStatusMessages()
                .map(PrefixTitleMapper("test"))
                .emptyListOnError()

        // Alpha messages are only merged in for debug builds
        protected val messages: Observable<List<ServerStatusMessage>> = when {
            isDebugBuild -> statusMessages.zipLists(alphaMessages)
            else -> statusMessages
        }

        override fun fetchFromApi() = messages
    }
}
