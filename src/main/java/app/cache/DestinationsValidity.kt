/*
 * Treats a destinations ListHolder as valid only while it is non-empty and less than one day old.
 */
package app.cache

import de.talsavel.android.model.ListHolder
import java.util.concurrent.TimeUnit

object DestinationsValidity : (ListHolder<*>) -> Boolean {

	override fun invoke(t: ListHolder<*>): Boolean =
			t.list.isNotEmpty() && t.timestamp + TimeUnit.DAYS.toMillis(1) > System.currentTimeMillis()
}
