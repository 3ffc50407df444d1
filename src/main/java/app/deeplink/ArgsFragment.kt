/*
 * Base fragment that inflates a fixed layout and an optional options menu, and exposes its typed
 * arguments through args. A menuId of 0 turns the menu off. onCreateView passes the saved state to
 * SavedStateHelper before inflating.
 */
package app.deeplink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import app.core.BaseFragment
import app.util.argument

abstract class ArgsFragment<T : Any>(
		private val layoutId: Int,
		private val menuId: Int
) : BaseFragment() {
	private val argsDelegate = argument<T>()
	val args : T by argsDelegate

	override fun onCreate(savedInstanceState: Bundle?) {
		// The menu flag is set before super.onCreate runs.
		setHasOptionsMenu(when (menuId) {
			0 -> false
			else -> true
		})

		super.onCreate(savedInstanceState)
	}

	final override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		if (menuId != 0) {
			inflater.inflate(menuId, menu)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		SavedStateHelper.restore(savedInstanceState)
		// attachToRoot is false, so the container adds the view later.
		return inflater.inflate(layoutId, container, false)!!
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
}
