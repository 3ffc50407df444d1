/*
 * A zero-argument function, usable as a lazy initializer, that calls getOrAddFragment for the
 * given screen in the fragment's host activity.
 */
package app.util

import app.core.BaseFragment
import app.core.CoroutineFragment
import app.core.FragmentScreen
import app.core.getOrAddFragment
import com.trello.navi.NaviComponent

class GetOrAddFragmentLambda(private val fragment: BaseFragment, private val screen: FragmentScreen<out CoroutineFragment>,
                             private val bus: NaviComponent, private val addIfAbsent: Boolean) : () -> Any? {
    /**
     * activity!! throws if the fragment is not attached when this is invoked.
     */
    override fun invoke(): Any? = getOrAddFragment(screen, fragment.activity!!, addIfAbsent, bus)
}
