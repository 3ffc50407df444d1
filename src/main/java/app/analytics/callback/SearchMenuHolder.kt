/*
 * Contract for exposing, setting up, updating and invalidating a search options menu.
 */
package app.analytics.callback

import android.view.Menu

interface SearchMenuHolder
{
	val menu: Menu?

	fun invalidateMenu()

	fun setupMenu(menu: Menu)

	fun updateMenu(menu: Menu)
}
