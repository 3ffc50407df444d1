package app.util

import android.app.Activity
import androidx.fragment.app.Fragment
import d.k.b.d_2
import d.l.a.b_2
import de.talsavel.android.MyApplication

/**
 * No locking, so concurrent first access can run the initializer more than once.
 */
inline fun <T> lazyNone(noinline initializer: () -> T) = lazy(LazyThreadSafetyMode.NONE, initializer)

fun <T : Any> b_2.eventBusProperty(
    bus: d_2 = MyApplication.component.bus
): EventBusProperty<T> = EventBusProperty(this, bus)

/**
 * The one flag feeds both constructor flags; argument is what provideDefault returns.
 */
fun <R> Activity.argument(argument: Any? = null, allowIntentReuse: Boolean = false): BundleExtraProperty<Any?, R> =
    ActivityArguments(allowIntentReuse, allowIntentReuse, argument)

fun <R> Fragment.argument(argument: Any? = null, allowArgumentsReuse: Boolean = false): BundleExtraProperty<Any?, R> =
    FragmentArguments(allowArgumentsReuse, allowArgumentsReuse, argument)
