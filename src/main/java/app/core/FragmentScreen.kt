/*
 * A screen that supplies its fragment and a name, which defaults to its class name.
 */
package app.core

import androidx.fragment.app.Fragment
import app.util.Marker

interface FragmentScreen<T : Fragment> : Marker {

  fun getFragment(): T

  fun getScreenName(): String = javaClass.getName()
}
