/*
 * Builds lazy values and property delegates for components: an event-bus property that by default
 * uses the application's bus, bundle-backed argument delegates for activities and fragments, and a
 * lazy lookup of the activity's ServerStatusFragment.
 */
package app.util

import android.app.Activity
import androidx.fragment.app.Fragment
import app.api.ServerStatusFragment
import app.core.AppComponent
import app.core.BaseFragment
import com.squareup.otto.Bus
import com.trello.navi.NaviComponent
import de.talsavel.android.MyApplication

/**
 * LazyThreadSafetyMode.NONE does no locking, so the value must only be initialized and read from
 * one thread.
 */
inline fun <T> lazyNone(noinline initializer: () -> T) = lazy(LazyThreadSafetyMode.NONE, initializer)

/**
 * The default bus is read from the application component on each call that passes no bus.
 */
fun NaviComponent.eventBusProperty(
    bus: Bus = (MyApplication.component as AppComponent).eventBusProvider.get()
): EventBusProperty = EventBusProperty(this, bus)

/**
 * The one reuse flag is passed for both constructor flags.
 */
fun <R> Activity.argument(argument: Any? = null, allowIntentReuse: Boolean = false): BundleExtraProperty<Any?, R> =
    ActivityArguments(allowIntentReuse, allowIntentReuse, argument)

fun <R> Fragment.argument(argument: Any? = null, allowArgumentsReuse: Boolean = false): BundleExtraProperty<Any?, R> =
    FragmentArguments(allowArgumentsReuse, allowArgumentsReuse, argument)

/** The activity's ServerStatusFragment, looked up (or added) on first use. */
@Suppress("UNCHECKED_CAST")
fun BaseFragment.serverStatusProvider(): Lazy<ServerStatusFragment> =
    lazyNone(GetOrAddFragmentLambda(this, ServerStatusFragment, this, false)) as Lazy<ServerStatusFragment>
