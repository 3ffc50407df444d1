/*
 * A delegate that ties an Otto bus registration to the component's lifecycle. It listens to every
 * Navi event, registers the component on START and unregisters it on STOP, while reads just return
 * the bus.
 */
package app.util

import app.analytics.ErrorLogger
import com.squareup.otto.Bus
import com.trello.navi.Event
import com.trello.navi.Listener
import com.trello.navi.NaviComponent
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class EventBusProperty(private val component: NaviComponent, val bus: Bus) :
  ReadOnlyProperty<NaviComponent, Bus>, Listener<Event.Type> {

  init {
    component.addListener(Event.ALL, this)
  }

  override fun call(t: Event.Type) {
    when (t) {
      Event.Type.START -> bus.register(component)
      // An IllegalArgumentException from unregistering is reported instead of propagated.
      Event.Type.STOP -> try { bus.unregister(component) } catch (e: IllegalArgumentException) { ErrorLogger.report(e) }
      else -> {}
    }
  }

  override fun getValue(thisRef: NaviComponent, property: KProperty<*>) = bus
}
