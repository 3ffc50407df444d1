/*
 * When run, forwards to the host listener's backStackHolder.onBackStackChanged.
 */
package app.analytics.callback

class BackStackChangeRunnable
constructor(private val host: BackStackListener<*>) : Runnable
{
	override fun run()
	{
		host.backStackHolder.onBackStackChanged()
	}
}
