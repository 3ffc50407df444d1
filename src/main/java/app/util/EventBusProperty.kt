package app.util

import app.analytics.ErrorLogger
import com.trello.navi.Event
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class EventBusProperty(private val component: d.l.a.b_2, val bus: d.k.b.d_2) :
  ReadOnlyProperty<d.l.a.b_2, d.k.b.d_2>, d.l.a.a_2<Event.Type> {

  init {
    // Listens from construction on; event types other than STARTED and STOPPED are ignored.
    component.a(Event.ALL, this)
  }

  override fun a(t: Event.Type) {
    when (t) {
      Event.Type.STARTED -> bus.b(component)
      // An IllegalArgumentException from bus.c is reported, not thrown, so stopping never fails
      // from it.
      Event.Type.STOPPED -> try { bus.c(component) } catch (e: IllegalArgumentException) { ErrorLogger.report(e) }
      else -> {}
    }
  }

  override fun getValue(thisRef: d.l.a.b_2, property: KProperty<*>) = bus
}
