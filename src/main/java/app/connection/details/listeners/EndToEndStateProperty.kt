/*
 * Wraps an EndToEndView's float state as a named Property, so an animator can read and write it.
 */
package app.connection.details.listeners

import com.nineoldandroids.util.Property
import de.talsavel.android.details.view.EndToEndView

class EndToEndStateProperty(name: String) : Property<EndToEndView, Float>(Float::class.java, name) {
    override fun get(view: EndToEndView) = view.state
    override fun set(view: EndToEndView, state: Float) {
        view.state = state
    }
}
